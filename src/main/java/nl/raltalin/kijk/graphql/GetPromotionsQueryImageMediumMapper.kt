/*
 * Implements DialogShowListener's map by constructing a promotions ImageMedium directly from the
 * given reader.
 */
package nl.raltalin.kijk.graphql

import mapping.DialogShowListener
import response.ResponseReader

class GetPromotionsQueryImageMediumMapper : DialogShowListener<GetPromotionsQuery.ImageMedium> {
  override fun map(reader: ResponseReader): GetPromotionsQuery.ImageMedium =
      GetPromotionsQuery.ImageMedium(reader)
}
