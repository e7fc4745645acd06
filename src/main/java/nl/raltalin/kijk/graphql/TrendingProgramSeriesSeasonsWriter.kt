package nl.raltalin.kijk.graphql

import reader.ListItemWriter

internal class TrendingProgramSeriesSeasonsWriter : Function2<List<GetTrendingProgramsQuery.SeriesTvSeason?>?, ListItemWriter, Unit> {
    override fun invoke(p1: List<GetTrendingProgramsQuery.SeriesTvSeason?>?, listItemWriter: ListItemWriter) {
        // Only a null or empty list returns normally. A null element already fails at the !!
        // check.
        p1?.forEach {
            val seriesTvSeason = it!!
            // writing list items is unsupported and fails on the first item
            throw NullPointerException()
        }
    }
}
