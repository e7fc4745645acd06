/*
 * Builds GetVideoProgressQuery.Data from a response reader exactly as the query's own Mapper does:
 * the videoProgress list comes from Data.FIELDS[0], and each element object goes through
 * VideoProgress.read.
 */
package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import nl.raltalin.kijk.graphql.GetVideoProgressQuery.Data
import nl.raltalin.kijk.graphql.GetVideoProgressQuery.VideoProgress

class GetVideoProgressQueryDataMapper : ResponseFieldMapper<Data> {
  override fun map(reader: ResponseReader): Data =
      Data(videoProgress = reader.readList<VideoProgress>(Data.FIELDS[0]) { listItemReader ->
        listItemReader.readObject<VideoProgress> { itemReader -> VideoProgress.read(itemReader) }
      })
}
