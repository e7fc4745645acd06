/*
 * A function object over a nullable list of Item and a ListItemWriter, usable where a list-writing
 * callback is expected; null or empty lists return without output.
 */
package nl.raltalin.kijk.graphql

import Q.ListItemWriter

internal class ItemListWriter : (List<GetProgramsByDateQuery.Item?>?, ListItemWriter) -> Unit {
    override fun invoke(items: List<GetProgramsByDateQuery.Item?>?, listItemWriter: ListItemWriter) {
        if (items != null) {
            val iterator = items.iterator()
            if (iterator.hasNext()) {
                iterator.next()
                // Writing list elements is not supported; a non-empty list fails
                throw NullPointerException()
            }
        }
    }
}
