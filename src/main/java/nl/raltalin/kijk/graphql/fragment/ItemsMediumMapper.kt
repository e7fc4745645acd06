/*
 * Adapts Items.Medium to h_2: b delegates to Items.Medium(reader).
 */
package nl.raltalin.kijk.graphql.fragment

import B.h_2
import Q.ResponseReader

class ItemsMediumMapper: h_2<Items.Medium> {
    override fun b(reader: ResponseReader): Items.Medium {
        return Items.Medium(reader)
    }
}
