/*
 * Element callback for writing a free-films item's media list. A null or empty list returns
 * without writing, and listItemWriter is never used.
 */
package nl.raltalin.kijk.graphql

import nl.raltalin.kijk.graphql.GetGratisFilmsQuery.Medium
import response.ListItemWriter

internal class GetGratisFilmsQueryItemMediumWriter : (List<Medium?>?, ListItemWriter) -> Unit {
  override fun invoke(value: List<Medium?>?, listItemWriter: ListItemWriter) {
    // Elements cannot be written; any element fails.
    value?.forEach { _ ->
      throw NullPointerException()
    }
  }
}
