/*
 * Builds GetFilmsQuery items where only id, guid and one medium's date and availability are set.
 * It runs sortFilms over a list that also holds a null, then compares the resulting id order.
 */
package nl.raltalin.kijk.common

import nl.raltalin.kijk.graphql.GetFilmsQuery
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Film lists: available films first in their own order, then the coming ones by date, undated last.
 */
class SortFilmsTest {

    /**
     * Every other field is null, so the single Medium (availableDate, then the available flag)
     * alone decides where an item lands.
     */
    private fun film(id: String, available: Boolean?, availableDate: String?) = GetFilmsQuery.Item(
        "Program", id, "g-$id", id, null, null, null, null, null, null, null, null, null, null, null,
        listOf(GetFilmsQuery.Medium("Medium", availableDate, available, null))
    )

    @Test
    fun availableFirstThenByAvailableDate() {
        val sorted = listOf(
            film("later", false, "3000"),
            film("now-b", true, null),
            film("undated", null, null),
            null,
            film("sooner", false, "2000"),
            film("now-a", true, "9999")
        ).sortFilms()
        // The null entry is dropped. "now-b" stays ahead of "now-a" despite now-a's date, "sooner"
        // (2000) precedes "later" (3000), and the undated item with a null flag comes last.
        assertEquals(listOf("now-b", "now-a", "sooner", "later", "undated"), sorted.map { it.id })
    }
}
