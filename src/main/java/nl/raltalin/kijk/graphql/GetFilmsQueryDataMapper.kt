/*
 * Maps a reader to a films-query Data by handing it straight to GetFilmsQuery.Data's invoke.
 */
package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class GetFilmsQueryDataMapper : ResponseFieldMapper<GetFilmsQuery.Data> {
    override fun map(reader: ResponseReader) = GetFilmsQuery.Data.invoke(reader)
}
