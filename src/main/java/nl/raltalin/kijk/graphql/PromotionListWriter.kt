package nl.raltalin.kijk.graphql

import response.ListItemWriter

/**
 * Only a null or empty list returns normally.
 */
class PromotionListWriter : (List<GetPromotionsQuery.Promotion?>?, ListItemWriter) -> Unit {
  override fun invoke(
    list: List<GetPromotionsQuery.Promotion?>?,
    listItemWriter: ListItemWriter
  ) {
    // Writing items is not supported: any element throws.
    list?.forEach { _ -> throw NullPointerException() }
  }
}
