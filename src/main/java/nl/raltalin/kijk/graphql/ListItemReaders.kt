package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Reads one item of a GetTrendingProgramsQuery list; the selector names the list: 15
 * trendingPrograms, 17 imageMedia, 18 seriesTvSeasons.
 */
class ListItemReaders<T>(private val selector: Int) : (ResponseReader.ListItemReader) -> T {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(item: ResponseReader.ListItemReader): T = item.readObject { reader ->
        when (selector) {
            17 -> GetTrendingProgramsQueryImageMediumMapper().read(reader)
            18 -> GetTrendingProgramsQuerySeriesTvSeasonMapper().read(reader)
            else -> TrendingProgramMapper().read(reader)
        } as Any
    } as T
}
