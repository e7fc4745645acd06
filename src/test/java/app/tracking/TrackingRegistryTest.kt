/*
 * Checks that a data layer copies a value into its linked table, under each source key mapped to
 * the attribute, only while the table is added and the value is non-null.
 */
package app.tracking

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TrackingRegistryTest {

    private val table = TrackingRegistry(2)
    private val dataLayer = TrackingRegistry(table)

    @Suppress("UNCHECKED_CAST")
    private val copied get() = table.store as Map<Any?, Any?>

    @Test
    fun putValueCopiesToEverySourceKeyOfTheAttributeWhileTheTableIsOn() {
        table.isAdded = true
        dataLayer.putValue("player_channel", persistent = true, "X")

        // The layer keeps each value paired with its persistent flag.
        assertEquals(Pair("X", true), (dataLayer.store as Map<*, *>)["player_channel"])
        assertEquals(
            mapOf("video.channel_name" to "X", "syndication_channel" to "X", "cd.sko_pub" to "X"),
            copied
        )
    }

    @Test
    fun putValueKeepsItLocalWhenTheTableIsOffOrTheValueNull() {
        // The table is still off here, so even this mapped key copies nothing.
        dataLayer.putValue("player_channel", persistent = false, "X")
        table.isAdded = true
        // A null value is still stored locally, but it is not copied.
        dataLayer.putValue("media_id", persistent = false, null)
        dataLayer.putValue("not_mapped", persistent = false, "Y")

        assertTrue(copied.isEmpty())
        assertEquals(Pair(null, false), (dataLayer.store as Map<*, *>)["media_id"])
    }
}
