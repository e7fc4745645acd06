/*
 * Implements DialogShowListener's map by constructing a promotions Medium directly from the given
 * reader.
 */
package nl.raltalin.kijk.graphql

import mapping.DialogShowListener
import response.ResponseReader

class GetPromotionsQueryMediumMapper : DialogShowListener<GetPromotionsQuery.Medium> {
  override fun map(reader: ResponseReader): GetPromotionsQuery.Medium =
      GetPromotionsQuery.Medium(reader)
}
