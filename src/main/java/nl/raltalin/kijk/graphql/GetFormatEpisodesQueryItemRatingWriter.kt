/*
 * Element callback for writing an episode item's ratings list. A null or empty list returns
 * normally without writing anything, and the ListItemWriter argument is never used.
 */
package nl.raltalin.kijk.graphql

import response.ListItemWriter

internal class GetFormatEpisodesQueryItemRatingWriter : (List<GetFormatEpisodesQuery.Rating?>?, ListItemWriter) -> Unit {
    override fun invoke(ratings: List<GetFormatEpisodesQuery.Rating?>?, listItemWriter: ListItemWriter) {
        if (ratings != null) {
            val iterator = ratings.iterator()
            // Ratings cannot be written; any element makes this writer fail.
            if (iterator.hasNext()) {
                iterator.next()
                throw NullPointerException()
            }
        }
    }
}
