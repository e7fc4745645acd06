/*
 * Turns Apollo GraphQL reader input into response model objects, and also does two unrelated
 * conversions: caption text and a checkable-view test. The integer fixed at construction picks one
 * branch, and it is the only state an instance holds. Object branches read values by position from
 * the model's FIELDS array and build the model. List branches receive a ListItemReader and pass
 * each element to another id. Nested models are parsed by creating new instances with other ids;
 * for example, an Overview (10) reads tabs through 13 then 16, and items through 14 then 15, whose
 * fragments go to 11 and 12.
 */
package nl.raltalin.kijk.graphql.fragment

import android.view.View
import android.widget.Checkable
import captions.Caption
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseReader
import media.EditorialTab
import media.HeroImage
import media.ImageMedium
import media.ImageMedium1
import media.Item
import media.LogoImage
import media.Medium1
import media.Overview
import media.Program
import app.media.Promotion
import media.Rating1
import media.ResponseMapper
import media.Source1
import types.AvailabilityState
import types.MediaType
import types.ProgramType

/**
 * Reader callbacks for the GraphQL response models; [parserId] selects what is read.
 */
class FragmentParser(
    val parserId: Int
) : Function1<Any, Any> {
    /**
     * Every branch casts value to one specific type, so the caller must pass the type that matches
     * the chosen id or a ClassCastException is thrown. No id fails as unknown, because the final
     * branch catches everything that is not listed.
     */
    override fun invoke(value: Any): Any {
        when (parserId) {
            // Ids 0 and 1 hand the reader to callables on Items and return their result as is.
            0 -> return Items.ImageMedium.invoke(value as ResponseReader)
            1 -> return Items.Medium.invoke(value as ResponseReader)
            2 -> {
                val caption = value as Caption
                // A null isDefault prints as false. For example, label "NL", file "a.vtt" and a
                // null flag give "Label: NL, File: a.vtt, Default: false".
                return "Label: ${caption.label}, File: ${caption.file}, Default: ${caption.isDefault ?: false}"
            }
            3 -> {
                val view = value as View
                // Returns a Boolean that is true only when the view implements Checkable; the view
                // is only inspected.
                return view is Checkable
            }
            4 -> {
                val reader = value as ResponseReader
                val fields = HeroImage.FIELDS
                // The !! on __typename throws a NullPointerException when the response lacks it,
                // while a missing url stays null.
                return HeroImage(
                    __typename = reader.readString(fields[0])!!,
                    url = reader.readString(fields[1])
                )
            }
            5 -> {
                val reader = value as ResponseReader
                val fields = LogoImage.FIELDS
                // Reads the same two-field shape as the hero image, but into its own model type.
                return LogoImage(
                    __typename = reader.readString(fields[0])!!,
                    url = reader.readString(fields[1])
                )
            }
            // Element adapter that parses one list entry as an object with id 7. The same pairing
            // of element id to object id recurs: 8 to 9, 13 to 16, 14 to 15, 17 to 24, 19 to 27,
            // 21 to 25, 22 to 26 and 23 to 18.
            6 -> return (value as ResponseReader.ListItemReader).readObject(FragmentParser(7)) as Program
            7 -> {
                val reader = value as ResponseReader
                val fields = Program.FIELDS
                // Each value is taken by index, so reordering Program.FIELDS silently swaps
                // properties. programtype goes through ProgramType.safeValueOf only when the
                // string is non-null. fields[17] must be a CustomTypeField or the cast fails. The
                // lists use element ids 17, 19, 21, 22 and 23, while serie is a single object read
                // directly with id 20.
                return Program(
                    __typename = reader.readString(fields[0])!!,
                    id = reader.readString(fields[1]),
                    guid = reader.readString(fields[2]),
                    title = reader.readString(fields[3]),
                    short_desc = reader.readString(fields[4]),
                    duration = reader.readDouble(fields[5]),
                    displayed_genre = reader.readString(fields[6]),
                    tv_season_id = reader.readString(fields[7]),
                    season_num = reader.readInt(fields[8]),
                    serie_ep_num = reader.readInt(fields[9]),
                    tv_season_ep_num = reader.readInt(fields[10]),
                    popularity = reader.readDouble(fields[11]),
                    programtype = reader.readString(fields[12])?.let { t -> ProgramType.safeValueOf(t) },
                    smartBoost = reader.readDouble(fields[13]),
                    tvseason_title = reader.readString(fields[14]),
                    serie_title = reader.readString(fields[15]),
                    thumbnail = reader.readString(fields[16]),
                    release_date = reader.readCustomType<Any>(fields[17] as ResponseField.CustomTypeField),
                    imageMedia = reader.readList(fields[18], FragmentParser(17)) as List<ImageMedium1?>?,
                    tvSeason = reader.readList(fields[19], FragmentParser(19)) as List<Program.TvSeason1?>?,
                    serie = reader.readObject(fields[20], FragmentParser(20)) as Program.Serie?,
                    media = reader.readList(fields[21], FragmentParser(21)) as List<Medium1?>?,
                    sources = reader.readList(fields[22], FragmentParser(22)) as List<Source1?>?,
                    ratings = reader.readList(fields[23], FragmentParser(23)) as List<Rating1?>?
                )
            }
            // Element adapter for the image list inside a highlighted section, delegating to id 9.
            8 -> return (value as ResponseReader.ListItemReader).readObject(FragmentParser(9)) as ImageMedium
            9 -> {
                val reader = value as ResponseReader
                val fields = ImageMedium.FIELDS
                // The type string is mapped through MediaType.safeValueOf, and a null string gives
                // a null type.
                return ImageMedium(
                    __typename = reader.readString(fields[0])!!,
                    url = reader.readString(fields[1]),
                    alt = reader.readString(fields[2]),
                    `type` = reader.readString(fields[3])?.let { t -> MediaType.safeValueOf(t) }
                )
            }
            10 -> {
                val reader = value as ResponseReader
                val fields = Overview.FIELDS
                // The arguments are positional, so their order must match both Overview.FIELDS and
                // the Overview constructor. Tabs go through 13 then 16, and items go through 14
                // then 15.
                return Overview(
                    reader.readString(fields[0])!!,
                    reader.readString(fields[1]),
                    reader.readList(fields[2], FragmentParser(13)) as List<EditorialTab?>?,
                    reader.readList(fields[3], FragmentParser(14)) as List<Item?>?
                )
            }
            11 -> {
                val reader = value as ResponseReader
                val fields = Item.AsCollection.FIELDS
                // The hero image is read as an object with id 4 and the logo with id 5. Programs
                // are read as a list whose elements go through 6 then 7.
                return Item.AsCollection(
                    reader.readString(fields[0])!!,
                    reader.readString(fields[1]),
                    reader.readString(fields[2]),
                    reader.readString(fields[3]),
                    reader.readBoolean(fields[4]),
                    reader.readString(fields[5]),
                    reader.readObject(fields[6], FragmentParser(4)) as HeroImage?,
                    reader.readObject(fields[7], FragmentParser(5)) as LogoImage?,
                    reader.readList(fields[8], FragmentParser(6)) as List<Program?>?
                )
            }
            12 -> {
                val reader = value as ResponseReader
                val fields = Item.AsHighlightedSection.FIELDS
                // Only fields[6] is nested, as images parsed through 8 then 9; the other nine
                // values are scalars read by position.
                return Item.AsHighlightedSection(
                    reader.readString(fields[0])!!,
                    reader.readString(fields[1]),
                    reader.readString(fields[2]),
                    reader.readString(fields[3]),
                    reader.readString(fields[4]),
                    reader.readString(fields[5]),
                    reader.readList(fields[6], FragmentParser(8)) as List<ImageMedium?>?,
                    reader.readString(fields[7]),
                    reader.readString(fields[8]),
                    reader.readString(fields[9])
                )
            }
            13 -> return (value as ResponseReader.ListItemReader).readObject(FragmentParser(16)) as EditorialTab
            14 -> return (value as ResponseReader.ListItemReader).readObject(FragmentParser(15)) as Item
            15 -> {
                val reader = value as ResponseReader
                val fields = Item.FIELDS
                // fields[4] and fields[5] are read as fragments with ids 11 and 12, and each
                // result is cast to a nullable type, so a fragment that is not returned ends up
                // null.
                return Item(
                    __typename = reader.readString(fields[0])!!,
                    slug = reader.readString(fields[1]),
                    title = reader.readString(fields[2]),
                    description = reader.readString(fields[3]),
                    asCollection = reader.readFragment(fields[4], FragmentParser(11)) as Item.AsCollection?,
                    asHighlightedSection = reader.readFragment(fields[5], FragmentParser(12)) as Item.AsHighlightedSection?
                )
            }
            16 -> {
                val reader = value as ResponseReader
                val fields = EditorialTab.FIELDS
                return EditorialTab(
                    __typename = reader.readString(fields[0])!!,
                    slug = reader.readString(fields[1]),
                    title = reader.readString(fields[2])
                )
            }
            // Element adapter for Program's image list, delegating to id 24.
            17 -> return (value as ResponseReader.ListItemReader).readObject(FragmentParser(24)) as ImageMedium1
            18 -> {
                val reader = value as ResponseReader
                val fields = Rating1.FIELDS
                // The third value is a list of plain strings, with each element read by id 28.
                return Rating1(
                    reader.readString(fields[0])!!,
                    reader.readString(fields[1]),
                    reader.readList(fields[2], FragmentParser(28)) as List<String?>?
                )
            }
            // Element adapter for Program's season list, delegating to id 27.
            19 -> return (value as ResponseReader.ListItemReader).readObject(FragmentParser(27)) as Program.TvSeason1
            20 -> {
                val reader = value as ResponseReader
                val fields = Program.Serie.FIELDS
                // Builds the single nested series object that Program reads directly with id 20.
                return Program.Serie(
                    __typename = reader.readString(fields[0])!!,
                    id = reader.readString(fields[1]),
                    slug = reader.readString(fields[2]),
                    title = reader.readString(fields[3])
                )
            }
            // Element adapters for Program's media (id 25), sources (id 26) and ratings (id 18)
            // lists.
            21 -> return (value as ResponseReader.ListItemReader).readObject(FragmentParser(25)) as Medium1
            22 -> return (value as ResponseReader.ListItemReader).readObject(FragmentParser(26)) as Source1
            23 -> return (value as ResponseReader.ListItemReader).readObject(FragmentParser(18)) as Rating1
            24 -> {
                val reader = value as ResponseReader
                val fields = ImageMedium1.FIELDS
                // Has the same fields and conversions as id 9, but builds ImageMedium1, the image
                // type used inside Program.
                return ImageMedium1(
                    __typename = reader.readString(fields[0])!!,
                    url = reader.readString(fields[1]),
                    alt = reader.readString(fields[2]),
                    `type` = reader.readString(fields[3])?.let { t -> MediaType.safeValueOf(t) }
                )
            }
            25 -> {
                val reader = value as ResponseReader
                val fields = Medium1.FIELDS
                // A non-null state string is mapped through AvailabilityState.safeValueOf, and
                // date_end_exp is read as a nullable Boolean.
                return Medium1(
                    __typename = reader.readString(fields[0])!!,
                    date = reader.readString(fields[1]),
                    date_end = reader.readString(fields[2]),
                    date_end_exp = reader.readBoolean(fields[3]),
                    type = reader.readString(fields[4]),
                    state = reader.readString(fields[5])?.let { t -> AvailabilityState.safeValueOf(t) }
                )
            }
            26 -> {
                val reader = value as ResponseReader
                val fields = Source1.FIELDS
                // Reads only the typename and the file for each source.
                return Source1(
                    __typename = reader.readString(fields[0])!!,
                    file = reader.readString(fields[1]),
                )
            }
            27 -> {
                val reader = value as ResponseReader
                val fields = Program.TvSeason1.FIELDS
                // Builds one season entry for Program's tvSeason list.
                return Program.TvSeason1(
                    __typename = reader.readString(fields[0])!!,
                    id = reader.readString(fields[1]),
                    title = reader.readString(fields[2])
                )
            }
            // Returns each element as a nullable String, which is how Rating1's string list is
            // filled. Any id not listed above, including negatives, falls to the final branch,
            // which reads an element with ResponseMapper(0) and casts the result to Promotion.
            28 -> return (value as ResponseReader.ListItemReader).readString()
            else -> return (value as ResponseReader.ListItemReader).readObject(ResponseMapper(0)) as Promotion
        }
    }
}
