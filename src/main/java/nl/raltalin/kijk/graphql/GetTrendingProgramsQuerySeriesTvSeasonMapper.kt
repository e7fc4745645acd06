/*
 * Builds a trending-programs SeriesTvSeason from its two declared string fields, read in order:
 * the first is required and throws through !! when null, while the second may stay null.
 */
package nl.raltalin.kijk.graphql

import mapper.DialogShowListener
import reader.ResponseReader

internal class GetTrendingProgramsQuerySeriesTvSeasonMapper : DialogShowListener {
    override fun read(responseReader: ResponseReader): GetTrendingProgramsQuery.SeriesTvSeason? {
        val fields = GetTrendingProgramsQuery.SeriesTvSeason.FIELDS
        return GetTrendingProgramsQuery.SeriesTvSeason(
            responseReader.readString(fields[0])!!,
            responseReader.readString(fields[1])
        )
    }
}
