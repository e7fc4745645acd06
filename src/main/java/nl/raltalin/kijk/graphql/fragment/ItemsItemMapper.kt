/*
 * Adapts Items.Item to h_2: b forwards the reader to Items.Item(reader).
 */
package nl.raltalin.kijk.graphql.fragment

import B.h_2
import Q.ResponseReader

class ItemsItemMapper: h_2<Items.Item> {
    override fun b(reader: ResponseReader): Items.Item {
        return Items.Item(reader)
    }
}
