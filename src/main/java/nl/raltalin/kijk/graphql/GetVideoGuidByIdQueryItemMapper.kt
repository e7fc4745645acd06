/*
 * Builds an Item from a response reader by field index: __typename comes from index 0 and is made
 * required through !!, and guid comes from index 1 and may be null.
 */
package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import nl.raltalin.kijk.graphql.GetVideoGuidByIdQuery.Item

class GetVideoGuidByIdQueryItemMapper : ResponseFieldMapper<Item> {
  override fun map(reader: ResponseReader): Item {
    val fields = Item.FIELDS
    return Item(
        typename = reader.readString(fields[0])!!,
        guid = reader.readString(fields[1])
    )
  }
}
