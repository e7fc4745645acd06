/*
 * Adapts Item.read to ResponseFieldMapper, returning one parsed Item for each reader it receives.
 */
package nl.raltalin.kijk.graphql

import B.ResponseFieldMapper
import Q.ResponseReader

class ItemMapper : ResponseFieldMapper<GetFilmDetailsQuery.Item> {
  override fun map(responseReader: ResponseReader): GetFilmDetailsQuery.Item {
    return GetFilmDetailsQuery.Item.read(responseReader)
  }
}
