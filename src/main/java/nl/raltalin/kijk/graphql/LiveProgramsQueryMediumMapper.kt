/*
 * Delegates to LiveProgramsQuery.Medium.invoke; the interface allows null, but this override's
 * declared return type is a non-null Medium.
 */
package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/** Medium ResponseFieldMapper */
internal class LiveProgramsQueryMediumMapper : ResponseFieldMapper<LiveProgramsQuery.Medium?> {
    override fun map(reader: ResponseReader): LiveProgramsQuery.Medium {
        return LiveProgramsQuery.Medium.invoke(reader)
    }
}
