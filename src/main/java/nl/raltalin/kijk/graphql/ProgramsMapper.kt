/*
 * Wraps Programs.read as a ResponseFieldMapper, building one Programs with its item list from each
 * reader.
 */
package nl.raltalin.kijk.graphql

import B.ResponseFieldMapper
import Q.ResponseReader

class ProgramsMapper : ResponseFieldMapper<GetFilmDetailsQuery.Programs> {
  override fun map(responseReader: ResponseReader): GetFilmDetailsQuery.Programs {
    return GetFilmDetailsQuery.Programs.read(responseReader)
  }
}
