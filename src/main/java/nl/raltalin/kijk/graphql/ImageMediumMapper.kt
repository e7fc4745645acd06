/*
 * Parses one image medium from a response reader by forwarding it to
 * GetFilmsQuery.ImageMedium.invoke.
 */
package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class ImageMediumMapper : ResponseFieldMapper<GetFilmsQuery.ImageMedium> {
    override fun map(reader: ResponseReader) = GetFilmsQuery.ImageMedium.invoke(reader)
}
