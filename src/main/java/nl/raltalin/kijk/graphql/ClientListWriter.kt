/*
 * Writes each Client of a list as its raw string value; a null list writes nothing.
 */
package nl.raltalin.kijk.graphql

import nl.raltalin.kijk.graphql.type.Client
import response.ListItemWriter

class ClientListWriter : (List<Client?>?, ListItemWriter) -> Unit {
  override fun invoke(
    list: List<Client?>?,
    listItemWriter: ListItemWriter
  ) {
    list?.forEach {
      listItemWriter.writeString(it?.rawValue)
    }
  }
}
