/*
 * Builds a live-programs SeriesTvSeason from the two declared fields, read in their declared
 * order: the typename string is required, and !! throws when it is null, while the title may be
 * null and is passed on as read.
 */
package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/** SeriesTvSeason ResponseFieldMapper */
internal class LiveProgramsQuerySeriesTvSeasonMapper : ResponseFieldMapper<LiveProgramsQuery.SeriesTvSeason?> {
    override fun map(reader: ResponseReader): LiveProgramsQuery.SeriesTvSeason {
        val responseFields = LiveProgramsQuery.SeriesTvSeason.fields
        val typename = reader.readString(responseFields[0])!!
        val title = reader.readString(responseFields[1])
        return LiveProgramsQuery.SeriesTvSeason(typename, title)
    }
}
