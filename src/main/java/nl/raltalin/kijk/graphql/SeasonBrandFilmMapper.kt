/*
 * Converts Apollo response readers into the result types of GetAvailableSeasonQuery,
 * GetBrandDetailsQuery, GetBrandsQuery, GetDrmTokenQuery, GetFilmDetailsQuery and GetFilmsQuery,
 * with the constructor selector choosing the conversion. Each list case calls readObject on a
 * ResponseReader.ListItemReader with a new SeasonBrandFilmMapper set to the matching object case.
 * Object cases read through the type's companion invoke or map, or build the item directly. The
 * else branch hands work to FilmFormatMapper, so the two classes share selector numbering for that
 * one case.
 */
package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.internal.ResponseReader

/** Reads one GraphQL response object; [selector] picks which one. */
class SeasonBrandFilmMapper(val selector: Int) : Function1<Any?, Any> {
    /**
     * Each call casts the value to the reader kind its selector expects. A mismatch throws
     * ClassCastException rather than returning a fallback value.
     */
    override fun invoke(value: Any?): Any =
        when (selector) {
            0 -> GetAvailableSeasonQuery.Programs.invoke(value as ResponseReader)
            1 -> (value as ResponseReader.ListItemReader).readObject(SeasonBrandFilmMapper(2)) as GetAvailableSeasonQuery.Item
            2 -> (value as ResponseReader).run {
                // The id is required and throws NullPointerException through !! when null. The key
                // may be null and is passed to the Item constructor as read.
                val _id = readString(GetAvailableSeasonQuery.Item.FIELDS[0])!!
                val _key = readString(GetAvailableSeasonQuery.Item.FIELDS[1])
                GetAvailableSeasonQuery.Item(_id, _key)
            }
            // Example: selector 3 reads a list element with SeasonBrandFilmMapper(8), and case 8
            // builds the LogoMedium. In the same way 4 pairs with 6, 5 with 7, 9 with 10, 11 with
            // 13 and 12 with 14.
            3 -> (value as ResponseReader.ListItemReader).readObject(SeasonBrandFilmMapper(8)) as GetBrandDetailsQuery.LogoMedium
            4 -> (value as ResponseReader.ListItemReader).readObject(SeasonBrandFilmMapper(6)) as GetBrandDetailsQuery.HeaderMedium
            5 -> (value as ResponseReader.ListItemReader).readObject(SeasonBrandFilmMapper(7)) as GetBrandDetailsQuery.Program
            6 -> GetBrandDetailsQuery.HeaderMedium.invoke(value as ResponseReader)
            7 -> GetBrandDetailsQuery.Program.invoke(value as ResponseReader)
            8 -> GetBrandDetailsQuery.LogoMedium.invoke(value as ResponseReader)
            9 -> (value as ResponseReader.ListItemReader).readObject(SeasonBrandFilmMapper(10)) as GetBrandDetailsQuery.Brand
            10 -> GetBrandDetailsQuery.Brand.invoke(value as ResponseReader)
            11 -> (value as ResponseReader.ListItemReader).readObject(SeasonBrandFilmMapper(13)) as GetBrandDetailsQuery.ImageMedium
            12 -> (value as ResponseReader.ListItemReader).readObject(SeasonBrandFilmMapper(14)) as GetBrandDetailsQuery.SeriesTvSeason
            13 -> GetBrandDetailsQuery.ImageMedium.invoke(value as ResponseReader)
            14 -> GetBrandDetailsQuery.SeriesTvSeason.invoke(value as ResponseReader)
            // The GetBrandsQuery cases repeat the same pairing: 15 pairs with 17, 16 with 18 and
            // 19 with 20.
            15 -> (value as ResponseReader.ListItemReader).readObject(SeasonBrandFilmMapper(17)) as GetBrandsQuery.LogoMedium
            16 -> (value as ResponseReader.ListItemReader).readObject(SeasonBrandFilmMapper(18)) as GetBrandsQuery.HeaderMedium
            17 -> GetBrandsQuery.LogoMedium.invoke(value as ResponseReader)
            18 -> GetBrandsQuery.HeaderMedium.invoke(value as ResponseReader)
            19 -> (value as ResponseReader.ListItemReader).readObject(SeasonBrandFilmMapper(20)) as GetBrandsQuery.Brand
            20 -> GetBrandsQuery.Brand.invoke(value as ResponseReader)
            21 -> (value as ResponseReader).run {
                 // The DRM token is read with the companion map, not invoke.
                 GetDrmTokenQuery.DrmToken.map(this)
            }
            22 -> GetFilmDetailsQuery.Programs.invoke(value as ResponseReader)
            23 -> (value as ResponseReader.ListItemReader).readObject(SeasonBrandFilmMapper(24)) as GetFilmDetailsQuery.Rating
            24 -> GetFilmDetailsQuery.Rating.invoke(value as ResponseReader)
            25 -> (value as ResponseReader.ListItemReader).readObject(SeasonBrandFilmMapper(26)) as GetFilmDetailsQuery.Item
            26 -> GetFilmDetailsQuery.Item.invoke(value as ResponseReader)
            27 -> (value as ResponseReader.ListItemReader).readString()
            // Any selector from 29 upward, or a negative one, falls to the else branch. That
            // branch reads the list element with FilmFormatMapper(4), so that class must keep its
            // GetFilmsQuery.ImageMedium object case at selector 4.
            28 -> GetFilmsQuery.Programs.invoke(value as ResponseReader)
            else -> (value as ResponseReader.ListItemReader).readObject(FilmFormatMapper(4)) as GetFilmsQuery.ImageMedium
        }
}
