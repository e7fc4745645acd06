package nl.raltalin.kijk.graphql.fragment

import B.h_2
import Q.b_2

/**
 * Delegates to ImageMedium's invoke, which calls ImageMedium.read.
 */
class ItemsImageMediumMapper: h_2<Items.ImageMedium> {
    override fun b(reader: b_2): Items.ImageMedium {
        return Items.ImageMedium(reader)
    }
}
