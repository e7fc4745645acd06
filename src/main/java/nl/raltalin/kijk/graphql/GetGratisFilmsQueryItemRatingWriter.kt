/*
 * Element callback for writing a free-films item's ratings list. A null or empty list returns
 * without writing, and listItemWriter is never used.
 */
package nl.raltalin.kijk.graphql

import nl.raltalin.kijk.graphql.GetGratisFilmsQuery.Rating
import response.ListItemWriter

internal class GetGratisFilmsQueryItemRatingWriter : (List<Rating?>?, ListItemWriter) -> Unit {
  override fun invoke(value: List<Rating?>?, listItemWriter: ListItemWriter) {
    // Elements cannot be written; any element fails.
    value?.forEach { _ ->
      throw NullPointerException()
    }
  }
}
