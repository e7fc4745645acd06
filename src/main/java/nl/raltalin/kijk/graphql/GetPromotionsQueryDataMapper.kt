/*
 * Maps a promotions response into Data: each list entry is read as an object and built by
 * Promotion's companion invoke.
 */
package nl.raltalin.kijk.graphql

import mapping.DialogShowListener
import response.ResponseReader

/**
 * Performs the same mapping as responseFieldMapper; both must change together.
 */
class GetPromotionsQueryDataMapper : DialogShowListener<GetPromotionsQuery.Data> {
  /**
   * Each element passes through readObject before Promotion(it) is called.
   */
  override fun map(reader: ResponseReader): GetPromotionsQuery.Data =
      GetPromotionsQuery.Data(reader.readList<GetPromotionsQuery.Promotion>(
      GetPromotionsQuery.Data.RESPONSE_FIELDS[0]) { listItemReader ->
        listItemReader.readObject<GetPromotionsQuery.Promotion> { GetPromotionsQuery.Promotion(it) }
      })
}
