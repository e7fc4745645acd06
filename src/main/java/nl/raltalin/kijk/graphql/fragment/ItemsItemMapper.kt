package nl.raltalin.kijk.graphql.fragment

import B.h_2
import Q.b_2

/**
 * Delegates to Item's invoke, which calls Item.read.
 */
class ItemsItemMapper: h_2<Items.Item> {
    override fun b(reader: b_2): Items.Item {
        return Items.Item(reader)
    }
}
