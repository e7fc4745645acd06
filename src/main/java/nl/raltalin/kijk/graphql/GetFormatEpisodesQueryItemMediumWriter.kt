/*
 * Element callback for writing an episode item's media list. A null or empty list returns normally
 * without writing anything, and the ListItemWriter argument is never used.
 */
package nl.raltalin.kijk.graphql

import response.ListItemWriter

internal class GetFormatEpisodesQueryItemMediumWriter : (List<GetFormatEpisodesQuery.Medium?>?, ListItemWriter) -> Unit {
    override fun invoke(media: List<GetFormatEpisodesQuery.Medium?>?, listItemWriter: ListItemWriter) {
        if (media != null) {
            val iterator = media.iterator()
            // Media cannot be written; any element makes this writer fail.
            if (iterator.hasNext()) {
                iterator.next()
                throw NullPointerException()
            }
        }
    }
}
