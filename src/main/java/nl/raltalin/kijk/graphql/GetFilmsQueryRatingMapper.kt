/*
 * Maps a reader to one films-query Rating by handing it straight to GetFilmsQuery.Rating's invoke.
 */
package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class GetFilmsQueryRatingMapper : ResponseFieldMapper<GetFilmsQuery.Rating> {
    override fun map(reader: ResponseReader) = GetFilmsQuery.Rating.invoke(reader)
}
