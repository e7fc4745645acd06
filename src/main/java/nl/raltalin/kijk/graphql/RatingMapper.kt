/*
 * Wraps Rating.read as a ResponseFieldMapper, building one Rating with its sub-ratings from each
 * reader.
 */
package nl.raltalin.kijk.graphql

import B.ResponseFieldMapper
import Q.ResponseReader

class RatingMapper : ResponseFieldMapper<GetFilmDetailsQuery.Rating> {
  override fun map(responseReader: ResponseReader): GetFilmDetailsQuery.Rating {
    return GetFilmDetailsQuery.Rating.read(responseReader)
  }
}
