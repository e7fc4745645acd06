/*
 * Writes each sub-rating string in order, passing null elements through; a null list writes
 * nothing.
 */
package nl.raltalin.kijk.graphql

import response.ListItemWriter

internal class RatingSubRatingsWriter : (List<String?>?, ListItemWriter) -> Unit {
    override fun invoke(subRatings: List<String?>?, listItemWriter: ListItemWriter) {
        subRatings?.forEach { listItemWriter.writeString(it) }
    }
}
