package nl.raltalin.kijk.graphql

import response.ListItemWriter

/**
 * Only a null or empty list returns without throwing.
 */
class GetPromotionsQueryImageMediumListWriter : (List<GetPromotionsQuery.ImageMedium?>?, ListItemWriter) -> Unit {
  override fun invoke(
    list: List<GetPromotionsQuery.ImageMedium?>?,
    listItemWriter: ListItemWriter
  ) {
    // Writing items is not supported: any element throws.
    list?.forEach { _ -> throw NullPointerException() }
  }
}
