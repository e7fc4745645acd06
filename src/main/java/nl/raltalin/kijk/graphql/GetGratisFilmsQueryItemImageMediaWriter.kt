/*
 * Element callback for writing a free-films item's image-media list. A null or empty list returns
 * without writing, and listItemWriter is never used.
 */
package nl.raltalin.kijk.graphql

import nl.raltalin.kijk.graphql.GetGratisFilmsQuery.ImageMedium
import response.ListItemWriter

internal class GetGratisFilmsQueryItemImageMediaWriter : (List<ImageMedium?>?, ListItemWriter) -> Unit {
  override fun invoke(value: List<ImageMedium?>?, listItemWriter: ListItemWriter) {
    // Elements cannot be written; any element fails.
    value?.forEach { _ ->
      throw NullPointerException()
    }
  }
}
