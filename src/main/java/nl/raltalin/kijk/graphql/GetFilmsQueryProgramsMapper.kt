/*
 * Lets a caller that takes a ResponseFieldMapper read GetFilmsQuery.Programs; the mapper itself
 * holds no state.
 */
package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Delegates to GetFilmsQuery.Programs.invoke, reading the programs object.
 */
class GetFilmsQueryProgramsMapper : ResponseFieldMapper<GetFilmsQuery.Programs> {
    override fun map(reader: ResponseReader) = GetFilmsQuery.Programs.invoke(reader)
}
