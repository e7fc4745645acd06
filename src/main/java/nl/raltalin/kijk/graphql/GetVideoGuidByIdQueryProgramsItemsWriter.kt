package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.internal.ResponseWriter
import nl.raltalin.kijk.graphql.GetVideoGuidByIdQuery.Item

/**
 * Typed as a function, so it can be passed wherever a list writer lambda is expected.
 */
internal class GetVideoGuidByIdQueryProgramsItemsWriter : (List<Item>?, ResponseWriter.ListItemWriter) -> Unit {
  override fun invoke(items: List<Item>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // Writing any item fails; only a null or empty list passes.
    items?.forEach {
      throw NullPointerException()
    }
  }
}
