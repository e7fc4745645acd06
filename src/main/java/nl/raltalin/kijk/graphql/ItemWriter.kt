/*
 * Acts as a two-argument Kotlin function over a nullable list of LiveProgramsQuery.Item and a
 * ListItemWriter. A null list and an empty list both return normally. For a non-empty list, only
 * the first element is fetched and cast before the throw.
 */
package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter

/** Item list writer; a non-empty list is rejected with a NullPointerException. */
internal class ItemWriter :
    Function2<List<LiveProgramsQuery.Item?>?, ListItemWriter, Unit> {
    override fun invoke(
        items: List<LiveProgramsQuery.Item?>?,
        listItemWriter: ListItemWriter
    ) {
        if (items != null) {
            val iterator: Iterator<*> = items.iterator()
            if (iterator.hasNext()) {
                val item = iterator.next() as LiveProgramsQuery.Item?
                throw NullPointerException()
            }
        }
    }
}
