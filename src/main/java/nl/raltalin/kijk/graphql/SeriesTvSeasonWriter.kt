/*
 * Acts as a two-argument Kotlin function over a nullable list of LiveProgramsQuery.SeriesTvSeason
 * and a ListItemWriter. A null list and an empty list both return normally. For a non-empty list,
 * only the first element is fetched and cast before the throw.
 */
package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter

/** SeriesTvSeason list writer; a non-empty list is rejected with a NullPointerException. */
internal class SeriesTvSeasonWriter :
    Function2<List<LiveProgramsQuery.SeriesTvSeason?>?, ListItemWriter, Unit> {
    override fun invoke(
        items: List<LiveProgramsQuery.SeriesTvSeason?>?,
        listItemWriter: ListItemWriter
    ) {
        if (items != null) {
            val iterator: Iterator<*> = items.iterator()
            if (iterator.hasNext()) {
                val item = iterator.next() as LiveProgramsQuery.SeriesTvSeason?
                throw NullPointerException()
            }
        }
    }
}
