/*
 * Maps a reader to one free-films Item by delegating entirely to Item.read, with no state kept.
 */
package nl.raltalin.kijk.graphql

import marshal.ResponseFieldMapper
import nl.raltalin.kijk.graphql.GetGratisFilmsQuery.Item
import response.ResponseReader

class GetGratisFilmsQueryItemMapper : ResponseFieldMapper<Item> {
  override fun map(reader: ResponseReader): Item = Item.read(reader)
}
