/*
 * Delegates to LiveProgramsQuery.Programs.invoke; the interface allows null, but this override's
 * declared return type is a non-null Programs.
 */
package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/** Programs ResponseFieldMapper */
internal class LiveProgramsQueryProgramsMapper : ResponseFieldMapper<LiveProgramsQuery.Programs?> {
    override fun map(reader: ResponseReader): LiveProgramsQuery.Programs {
        return LiveProgramsQuery.Programs.invoke(reader)
    }
}
