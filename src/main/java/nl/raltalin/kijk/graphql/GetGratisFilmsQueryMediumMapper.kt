/*
 * Maps a reader to a free-films Medium by delegating entirely to Medium.read, with no state kept.
 */
package nl.raltalin.kijk.graphql

import marshal.ResponseFieldMapper
import nl.raltalin.kijk.graphql.GetGratisFilmsQuery.Medium
import response.ResponseReader

class GetGratisFilmsQueryMediumMapper : ResponseFieldMapper<Medium> {
  override fun map(reader: ResponseReader): Medium = Medium.read(reader)
}
