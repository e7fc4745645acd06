/*
 * Parses one medium from a response reader by forwarding it to GetFilmsQuery.Medium.invoke.
 */
package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class MediumMapper : ResponseFieldMapper<GetFilmsQuery.Medium> {
    override fun map(reader: ResponseReader) = GetFilmsQuery.Medium.invoke(reader)
}
