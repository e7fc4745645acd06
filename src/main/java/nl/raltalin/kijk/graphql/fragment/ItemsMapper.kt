/*
 * Adapts the root Items to h_2: b delegates to Items(reader).
 */
package nl.raltalin.kijk.graphql.fragment

import B.h_2
import Q.ResponseReader

class ItemsMapper: h_2<Items> {
    override fun b(reader: ResponseReader): Items {
        return Items(reader)
    }
}
