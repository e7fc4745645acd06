/*
 * Builds LiveProgramsQuery.Data by reading the first declared Data field as a nested object, which
 * Programs.invoke parses from its own reader. Whatever readObject returns, null included, goes to
 * the Data constructor unchanged.
 */
package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/** Data ResponseFieldMapper */
internal class LiveProgramsQueryDataMapper : ResponseFieldMapper<LiveProgramsQuery.Data> {
    override fun map(reader: ResponseReader): LiveProgramsQuery.Data {
        val programs = reader.readObject<LiveProgramsQuery.Programs>(
            LiveProgramsQuery.Data.fields.get(0)
        ) { objectReader ->
            LiveProgramsQuery.Programs.invoke(objectReader)
        }
        return LiveProgramsQuery.Data(programs)
    }
}
