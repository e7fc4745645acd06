/*
 * Turns Apollo response readers into the media model objects, with one integer-keyed mapper class
 * in place of many per-type mappers. Object cases (0–4, 7–12, 19–25) take a ResponseReader, read
 * each field by its index in the target type's FIELDS array and call the constructor. List cases
 * (5, 6, 13–18, 26–28 and the fallback) take a ListItemReader and only pass the element to
 * readObject with another mapper. For example, Overview2's editorialTabs go 0 → 5 → 8, and its
 * sections go 0 → 6 → 7, where case 7 fans out to fragment cases 1–4.
 */
package app.media

import app.type.AvailabilityState
import app.type.MediaType2
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Reads one generated response type; [caseIndex] selects which one.
 */
class ResponseMapper<T : Any>(val caseIndex: Int) : Function1<Any?, T> {

    /**
     * The closing as T is unchecked because of erasure, so a caseIndex whose result differs from
     * the caller's T does not fail here but as a ClassCastException where the caller first uses
     * the value; a value of the wrong reader kind fails at the cast at the top of its branch.
     */
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(value: Any?): T {
        return when (caseIndex) {
            0 -> {
                val reader = value as ResponseReader

                val fields = Overview2.FIELDS
                // The FIELDS arrays declare __typename with optional false, and !! turns a missing
                // one into a NullPointerException instead of a half-built object.
                val typename = reader.readString(fields[0])!!
                val slug = reader.readString(fields[1])
                // fields[2] must have been built as a custom-type field, or this cast throws
                // ClassCastException; the value comes back untyped as Any.
                val config = reader.readCustomType<Any>(fields[2] as ResponseField.CustomTypeField)
                // Each tab goes through list case 5, which opens the element and hands it to case
                // 8; the two-step hop is needed because list elements arrive as ListItemReader,
                // not ResponseReader.
                val editorialTabs = reader.readList<EditorialTab>(
                    fields[3],
                    ResponseMapper(5)
                )
                // Sections take the same two-step route: case 6 for the element, case 7 for the
                // Item and its fragments.
                val sections = reader.readList<Item>(fields[4], ResponseMapper(6))
                Overview2(typename, slug, config, editorialTabs, sections)
            }

            1 -> {

                val reader = value as ResponseReader

                val fields = AsCollection.FIELDS
                val typename = reader.readString(fields[0])!!
                val title = reader.readString(fields[1])
                val slug = reader.readString(fields[2])
                val type = reader.readString(fields[3])
                val editorialTabs = reader.readBoolean(fields[4])
                // Numbers passed to SectionResponseMapper and DetailResponseMapper select cases in
                // those classes, not in this when, so 22, 23 and 24 here do not lead to this
                // class's Series2, Medium1 and ImageMedium2 cases. The list cast checks only for
                // List at runtime, not the element type.
                val programs = reader.readList(
                    fields[5],
                    SectionResponseMapper(22)
                ) as List<media.Program?>?
                val heroImage =
                    reader.readObject<HeroImage>(
                        fields[6],
                        SectionResponseMapper(23)
                    )
                val logoImage =
                    reader.readObject<LogoImage>(
                        fields[7],
                        SectionResponseMapper(24)
                    )
                val backgroundColor = reader.readString(fields[8])

                AsCollection(
                    typename,
                    title,
                    slug,
                    type,
                    editorialTabs,
                    programs,
                    heroImage,
                    logoImage,
                    backgroundColor
                )
            }

            2 -> {

                val reader = value as ResponseReader

                val fields = AsPromotionCollection.FIELDS
                val typename = reader.readString(fields[0])!!
                val title = reader.readString(fields[1])
                val slug = reader.readString(fields[2])
                val type = reader.readString(fields[3])
                val promotions = reader.readList(
                    fields[4],
                    SectionResponseMapper(28)
                )
                AsPromotionCollection(
                    typename,
                    title,
                    slug,
                    type,
                    promotions
                )
            }

            3 -> {

                val reader = value as ResponseReader

                // Like cases 1, 2, 4 and 7, this reads __typename, title, slug and type at indices
                // 0–3, but stops there.
                val fields = AsPlaceholder.FIELDS
                val typename = reader.readString(fields[0])!!
                val title = reader.readString(fields[1])
                val slug = reader.readString(fields[2])
                val type = reader.readString(fields[3])

                AsPlaceholder(
                    typename,
                    title,
                    slug,
                    type
                )
            }

            4 -> {

                val reader = value as ResponseReader

                val fields = AsHighlightedSection.FIELDS
                val typename = reader.readString(fields[0])!!
                val title = reader.readString(fields[1])
                val slug = reader.readString(fields[2])
                val type = reader.readString(fields[3])
                val label = reader.readString(fields[4])
                val description = reader.readString(fields[5])
                val imageMedia = reader.readList(
                    fields[6],
                    SectionResponseMapper(26)
                )

                val buttonText = reader.readString(fields[7])
                val buttonLink = reader.readString(fields[8])
                val buttonTarget = reader.readString(fields[9])

                AsHighlightedSection(
                    typename,
                    title,
                    slug,
                    type,
                    label,
                    description,
                    imageMedia,
                    buttonText,
                    buttonLink,
                    buttonTarget
                )
            }

            5 -> {
                val reader = value as ResponseReader.ListItemReader
                // readObject supplies a ResponseReader for the element, which is why case 8 casts
                // to ResponseReader rather than ListItemReader.
                reader.readObject<EditorialTab>(ResponseMapper(8))
            }

            6 -> {
                val reader = value as ResponseReader.ListItemReader
                reader.readObject<Item>(ResponseMapper(7))
            }

            7 -> {

                val reader = value as ResponseReader

                val fields = Item.FIELDS
                val typename = reader.readString(fields[0])!!
                val title = reader.readString(fields[1])
                val slug = reader.readString(fields[2])
                val type = reader.readString(fields[3])
                // Each readFragment can yield null, so Item keeps one nullable field per variant
                // next to the shared title, slug and type; cases 1–4 build the variants.
                val asCollection = reader.readFragment<AsCollection>(fields[4], ResponseMapper(1))
                val asPromotionCollection = reader.readFragment<AsPromotionCollection>(
                    fields[5],
                    ResponseMapper(2)
                )

                val asPlaceholder =
                    reader.readFragment<AsPlaceholder>(fields[6], ResponseMapper(3))

                val asHighlightedSection = reader.readFragment<AsHighlightedSection>(
                    fields[7],
                    ResponseMapper(4)
                )

                Item(
                    typename,
                    title,
                    slug,
                    type,
                    asCollection,
                    asPromotionCollection,
                    asPlaceholder,
                    asHighlightedSection
                )
            }

            8 -> {

                val reader = value as ResponseReader

                // Indices 0–2 match EditorialTab.FIELDS: __typename, slug, title. Since slug and
                // title are both strings, swapping their order on either side would swap the
                // values without any error.
                val fields = EditorialTab.FIELDS
                val typename = reader.readString(fields[0])!!
                val slug = reader.readString(fields[1])
                val title = reader.readString(fields[2])
                EditorialTab(
                    typename,
                    slug,
                    title
                )
            }

            9 -> {

                val reader = value as ResponseReader

                // Cases 9 and 22 read the same five fields in the same order and differ only in
                // using Series3 or Series2.
                val fields = Series3.FIELDS
                val typename = reader.readString(fields[0])!!
                val id = reader.readString(fields[1])
                val guid = reader.readString(fields[2])
                val slug = reader.readString(fields[3])
                val title = reader.readString(fields[4])

                Series3(
                    typename,
                    id,
                    guid,
                    slug,
                    title
                )
            }

            10 -> {

                val reader = value as ResponseReader

                val fields = Rating3.FIELDS
                val typename = reader.readString(fields[0])!!
                val rating = reader.readString(fields[1])
                val subRatings = reader.readList(
                    fields[2],
                    DetailResponseMapper(8)
                )

                val scheme = reader.readString(fields[3])
                // Arguments go typename, rating, scheme, subRatings, while the reads follow FIELDS
                // order, with subRatings at index 2 and scheme at 3.
                Rating3(typename, rating, scheme, subRatings)
            }

            11 -> {

                val reader = value as ResponseReader

                val fields = Source2.FIELDS
                val typename = reader.readString(fields[0])!!
                val file = reader.readString(fields[1])
                Source2(typename, file)
            }

            12 -> {

                val reader = value as ResponseReader

                val fields = ImageMedium.FIELDS
                val typename = reader.readString(fields[0])!!
                val url = reader.readString(fields[1])
                val title = reader.readString(fields[2])
                val label = reader.readString(fields[3])

                val typeName = reader.readString(fields[4])
                // Named arguments free this call from the read order; type is read as a raw string
                // and converted only when non-null, so a missing type stays null instead of
                // reaching safeValueOf.
                ImageMedium(
                    __typename = typename,
                    url = url,
                    title = title,
                    label = label,
                    type = if (typeName == null) null else MediaType2.safeValueOf(typeName)
                )
            }

            // Cases 13–18 follow case 5's pattern, each pointing at the object case for its
            // element: 13→12, 14→19, 15→21, 16→11, 17→20, 18→10.
            13 -> {
                val reader = value as ResponseReader.ListItemReader
                reader.readObject<ImageMedium>(ResponseMapper(12))
            }

            14 -> {
                val reader = value as ResponseReader.ListItemReader
                reader.readObject<Medium>(ResponseMapper(19))
            }

            15 -> {
                val reader = value as ResponseReader.ListItemReader
                reader.readObject<SeriesTvSeason2>(ResponseMapper(21))
            }

            16 -> {
                val reader = value as ResponseReader.ListItemReader
                reader.readObject<Source2>(ResponseMapper(11))
            }

            17 -> {
                val reader = value as ResponseReader.ListItemReader
                reader.readObject<Track2>(ResponseMapper(20))
            }

            18 -> {
                val reader = value as ResponseReader.ListItemReader
                reader.readObject<Rating3>(ResponseMapper(10))
            }

            19 -> {

                val reader = value as ResponseReader

                val fields = Medium.FIELDS
                val typename = reader.readString(fields[0])!!
                val expirationDate = reader.readString(fields[1])
                val isAvailable = reader.readBoolean(fields[2])
                val availableDate = reader.readString(fields[3])
                val airedDateTime = reader.readString(fields[4])

                val availabilityState = reader.readString(fields[5])

                // Passed in the constructor's order (the flag third), which differs from the read
                // order; the two constructors share their parameter names.
                Medium(
                    typename,
                    expirationDate,
                    isAvailable,
                    availableDate,
                    airedDateTime,
                    if (availabilityState == null) null else AvailabilityState.safeValueOf(availabilityState)
                )
            }

            20 -> {

                val reader = value as ResponseReader

                val fields = Track2.FIELDS
                val typename = reader.readString(fields[0])!!
                val file = reader.readString(fields[1])
                val kind = reader.readString(fields[2])
                val label = reader.readString(fields[3])
                val type = reader.readString(fields[4])

                Track2(
                    typename,
                    file,
                    kind,
                    label,
                    type
                )
            }

            21 -> {

                val reader = value as ResponseReader

                val fields = SeriesTvSeason2.FIELDS
                val typename = reader.readString(fields[0])!!
                val id = reader.readString(fields[1])
                val title = reader.readString(fields[2])
                SeriesTvSeason2(typename, id, title)
            }

            22 -> {

                val reader = value as ResponseReader

                val fields = Series2.FIELDS
                val typename = reader.readString(fields[0])!!
                val id = reader.readString(fields[1])
                val guid = reader.readString(fields[2])
                val slug = reader.readString(fields[3])
                val title = reader.readString(fields[4])

                Series2(
                    typename,
                    id,
                    guid,
                    slug,
                    title
                )
            }

            23 -> {

                val reader = value as ResponseReader

                val fields = Medium1.FIELDS
                val typename = reader.readString(fields[0])!!
                val expirationDate = reader.readString(fields[1])
                val isAvailable = reader.readBoolean(fields[2])
                val availableDate = reader.readString(fields[3])
                val airedDateTime = reader.readString(fields[4])

                val availabilityState =
                    reader.readString(fields[5])

                // Medium1 takes isAvailable first, unlike Medium in case 19, although both read
                // the same six fields in the same order, so the two constructor calls are not
                // interchangeable.
                Medium1(
                    isAvailable,
                    typename,
                    expirationDate,
                    availableDate,
                    airedDateTime,
                    if (availabilityState == null) null else AvailabilityState.safeValueOf(
                        availabilityState
                    )
                )
            }

            24 -> {

                val reader = value as ResponseReader

                val fields = ImageMedium2.FIELDS
                val typename = reader.readString(fields[0])!!
                val url = reader.readString(fields[1])
                val label = reader.readString(fields[2])
                // type is declared with forEnum in ImageMedium2.FIELDS but is read here as a
                // string, then mapped through MediaType2.safeValueOf; a null stays null.
                val typeName = reader.readString(fields[3])

                ImageMedium2(
                    typename,
                    url,
                    label,
                    if (typeName == null) null else MediaType2.safeValueOf(typeName)
                )
            }

            25 -> {

                val reader = value as ResponseReader

                val fields = RatingDetail.FIELDS
                val typename = reader.readString(fields[0])!!
                val rating = reader.readString(fields[1])
                val subRatings = reader.readList(
                    fields[2],
                    DetailResponseMapper(9)
                )
                val scheme = reader.readString(fields[3])
                // As in case 10, scheme is passed before subRatings although it is read after
                // them.
                RatingDetail(
                    typename, rating, scheme, subRatings
                )
            }

            // Cases 26→24 and 27→23 follow the list pattern; case 28 and the fallback delegate to
            // DetailResponseMapper, whose numbering is separate from this class's.
            26 -> {
                val reader = value as ResponseReader.ListItemReader
                reader.readObject<ImageMedium2>(ResponseMapper(24))
            }

            27 -> {
                val reader = value as ResponseReader.ListItemReader
                reader.readObject<Medium1>(ResponseMapper(23))
            }

            28 -> {
                val reader = value as ResponseReader.ListItemReader
                reader.readObject<SeriesTvSeason1>(DetailResponseMapper(4))
            }

            else -> {
                // Besides its own list case, this branch takes every index not matched above, e.g.
                // 29 or -1; a ResponseReader passed with such an index fails the cast to
                // ListItemReader.
                val reader = value as ResponseReader.ListItemReader

                reader.readObject<Source1>(DetailResponseMapper(2))
            }
        } as T
    }
}
