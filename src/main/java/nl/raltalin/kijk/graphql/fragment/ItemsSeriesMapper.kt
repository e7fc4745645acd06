/*
 * Adapts Items.Series to h_2: b delegates to Items.Series(reader).
 */
package nl.raltalin.kijk.graphql.fragment

import B.h_2
import Q.ResponseReader

class ItemsSeriesMapper: h_2<Items.Series> {
    override fun b(reader: ResponseReader): Items.Series {
        return Items.Series(reader)
    }
}
