/*
 * Maps a reader to one films-query Item by handing it straight to GetFilmsQuery.Item's invoke.
 */
package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class GetFilmsQueryItemMapper : ResponseFieldMapper<GetFilmsQuery.Item> {
    override fun map(reader: ResponseReader) = GetFilmsQuery.Item.invoke(reader)
}
