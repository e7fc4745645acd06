package nl.raltalin.kijk.graphql

import Q.ListItemWriter

/**
 * A null or empty list returns without writing anything to listItemWriter.
 */
private class ItemListMarshaller :
 Function2<List<GetFilmDetailsQuery.Item>?, ListItemWriter, kotlin.Unit> {
 override fun invoke(items: List<GetFilmDetailsQuery.Item>?, listItemWriter: ListItemWriter): kotlin.Unit {
   // Fails on the first item of a non-empty list.
   items?.forEach { throw NullPointerException() }
 }
}
