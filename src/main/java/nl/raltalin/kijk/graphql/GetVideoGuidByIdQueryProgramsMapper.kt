/*
 * Maps a programs object to Programs by delegating entirely to Programs.read, so both paths share
 * one field order.
 */
package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import nl.raltalin.kijk.graphql.GetVideoGuidByIdQuery.Programs

class GetVideoGuidByIdQueryProgramsMapper : ResponseFieldMapper<Programs> {
  override fun map(reader: ResponseReader): Programs = GetVideoGuidByIdQuery.Programs.read(reader)
}
