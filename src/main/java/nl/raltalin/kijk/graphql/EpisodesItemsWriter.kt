/*
 * Function object that takes a nullable list of episode items and a list writer; a null or empty
 * list returns without touching the writer.
 */
package nl.raltalin.kijk.graphql

import response.ListItemWriter

internal class EpisodesItemsWriter : (List<GetFormatEpisodesQuery.Item?>?, ListItemWriter) -> Unit {
    override fun invoke(items: List<GetFormatEpisodesQuery.Item?>?, listItemWriter: ListItemWriter) {
        if (items != null) {
            val iterator = items.iterator()
            // Items cannot be written; any element makes this writer fail.
            if (iterator.hasNext()) {
                iterator.next()
                throw NullPointerException()
            }
        }
    }
}
