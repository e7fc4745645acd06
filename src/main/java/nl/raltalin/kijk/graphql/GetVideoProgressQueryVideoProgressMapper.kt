/*
 * Maps a single video progress object by delegating to VideoProgress.read, so it follows the same
 * FIELDS index order.
 */
package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import nl.raltalin.kijk.graphql.GetVideoProgressQuery.VideoProgress

class GetVideoProgressQueryVideoProgressMapper : ResponseFieldMapper<VideoProgress> {
  override fun map(reader: ResponseReader): VideoProgress =
      GetVideoProgressQuery.VideoProgress.read(reader)
}
