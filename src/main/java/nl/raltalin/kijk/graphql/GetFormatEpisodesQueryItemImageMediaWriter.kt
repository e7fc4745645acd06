/*
 * Element callback for writing an episode item's image-media list. A null or empty list returns
 * normally without writing anything, and the ListItemWriter argument is never used.
 */
package nl.raltalin.kijk.graphql

import response.ListItemWriter

internal class GetFormatEpisodesQueryItemImageMediaWriter : (List<GetFormatEpisodesQuery.ImageMedium?>?, ListItemWriter) -> Unit {
    override fun invoke(imageMedia: List<GetFormatEpisodesQuery.ImageMedium?>?, listItemWriter: ListItemWriter) {
        if (imageMedia != null) {
            val iterator = imageMedia.iterator()
            // Image media cannot be written; any element makes this writer fail.
            if (iterator.hasNext()) {
                iterator.next()
                throw NullPointerException()
            }
        }
    }
}
