/*
 * Maps a reader to a free-films Rating by delegating entirely to Rating.read, with no state kept.
 */
package nl.raltalin.kijk.graphql

import marshal.ResponseFieldMapper
import nl.raltalin.kijk.graphql.GetGratisFilmsQuery.Rating
import response.ResponseReader

class GetGratisFilmsQueryRatingMapper : ResponseFieldMapper<Rating> {
  override fun map(reader: ResponseReader): Rating = Rating.read(reader)
}
