/*
 * Element callback for writing the free-films programs' item list. A null or empty list returns
 * without writing, and listItemWriter is never used.
 */
package nl.raltalin.kijk.graphql

import nl.raltalin.kijk.graphql.GetGratisFilmsQuery.Item
import response.ListItemWriter

internal class GetGratisFilmsQueryProgramsItemWriter : (List<Item?>?, ListItemWriter) -> Unit {
  override fun invoke(value: List<Item?>?, listItemWriter: ListItemWriter) {
    // Elements cannot be written; any element fails.
    value?.forEach { _ ->
      throw NullPointerException()
    }
  }
}
