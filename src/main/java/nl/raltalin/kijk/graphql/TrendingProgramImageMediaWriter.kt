package nl.raltalin.kijk.graphql

import reader.ListItemWriter

internal class TrendingProgramImageMediaWriter : Function2<List<GetTrendingProgramsQuery.ImageMedium?>?, ListItemWriter, Unit> {
    override fun invoke(p1: List<GetTrendingProgramsQuery.ImageMedium?>?, listItemWriter: ListItemWriter) {
        // Only a null or empty list returns normally. A null element already fails at the !!
        // check.
        p1?.forEach {
            val imageMedium = it!!
            // writing list items is unsupported and fails on the first item
            throw NullPointerException()
        }
    }
}
