/*
 * Adapts Items.ImageMedium to h_2: b forwards the reader to Items.ImageMedium(reader).
 */
package nl.raltalin.kijk.graphql.fragment

import B.h_2
import Q.ResponseReader

class ItemsImageMediumMapper: h_2<Items.ImageMedium> {
    override fun b(reader: ResponseReader): Items.ImageMedium {
        return Items.ImageMedium(reader)
    }
}
