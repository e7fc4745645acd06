/*
 * Maps a response reader to a GetPromotionsQuery.Promotion by delegating to Promotion's companion
 * invoke.
 */
package nl.raltalin.kijk.graphql

import mapping.DialogShowListener
import response.ResponseReader

class PromotionMapper : DialogShowListener<GetPromotionsQuery.Promotion> {
  override fun map(reader: ResponseReader): GetPromotionsQuery.Promotion =
      GetPromotionsQuery.Promotion(reader)
}
