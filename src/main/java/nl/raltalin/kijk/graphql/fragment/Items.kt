/*
 * Builds an immutable tree of data classes from one GraphQL-style response. Items holds a total
 * count and a list of Item, and each Item carries one Series and lists of ImageMedium and Medium.
 * Each class's companion keeps a RESPONSE_FIELDS array and a read method that takes entries by
 * fixed index, so the array order and the read order must stay in step. Parsing runs top-down:
 * Items.read hands each list element to Item(reader), which hands nested values to Series.read,
 * ImageMedium(reader) and Medium(reader). Only __typename is forced non-null.
 */
package nl.raltalin.kijk.graphql.fragment

import Q.ResponseReader
import com.bumptech.glide.c
import nl.raltalin.kijk.graphql.type.CustomType
import nl.raltalin.kijk.graphql.type.ImageMediaType
import nl.raltalin.kijk.graphql.type.MediaType
import z.ResponseField
import z.CustomTypeField

/**
 * Root value: totalResults and items stay null when the reader yields null, and the list may hold
 * null elements.
 */
data class Items(
    val __typename: String,
    val totalResults: Int?,
    val items: List<Item?>?
) {
    companion object {
        /**
         * The three entries are read by position in read(): 0 is __typename, 1 is totalResults and
         * 2 is items, so inserting or reordering entries shifts every read.
         */
        val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            c.t(
                "__typename",
                "__typename", false),
            c.q(
                "totalResults",
                "totalResults"),
            c.r(
                "items",
                "items",
                true)
        )

        /**
         * Lets callers write Items(reader), as ItemsMapper does, with the same result as read.
         */
        operator fun invoke(reader: ResponseReader): Items {
            return this.read(reader)
        }

        /**
         * Reads the fields in array order and passes them positionally to the constructor, which
         * matches the declaration order.
         */
        fun read(reader: ResponseReader): Items {
            // The !! turns a null result into a NullPointerException, so a response without
            // __typename aborts the whole parse.
            val __typename = reader.i(RESPONSE_FIELDS[0])!!
            val totalResults = reader.f(RESPONSE_FIELDS[1])
            // Each list element is built by Item(reader), which routes to Item.Companion.invoke
            // and then Item.read, so nested parsing reuses the same reader style.
            val items = reader.g(RESPONSE_FIELDS[2]) { reader ->
                reader.readObject<Item> { reader -> Item(reader) }
            }
            return Items(__typename, totalResults, items)
        }
    }

    /**
     * One list entry; updated, epgDate, metadata and publicationDateTime are typed Any? because
     * they come from custom-typed fields.
     */
    data class Item(
        val __typename: String,
        val guid: String?,
        val id: String?,
        val title: String?,
        val slug: String?,
        val updated: Any?,
        val epgDate: Any?,
        val duration: Double?,
        val displayGenre: String?,
        val metadata: Any?,
        val publicationDateTime: Any?,
        val series: Series?,
        val imageMedia: List<ImageMedium?>?,
        val media: List<Medium?>?
    ) {
        companion object {
            /**
             * Fourteen entries, indices 0 to 13; those at 5, 6, 9 and 10 take a CustomType
             * argument (LONG, LONG, JSON, AWSDATETIME), and read() casts exactly those four to
             * CustomTypeField.
             */
            val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                c.t(
                    "__typename",
                    "__typename", false),
                c.t(
                    "guid",
                    "guid",
                    true),
                c.t(
                    "id",
                    "id",
                    true),
                c.t(
                    "title",
                    "title",
                    true),
                c.t(
                    "slug",
                    "slug",
                    true),
                c.m(
                    "updated",
                    "updated",
                    CustomType.LONG),
                c.m(
                    "epgDate",
                    "epgDate",
                    CustomType.LONG),
                c.n(
                    "duration",
                    "duration"),
                c.t(
                    "displayGenre",
                    "displayGenre",
                    true),
                c.m(
                    "metadata",
                    "metadata",
                    CustomType.JSON),
                c.m(
                    "publicationDateTime",
                    "publicationDateTime",
                    CustomType.AWSDATETIME),
                c.s(
                    "series",
                    "series",
                    null),
                c.r(
                    "imageMedia",
                    "imageMedia",
                    true),
                c.r(
                    "media",
                    "media",
                    true)
            )

            /**
             * Gives Items.read and ItemsItemMapper the Item(reader) call form.
             */
            operator fun invoke(reader: ResponseReader): Item {
                return this.read(reader)
            }

            /**
             * Every index here must match the entry with the same name in RESPONSE_FIELDS; for
             * example, index 11 must stay series.
             */
            fun read(reader: ResponseReader): Item {
                val __typename = reader.i(RESPONSE_FIELDS[0])!!
                val guid = reader.i(RESPONSE_FIELDS[1])
                val id = reader.i(RESPONSE_FIELDS[2])
                val title = reader.i(RESPONSE_FIELDS[3])
                val slug = reader.i(RESPONSE_FIELDS[4])
                // The cast throws ClassCastException unless the entry at this index is a CustomTypeField; the
                // same holds at indices 6, 9 and 10.
                val updated = reader.c<Any>(RESPONSE_FIELDS[5] as CustomTypeField)
                val epgDate = reader.c<Any>(RESPONSE_FIELDS[6] as CustomTypeField)
                // The duration result is held as Double?, so a missing value stays null rather
                // than becoming zero.
                val duration = reader.d(RESPONSE_FIELDS[7])
                val displayGenre = reader.i(RESPONSE_FIELDS[8])
                val metadata = reader.c<Any>(RESPONSE_FIELDS[9] as CustomTypeField)
                val publicationDateTime = reader.c<Any>(RESPONSE_FIELDS[10] as CustomTypeField)
                // Calls Series.read directly rather than Series(reader); both reach the same code.
                val series = reader.h<Series>(RESPONSE_FIELDS[11]) { reader ->
                    Series.read(reader)
                }
                // The imageMedia and media lists are read the same way, and each element goes
                // through its class's invoke.
                val imageMedia = reader.g(RESPONSE_FIELDS[12]) { reader ->
                    reader.readObject<ImageMedium> { reader -> ImageMedium(reader) }
                }
                val media = reader.g(RESPONSE_FIELDS[13]) { reader ->
                    reader.readObject<Medium> { reader -> Medium(reader) }
                }
                // Arguments are positional, so adding a field means changing the class, this call
                // and RESPONSE_FIELDS together.
                return Items.Item(
                    __typename,
                    guid,
                    id,
                    title,
                    slug,
                    updated,
                    epgDate,
                    duration,
                    displayGenre,
                    metadata,
                    publicationDateTime,
                    series,
                    imageMedia,
                    media
                )
            }
        }
    }

    /**
     * Series nested in an Item, with only __typename required.
     */
    data class Series(
        val __typename: String,
        val id: String?,
        val title: String?,
        val slug: String?
    ) {
        companion object {
            /**
             * Four entries read by index 0 to 3 in Series.read.
             */
            val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                c.t(
                    "__typename",
                    "__typename", false),
                c.t(
                    "id",
                    "id",
                    true),
                c.t(
                    "title",
                    "title",
                    true),
                c.t(
                    "slug",
                    "slug",
                    true)
            )

            operator fun invoke(reader: ResponseReader): Series {
                return this.read(reader)
            }

            fun read(reader: ResponseReader): Series {
                val __typename = reader.i(RESPONSE_FIELDS[0])!!
                val id = reader.i(RESPONSE_FIELDS[1])
                val title = reader.i(RESPONSE_FIELDS[2])
                val slug = reader.i(RESPONSE_FIELDS[3])
                return Items.Series(__typename, id, title, slug)
            }
        }
    }

    /**
     * Image entry whose type is kept as an ImageMediaType enum rather than the raw string.
     */
    data class ImageMedium(
        val __typename: String,
        val url: String?,
        val label: String?,
        val type: ImageMediaType?
    ) {
        companion object {
            /**
             * Entry 3, built by c.o() with no arguments, is the one read() uses for type.
             */
            val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                c.t(
                    "__typename",
                    "__typename", false),
                c.t(
                    "url",
                    "url",
                    true),
                c.t(
                    "label",
                    "label",
                    true),
                c.o()
            )

            operator fun invoke(reader: ResponseReader): ImageMedium {
                return this.read(reader)
            }

            fun read(reader: ResponseReader): ImageMedium {
                val __typename = reader.i(RESPONSE_FIELDS[0])!!
                val url = reader.i(RESPONSE_FIELDS[1])
                val label = reader.i(RESPONSE_FIELDS[2])
                val type = reader.i(RESPONSE_FIELDS[3])
                // A null type stays null, and only a non-null string is passed to
                // ImageMediaType.fromRawValue.
                return Items.ImageMedium(__typename, url, label, if ((type != null)) ImageMediaType.fromRawValue(type) else null)
            }
        }
    }

    /**
     * Media entry; airedDateTime is custom-typed (Any?), while availableDate and expirationDate
     * stay plain strings.
     */
    data class Medium(
        val __typename: String,
        val airedDateTime: Any?,
        val availableDate: String?,
        val availabilityState: Boolean?,
        val expirationDate: String?,
        val type: MediaType?
    ) {
        companion object {
            /**
             * Six entries: index 1 is the one cast to CustomTypeField, and index 5 (from c.o())
             * supplies type.
             */
            val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                c.t(
                    "__typename",
                    "__typename", false),
                c.m(
                    "airedDateTime",
                    "airedDateTime",
                    CustomType.AWSDATETIME),
                c.t(
                    "availableDate",
                    "availableDate",
                    true),
                c.l(
                    "availabilityState",
                    "availabilityState"),
                c.t(
                    "expirationDate",
                    "expirationDate",
                    true),
                c.o()
            )

            operator fun invoke(reader: ResponseReader): Medium {
                return this.read(reader)
            }

            fun read(reader: ResponseReader): Medium {
                val __typename = reader.i(RESPONSE_FIELDS[0])!!
                // The cast throws ClassCastException unless entry 1 is a CustomTypeField.
                val airedDateTime = reader.c<Any>(RESPONSE_FIELDS[1] as CustomTypeField)
                val availableDate = reader.i(RESPONSE_FIELDS[2])
                // availabilityState is held as Boolean?, so an absent value stays null rather than
                // false.
                val availabilityState = reader.b(RESPONSE_FIELDS[3])
                val expirationDate = reader.i(RESPONSE_FIELDS[4])
                val type = reader.i(RESPONSE_FIELDS[5])
                // As in ImageMedium, only a non-null type string goes through
                // MediaType.fromRawValue; null passes through unchanged.
                return Items.Medium(__typename,
                    airedDateTime,
                    availableDate,
                    availabilityState,
                    expirationDate,
                    if ((type != null)) MediaType.fromRawValue(type) else null
                )
            }
        }
    }
}
