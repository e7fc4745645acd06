/*
 * Delegates to LiveProgramsQuery.Item.invoke; the interface allows null, but this override's
 * declared return type is a non-null Item.
 */
package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/** Item ResponseFieldMapper */
internal class LiveProgramsQueryItemMapper : ResponseFieldMapper<LiveProgramsQuery.Item?> {
    override fun map(reader: ResponseReader): LiveProgramsQuery.Item {
        return LiveProgramsQuery.Item.invoke(reader)
    }
}
