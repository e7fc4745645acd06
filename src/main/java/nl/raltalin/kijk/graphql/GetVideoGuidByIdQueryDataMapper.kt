/*
 * Maps a GetVideoGuidByIdQuery response to Data in the same way as the query's own Mapper:
 * programs is read from Data.FIELDS[0] and built by Programs.read.
 */
package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import nl.raltalin.kijk.graphql.GetVideoGuidByIdQuery.Data
import nl.raltalin.kijk.graphql.GetVideoGuidByIdQuery.Programs

class GetVideoGuidByIdQueryDataMapper : ResponseFieldMapper<Data> {
  override fun map(reader: ResponseReader): Data =
      Data(programs = reader.readObject<Programs>(Data.FIELDS[0]) { programsReader ->
        Programs.read(programsReader)
      })
}
