package nl.raltalin.kijk.graphql

import response.ListItemWriter

/**
 * Only a null or empty list returns normally.
 */
class GetPromotionsQueryMediumListWriter : (List<GetPromotionsQuery.Medium?>?, ListItemWriter) -> Unit {
  override fun invoke(
    list: List<GetPromotionsQuery.Medium?>?,
    listItemWriter: ListItemWriter
  ) {
    // Writing items is not supported: any element throws.
    list?.forEach { _ -> throw NullPointerException() }
  }
}
