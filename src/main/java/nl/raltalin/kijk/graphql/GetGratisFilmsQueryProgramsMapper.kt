/*
 * Maps a reader to the free-films Programs by delegating entirely to Programs.read, with no state
 * kept.
 */
package nl.raltalin.kijk.graphql

import marshal.ResponseFieldMapper
import nl.raltalin.kijk.graphql.GetGratisFilmsQuery.Programs
import response.ResponseReader

class GetGratisFilmsQueryProgramsMapper : ResponseFieldMapper<Programs> {
  override fun map(reader: ResponseReader): Programs = Programs.read(reader)
}
