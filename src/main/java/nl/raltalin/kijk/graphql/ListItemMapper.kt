package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Reads one item of a GetBrandsQuery list; the selector names the list: 19 brands, 15 logoMedia,
 * 16 headerMedia.
 */
class ListItemMapper(private val selector: Int) : (ResponseReader.ListItemReader) -> Any {
    override fun invoke(item: ResponseReader.ListItemReader): Any = item.readObject { reader ->
        when (selector) {
            15 -> LogoMediumMapper().b(reader)
            16 -> HeaderMediumMapper().b(reader)
            else -> BrandMapper().b(reader)
        }
    }
}
