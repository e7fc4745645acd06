package nl.raltalin.kijk.graphql

import marshal.ResponseFieldMapper
import nl.raltalin.kijk.graphql.GetGratisFilmsQuery.Data
import nl.raltalin.kijk.graphql.GetGratisFilmsQuery.Programs
import response.ResponseReader

class GetGratisFilmsQueryDataMapper : ResponseFieldMapper<Data> {
  /**
   * Stateless. programs may be null, and a non-null object is read through GetGratisFilmsQueryProgramsMapper.
   */
  override fun map(reader: ResponseReader): Data = Data(reader.`readObject`<Programs>(Data.RESPONSE_FIELDS[0]) {
    GetGratisFilmsQueryProgramsMapper().map(it)
  })
}
