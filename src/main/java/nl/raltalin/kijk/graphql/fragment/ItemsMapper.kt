package nl.raltalin.kijk.graphql.fragment

import B.h_2
import Q.b_2

/**
 * Delegates to Items' invoke, which reads all three fields.
 */
class ItemsMapper: h_2<Items> {
    override fun b(reader: b_2): Items {
        return Items(reader)
    }
}
