package nl.raltalin.kijk.graphql

import mapping.DialogShowListener
import response.ResponseReader

/**
 * Implements DialogShowListener's map by constructing a promotions Series directly from the given
 * reader.
 */
class GetPromotionsQuerySeriesMapper : DialogShowListener<GetPromotionsQuery.Series> {
  override fun map(reader: ResponseReader): GetPromotionsQuery.Series =
      GetPromotionsQuery.Series(reader)
}
