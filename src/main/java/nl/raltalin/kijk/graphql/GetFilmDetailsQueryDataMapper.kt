/*
 * Builds a film-details Data by reading the first declared Data field as a nested object, built by
 * GetFilmDetailsQuery.Programs.read, and passing the result as programs.
 */
package nl.raltalin.kijk.graphql

import B.ResponseFieldMapper
import Q.ResponseReader

class GetFilmDetailsQueryDataMapper : ResponseFieldMapper<GetFilmDetailsQuery.Data> {
  override fun map(responseReader: ResponseReader): GetFilmDetailsQuery.Data {
    return GetFilmDetailsQuery.Data(
      programs = responseReader.h<GetFilmDetailsQuery.Programs>(GetFilmDetailsQuery.Data.FIELDS[0]) { reader ->
            GetFilmDetailsQuery.Programs.read(reader) }
    )
  }
}
