/*
 * Converts Apollo response readers into the result types of GetFormatOverviewQuery,
 * GetGratisFilmsQuery, GetJWDrmTokenQuery, GetPlayerConfigQuery, GetProfileQuery and
 * GetProgramsByDateQuery, with the constructor selector choosing the conversion. Each list case
 * takes a ResponseReader.ListItemReader and calls readObject with a new FormatProfileMapper set to
 * the matching object case. Object cases pass a ResponseReader to the type's companion invoke or
 * map. The remaining list cases return plain strings. The mapper keeps no state beyond the
 * selector.
 */
package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.internal.ResponseReader
import nl.raltalin.kijk.graphql.fragment.Items

/** Reads one GraphQL response object; [selector] picks which one. */
class FormatProfileMapper(val selector: Int) : Function1<Any?, Any> {
    /**
     * The selector must fit the reader passed in. A list selector handed a plain ResponseReader,
     * or the other way round, throws ClassCastException at the cast.
     */
    override fun invoke(value: Any?): Any =
        when (selector) {
            0 -> (value as ResponseReader.ListItemReader).readString()
            1 -> (value as ResponseReader).run {
                 Items.invoke(this)
            }
            2 -> (value as ResponseReader).run {
                 GetFormatOverviewQuery.Episodes.invoke(this)
            }
            3 -> (value as ResponseReader).run {
                // The total is read first with !!, so a null value for the first RESPONSE_FIELDS
                // entry throws NullPointerException before the fragments are read.
                val _total = readString(GetFormatOverviewQuery.Clips.RESPONSE_FIELDS[0])!!
                val _fragments = GetFormatOverviewQuery.Clips.Fragments.invoke(this)
                GetFormatOverviewQuery.Clips(_total, _fragments)
            }
            4 -> (value as ResponseReader).run {
                 GetFormatOverviewQuery.Series.invoke(this)
            }
            // Example: selector 5 reads one list element with FormatProfileMapper(10), and case 10
            // builds the ImageMedium. Likewise 6 pairs with 8, 7 with 9, and 11 with 12.
            5 -> (value as ResponseReader.ListItemReader).readObject(FormatProfileMapper(10)) as GetFormatOverviewQuery.ImageMedium
            6 -> (value as ResponseReader.ListItemReader).readObject(FormatProfileMapper(8)) as GetFormatOverviewQuery.Medium
            7 -> (value as ResponseReader.ListItemReader).readObject(FormatProfileMapper(9)) as GetFormatOverviewQuery.Rating
            8 -> GetFormatOverviewQuery.Medium.invoke(value as ResponseReader)
            9 -> GetFormatOverviewQuery.Rating.invoke(value as ResponseReader)
            10 -> GetFormatOverviewQuery.ImageMedium.invoke(value as ResponseReader)
            11 -> (value as ResponseReader.ListItemReader).readObject(FormatProfileMapper(12)) as GetFormatOverviewQuery.Episode
            12 -> GetFormatOverviewQuery.Episode.invoke(value as ResponseReader)
            13 -> (value as ResponseReader.ListItemReader).readString()
            // From here on the cases serve GetGratisFilmsQuery. Its list selectors 15, 16 and 17
            // point to 18, 20 and 19, which do not follow list order.
            14 -> GetGratisFilmsQuery.Programs.invoke(value as ResponseReader)
            15 -> (value as ResponseReader.ListItemReader).readObject(FormatProfileMapper(18)) as GetGratisFilmsQuery.ImageMedium
            16 -> (value as ResponseReader.ListItemReader).readObject(FormatProfileMapper(20)) as GetGratisFilmsQuery.Rating
            17 -> (value as ResponseReader.ListItemReader).readObject(FormatProfileMapper(19)) as GetGratisFilmsQuery.Medium
            18 -> GetGratisFilmsQuery.ImageMedium.invoke(value as ResponseReader)
            19 -> GetGratisFilmsQuery.Medium.invoke(value as ResponseReader)
            20 -> GetGratisFilmsQuery.Rating.invoke(value as ResponseReader)
            21 -> (value as ResponseReader.ListItemReader).readObject(FormatProfileMapper(22)) as GetGratisFilmsQuery.Item
            22 -> GetGratisFilmsQuery.Item.invoke(value as ResponseReader)
            23 -> (value as ResponseReader.ListItemReader).readString()
            24 -> (value as ResponseReader).run {
                 // The DRM token uses the companion map, while the neighbouring single objects use
                 // invoke. Both receive the same object reader.
                 GetJWDrmTokenQuery.DrmToken.map(this)
            }
            25 -> (value as ResponseReader).run {
                 GetPlayerConfigQuery.PlayerOptions.invoke(this)
            }
            26 -> (value as ResponseReader).run {
                 GetProfileQuery.Profile.invoke(this)
            }
            27 -> (value as ResponseReader.ListItemReader).readString()
            // Selector 28 points to 29, which has no case of its own. It falls to the else branch,
            // which reads a ProgramsByDate from the object reader.
            28 -> (value as ResponseReader.ListItemReader).readObject(FormatProfileMapper(29)) as GetProgramsByDateQuery.ProgramsByDate
            else -> (value as ResponseReader).run {
                 // Any selector not listed, negative ones included, also reaches this branch and
                 // is treated as a ProgramsByDate object read.
                 GetProgramsByDateQuery.ProgramsByDate.invoke(this)
            }
        }
}
