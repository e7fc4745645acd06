/*
 * Passes prepareVideoGuids a list with a finished entry, an entry with a null position and a null
 * item. It then checks both the guids returned and the positions written into the map passed in.
 */
package nl.raltalin.kijk.util

import nl.raltalin.kijk.graphql.GetVideoProgressQuery.VideoProgress
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Continue watching: unfinished videos only, most recently watched first, their positions kept.
 */
class ContinueWatchingUtilsTest {

    @Test
    fun unfinishedVideosNewestFirst() {
        val progress = linkedMapOf<String, Any>()
        val guids = ContinueWatchingUtils.prepareVideoGuids(
            listOf(
                VideoProgress(false, 120.0, "VideoProgress", "a", "2026-12-01T10:00:00Z"),
                VideoProgress(true, 900.0, "VideoProgress", "done", "2026-12-03T10:00:00Z"),
                VideoProgress(false, null, "VideoProgress", "b", "2026-12-02T10:00:00Z"),
                null
            ),
            progress
        )
        // The finished entry and the null item are dropped, and b, dated 2 December, comes before
        // a, dated 1 December.
        assertEquals(listOf("b", "a"), guids)
        // b's null position is stored as 0.0, and a keeps 120.0.
        assertEquals(mapOf<String, Any>("a" to 120.0, "b" to 0.0), progress)
    }
}
