/*
 * Converts Apollo response readers into the result types of GetFilmsQuery, GetFormatClipsQuery,
 * GetFormatDetailsQuery and GetFormatEpisodesQuery, with the integer selector given at
 * construction choosing the conversion. Each list case takes a ResponseReader.ListItemReader and
 * calls readObject with a new FilmFormatMapper whose selector names the matching object case, so a
 * list element passes through this same when twice. Object cases cast the value to ResponseReader
 * and pass it to the type's companion invoke or map. The selector is the only state, and a reader
 * of the wrong kind for a selector fails with ClassCastException.
 */
package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.internal.ResponseReader
import nl.raltalin.kijk.graphql.fragment.Items

/** Reads one GraphQL response object; [selector] picks which one. */
class FilmFormatMapper(val selector: Int) : Function1<Any?, Any> {
    /**
     * The return type is Any, so callers cast the result. The casts in the list cases narrow the
     * nested result and throw ClassCastException if the nested selector produces another type.
     */
    override fun invoke(value: Any?): Any =
        when (selector) {
            // Example: selector 0 gets a list item and calls readObject with FilmFormatMapper(2).
            // Case 2 then builds the Rating from the object reader it is handed.
            0 -> (value as ResponseReader.ListItemReader).readObject(FilmFormatMapper(2)) as GetFilmsQuery.Rating
            1 -> (value as ResponseReader.ListItemReader).readObject(FilmFormatMapper(3)) as GetFilmsQuery.Medium
            2 -> GetFilmsQuery.Rating.invoke(value as ResponseReader)
            3 -> GetFilmsQuery.Medium.invoke(value as ResponseReader)
            4 -> GetFilmsQuery.ImageMedium.invoke(value as ResponseReader)
            5 -> (value as ResponseReader.ListItemReader).readObject(FilmFormatMapper(6)) as GetFilmsQuery.Item
            6 -> GetFilmsQuery.Item.invoke(value as ResponseReader)
            7 -> (value as ResponseReader.ListItemReader).readString()
            8 -> (value as ResponseReader).run {
                 Items.invoke(this)
            }
            9 -> (value as ResponseReader).run {
                // The total is required. The !! throws NullPointerException when the first
                // RESPONSE_FIELDS entry reads as null, and then no Clips object is built.
                val _total = readString(GetFormatClipsQuery.Clips.RESPONSE_FIELDS[0])!!
                val _fragments = GetFormatClipsQuery.Clips.Fragments.invoke(this)
                GetFormatClipsQuery.Clips(_total, _fragments)
            }
            10 -> GetFormatDetailsQuery.Programs.invoke(value as ResponseReader)
            11 -> (value as ResponseReader.ListItemReader).readObject(FilmFormatMapper(14)) as GetFormatDetailsQuery.ImageMedium
            12 -> (value as ResponseReader.ListItemReader).readObject(FilmFormatMapper(15)) as GetFormatDetailsQuery.SeriesTvSeason
            13 -> (value as ResponseReader.ListItemReader).readObject(FilmFormatMapper(16)) as GetFormatDetailsQuery.Rating
            14 -> GetFormatDetailsQuery.ImageMedium.invoke(value as ResponseReader)
            15 -> GetFormatDetailsQuery.SeriesTvSeason.invoke(value as ResponseReader)
            16 -> GetFormatDetailsQuery.Rating.invoke(value as ResponseReader)
            17 -> (value as ResponseReader.ListItemReader).readObject(FilmFormatMapper(18)) as GetFormatDetailsQuery.Item
            18 -> GetFormatDetailsQuery.Item.invoke(value as ResponseReader)
            19 -> (value as ResponseReader.ListItemReader).readString()
            20 -> (value as ResponseReader).run {
                 // The Episodes and Series cases call the companion map rather than invoke,
                 // passing the same object reader.
                 GetFormatEpisodesQuery.Episodes.map(this)
            }
            21 -> (value as ResponseReader.ListItemReader).readObject(FilmFormatMapper(22)) as GetFormatEpisodesQuery.Item
            22 -> GetFormatEpisodesQuery.Item.invoke(value as ResponseReader)
            23 -> GetFormatEpisodesQuery.Series.map(value as ResponseReader)
            // Here list and object selectors are not adjacent: 24 pairs with 28, 25 with 27, and
            // 26 with 29.
            24 -> (value as ResponseReader.ListItemReader).readObject(FilmFormatMapper(28)) as GetFormatEpisodesQuery.ImageMedium
            25 -> (value as ResponseReader.ListItemReader).readObject(FilmFormatMapper(27)) as GetFormatEpisodesQuery.Medium
            // Selector 29 has no case of its own, so it falls to the else branch and reads a
            // Rating. Any other unlisted selector, a negative one included, also ends up there.
            26 -> (value as ResponseReader.ListItemReader).readObject(FilmFormatMapper(29)) as GetFormatEpisodesQuery.Rating
            27 -> GetFormatEpisodesQuery.Medium.invoke(value as ResponseReader)
            28 -> GetFormatEpisodesQuery.ImageMedium.invoke(value as ResponseReader)
            else -> GetFormatEpisodesQuery.Rating.invoke(value as ResponseReader)
        }
}
