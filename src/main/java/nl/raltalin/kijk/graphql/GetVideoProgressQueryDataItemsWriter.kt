package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.internal.ResponseWriter
import nl.raltalin.kijk.graphql.GetVideoProgressQuery.VideoProgress

/**
 * Typed as a function, so it can be passed wherever a list writer lambda is expected.
 */
internal class GetVideoProgressQueryDataItemsWriter : (List<VideoProgress>?, ResponseWriter.ListItemWriter) -> Unit {
  override fun invoke(items: List<VideoProgress>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // Writing any item fails; only a null or empty list passes.
    items?.forEach {
      throw NullPointerException()
    }
  }
}
