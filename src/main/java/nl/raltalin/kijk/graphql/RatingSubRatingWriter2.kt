/*
 * Writes each sub-rating string in list order, passing null entries on as they are; a null list
 * writes nothing.
 */
package nl.raltalin.kijk.graphql

import response.ListItemWriter

internal class RatingSubRatingWriter2 : (List<String?>?, ListItemWriter) -> Unit {
  override fun invoke(value: List<String?>?, listItemWriter: ListItemWriter) {
    value?.forEach { subRating ->
      listItemWriter.writeString(subRating)
    }
  }
}
