package nl.raltalin.kijk.graphql

import reader.ListItemWriter

internal class DataTrendingProgramsWriter : Function2<List<GetTrendingProgramsQuery.TrendingProgram>?, ListItemWriter, Unit> {
    override fun invoke(p1: List<GetTrendingProgramsQuery.TrendingProgram>?, listItemWriter: ListItemWriter) {
        // Only a null or empty list returns normally. Any element leads to an exception.
        p1?.forEach {
            val trendingProgram = it!!
            // writing list items is unsupported and fails on the first item
            throw NullPointerException()
        }
    }
}
