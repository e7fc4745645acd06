/*
 * Delegates to LiveProgramsQuery.Series.invoke; the interface allows null, but this override's
 * declared return type is a non-null Series.
 */
package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/** Series ResponseFieldMapper */
internal class LiveProgramsQuerySeriesMapper : ResponseFieldMapper<LiveProgramsQuery.Series?> {
    override fun map(reader: ResponseReader): LiveProgramsQuery.Series {
        return LiveProgramsQuery.Series.invoke(reader)
    }
}
