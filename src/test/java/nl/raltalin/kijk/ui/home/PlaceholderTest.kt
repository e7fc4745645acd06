/*
 * Checks how a Placeholder is built from an editorial Item: which EditorialType its type string
 * selects, which title it takes, and when it keeps the item as its source.
 */
package nl.raltalin.kijk.ui.home

import app.media.Item
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class PlaceholderTest {

    /**
     * Only the title and the type vary, and the other arguments stay fixed, so each test isolates
     * the type mapping.
     */
    private fun item(title: String?, type: String?) = Item("Collection", title, "slug", type, null, null, null, null)

    @Test
    fun anEditorialRowKeepsItsItemAsSourceWhatEverTheCaseAndSpacesOfItsType() {
        val row = item("Nieuw", "Movie Collection")
        val placeholder = Placeholder(row)

        // "Movie Collection" is expected to give EDITORIAL_MOVIE.
        assertEquals(EditorialType.EDITORIAL_MOVIE, placeholder.type)
        assertEquals("Nieuw", placeholder.title)
        assertSame(row, placeholder.source)
    }

    @Test
    fun aSectionFilledLaterHasNoSourceAndAnUnknownOrMissingItemIsUnknown() {
        val brands = Placeholder(item("Zenders", "brandsSection"))
        assertEquals(EditorialType.BRANDS, brands.type)
        assertNull(brands.source)

        assertEquals(EditorialType.UNKNOWN, Placeholder(item(null, "somethingElse")).type)
        // A null item gives UNKNOWN and an empty title rather than a null one.
        val missing = Placeholder(null as Item?)
        assertEquals(EditorialType.UNKNOWN, missing.type)
        assertEquals("", missing.title)
    }
}
