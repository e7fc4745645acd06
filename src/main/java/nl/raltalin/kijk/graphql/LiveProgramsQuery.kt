/*
 * Sends one fixed GraphQL query for live episode programs and turns its Apollo response into
 * nested Kotlin data classes. The query takes no variables; its text is minified once in the
 * companion object, and composeRequestBody passes this operation and the caller's flags to
 * OperationRequestBodyComposer. Parsing goes top-down: responseFieldMapper supplies the mapper for
 * Data, Programs.invoke reads the items list, and Item.invoke reads each item, handing nested
 * objects to the invoke methods of ImageMedium, Medium and Series and to a SeriesTvSeason mapper.
 * Every invoke indexes its companion fields array by position, so array order and reads must
 * change together.
 */
package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import graphql.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import nl.raltalin.kijk.graphql.type.CustomType
import nl.raltalin.kijk.graphql.type.ImageMediaType
import nl.raltalin.kijk.graphql.type.MediaType
import okio.ByteString

/**
 * Data serves as both the raw and the wrapped result type, and the variables type is plain
 * Operation.Variables because the query declares no arguments of its own.
 */
class LiveProgramsQuery : Query<LiveProgramsQuery.Data, LiveProgramsQuery.Data, Operation.Variables> {

    /**
     * Returns the companion's minified text, which is built once when the companion initializes,
     * not on each call.
     */
    override fun queryDocument(): String = query

    override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

    /**
     * Returns its argument unchanged, so null response data stays null for the caller.
     */
    override fun wrapData(data: Data?): Data? = data

    /**
     * Creates a new LiveProgramsQueryDataMapper on every call; the mapper produces Data, the top
     * of the parse tree.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = LiveProgramsQueryDataMapper()

    /**
     * Returns a fixed literal; nothing here derives it from the query text, so editing the query
     * does not change this value.
     */
    override fun operationId(): String  = "2212cf388f2801a588815ba57cd1bd142eb8cd9a962c1613ce429a425a1346b7"

    override fun name(): OperationName = operationName

    /**
     * Forwards both flags and the scalar adapters unchanged; the composer, not this class, decides
     * from autoPersistQueries and withQueryDocument what goes into the body.
     */
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
    }

    companion object {
        /**
         * The arguments LIVE and EPISODE are written into the text, which is why variables() is
         * empty. Each selection set lists __typename first and then its fields in the same order
         * as the matching fields array and constructor below, so a field added here needs an entry
         * there and a read in invoke. Minifying collapses the newlines and indentation used for
         * readability.
         */
        val query: String = QueryDocumentMinifier.minify("query LivePrograms {\n" + "  programs(mediaType: [LIVE], programTypes: [EPISODE]) {\n" + "    __typename\n" + "    items {\n" + "      __typename\n" + "      id\n" + "      guid\n" + "      slug\n" + "      title\n" + "      seriesEpisodeNumber\n" + "      tvSeasonEpisodeNumber\n" + "      tvSeasonId\n" + "      seasonNumber\n" + "      epgDate\n" + "      updated\n" + "      imageMedia {\n" + "        __typename\n" + "        url\n" + "        label\n" + "        type\n" + "      }\n" + "      seriesTvSeasons {\n" + "        __typename\n" + "        title\n" + "      }\n" + "      media {\n" + "        __typename\n" + "        type\n" + "      }\n" + "      series {\n" + "        __typename\n" + "        id\n" + "        title\n" + "      }\n" + "    }\n" + "  }\n" + "}")

        /**
         * The returned name matches the operation name declared at the start of the query text.
         */
        val operationName: OperationName = object : OperationName {
            override fun name(): String {
                return "LivePrograms"
            }
        }
    }


    /**
     * programs is nullable because its ResponseField passes true as the optional flag.
     */
    data class Data(
        val programs: Programs?,
    ): graphql.OperationData {
        companion object {
            /**
             * The arguments map repeats the values written into the query text; responseName and
             * fieldName are both programs because the query uses no alias.
             */
            val fields: Array<ResponseField> = arrayOf(
                ResponseField(
                    ResponseField.Type.OBJECT,
                    "programs",
                    "programs",
                    mapOf("mediaType" to "[LIVE]", "programTypes" to listOf("EPISODE")),
                    true,
                    listOf()
                )
            )
        }
    }

    /**
     * One programs result: a required __typename and an optional list whose elements may also be
     * null.
     */
    data class Programs(
        val __typename: String, val items: List<Item?>?,
    ) {
        companion object {
            val fields: Array<ResponseField> = arrayOf(
                ResponseField(
                    ResponseField.Type.STRING,
                    "__typename",
                    "__typename",
                    mapOf(),
                    false,
                    listOf()
                ),
                ResponseField(ResponseField.Type.LIST, "items", "items", mapOf(), true, listOf())
            )

            /**
             * Reads by position in fields: index 0 is __typename and index 1 is items.
             */
            operator fun invoke(reader: ResponseReader): Programs {
                val responseFields = fields
                // __typename is declared non-optional, so a null from the reader fails here with a
                // NullPointerException and no Programs is built.
                val typename = reader.readString(responseFields[0])!!
                // Each list element is read as an object and built by Item.invoke; items is null
                // when the reader returns null for the field.
                val items = reader.readList<Item>(
                    responseFields[1]
                ) { listItemReader ->
                    listItemReader.readObject<Item> { objectReader -> Item.invoke(objectReader) }
                }
                return Programs(typename, items)
            }
        }
    }

    /**
     * One program entry; apart from __typename every property is nullable, matching the optional
     * flags in fields, and epgDate and updated are Any? because they are read with
     * readCustomType<Any> for CustomType.LONG.
     */
    data class Item(
        val __typename: String,
        val id: String?,
        val guid: String?,
        val slug: String?,
        val title: String?,
        val seriesEpisodeNumber: Int?,
        val tvSeasonEpisodeNumber: Int?,
        val tvSeasonId: String?,
        val seasonNumber: Int?,
        val epgDate: Any?,
        val updated: Any?,
        val imageMedia: List<ImageMedium?>?,
        val seriesTvSeasons: List<SeriesTvSeason?>?,
        val media: List<Medium?>?,
        val series: Series?,
    ) {
        companion object {
            /**
             * Fifteen entries, indices 0 to 14, in the same order as the item selection in the
             * query and the constructor; invoke reads each by that index.
             */
            val fields: Array<ResponseField> = arrayOf(
                ResponseField(
                    ResponseField.Type.STRING,
                    "__typename",
                    "__typename",
                    mapOf(),
                    false,
                    listOf()
                ),
                ResponseField(ResponseField.Type.STRING, "id", "id", mapOf(), true, listOf()),
                ResponseField(ResponseField.Type.STRING, "guid", "guid", mapOf(), true, listOf()),
                ResponseField(ResponseField.Type.STRING, "slug", "slug", mapOf(), true, listOf()),
                ResponseField(ResponseField.Type.STRING, "title", "title", mapOf(), true, listOf()),
                ResponseField(
                    ResponseField.Type.INT,
                    "seriesEpisodeNumber",
                    "seriesEpisodeNumber",
                    mapOf(),
                    true,
                    listOf()
                ),
                ResponseField(
                    ResponseField.Type.INT,
                    "tvSeasonEpisodeNumber",
                    "tvSeasonEpisodeNumber",
                    mapOf(),
                    true,
                    listOf()
                ),
                ResponseField(
                    ResponseField.Type.STRING,
                    "tvSeasonId",
                    "tvSeasonId",
                    mapOf(),
                    true,
                    listOf()
                ),
                ResponseField(
                    ResponseField.Type.INT,
                    "seasonNumber",
                    "seasonNumber",
                    mapOf(),
                    true,
                    listOf()
                ),
                ResponseField.forCustomType(
                    "epgDate",
                    "epgDate",
                    mapOf(),
                    true,
                    CustomType.LONG,
                    listOf()
                ),
                ResponseField.forCustomType(
                    "updated",
                    "updated",
                    mapOf(),
                    true,
                    CustomType.LONG,
                    listOf()
                ),
                ResponseField(ResponseField.Type.LIST, "imageMedia", "imageMedia", mapOf(), true, listOf()),
                ResponseField(
                    ResponseField.Type.LIST,
                    "seriesTvSeasons",
                    "seriesTvSeasons",
                    mapOf(),
                    true,
                    listOf()
                ),
                ResponseField(ResponseField.Type.LIST, "media", "media", mapOf(), true, listOf()),
                ResponseField(
                    ResponseField.Type.OBJECT,
                    "series",
                    "series",
                    mapOf(),
                    true,
                    listOf()
                )
            )

            /**
             * Reads strictly by index; for example seriesEpisodeNumber is responseFields[5] and is
             * read with readInt because entry 5 has Type.INT.
             */
            operator fun invoke(reader: ResponseReader): Item {
                val responseFields = fields
                // As in Programs, a null __typename ends the parse here with a
                // NullPointerException.
                val typename = reader.readString(responseFields[0])!!
                val id = reader.readString(responseFields[1])
                val guid = reader.readString(responseFields[2])
                val slug = reader.readString(responseFields[3])
                val title = reader.readString(responseFields[4])
                val seriesEpisodeNumber = reader.readInt(responseFields[5])
                val tvSeasonEpisodeNumber = reader.readInt(responseFields[6])
                val tvSeasonId = reader.readString(responseFields[7])
                val seasonNumber = reader.readInt(responseFields[8])
                // Entries 9 and 10 are built by forCustomType, which yields a CustomTypeField; the
                // casts throw ClassCastException if either entry becomes a plain ResponseField.
                val epgDate = reader.readCustomType<Any>(responseFields[9] as ResponseField.CustomTypeField)
                val updated = reader.readCustomType<Any>(responseFields[10] as ResponseField.CustomTypeField)
                // Each image is built by ImageMedium.invoke; both the list and its elements can be
                // null.
                val imageMedia = reader.readList<ImageMedium>(responseFields[11]) { listItemReader ->
                    listItemReader.readObject<ImageMedium> { objectReader -> ImageMedium.invoke(objectReader) }
                }
                // SeriesTvSeason has no invoke, so a new LiveProgramsQuerySeriesTvSeasonMapper is created for each
                // element.
                val seriesTvSeasons = reader.readList<SeriesTvSeason>(responseFields[12]) { listItemReader ->
                    listItemReader.readObject<SeriesTvSeason> { objectReader -> LiveProgramsQuerySeriesTvSeasonMapper().map(objectReader) }
                }
                // Media elements go through Medium.invoke in the same way as images.
                val media = reader.readList<Medium>(responseFields[13]) { listItemReader ->
                    listItemReader.readObject<Medium> { objectReader -> Medium.invoke(objectReader) }
                }
                // series is a single nested object, not a list, so readObject is used directly; it
                // is null when the reader returns no object.
                val series = reader.readObject<Series>(responseFields[14]) { objectReader ->
                    Series.invoke(objectReader)
                }
                // Arguments are positional and several neighbours share a type, so a swap in this
                // order would still compile but fill the wrong properties.
                return Item(
                    typename,
                    id,
                    guid,
                    slug,
                    title,
                    seriesEpisodeNumber,
                    tvSeasonEpisodeNumber,
                    tvSeasonId,
                    seasonNumber,
                    epgDate,
                    updated,
                    imageMedia,
                    seriesTvSeasons,
                    media,
                    series
                )
            }
        }
    }

    /**
     * One image entry; type is converted from the raw enum string into ImageMediaType.
     */
    data class ImageMedium (
        val __typename: String,
        val url: String?,
        val label: String?,
        val type: ImageMediaType?,
    ) {
        companion object {
            /**
             * type is an ENUM field, but invoke reads it with readString and converts it itself.
             */
            val fields: Array<ResponseField> = arrayOf(
                ResponseField(
                    ResponseField.Type.STRING,
                    "__typename",
                    "__typename",
                    mapOf(),
                    false,
                    listOf()
                ),
                ResponseField(ResponseField.Type.STRING, "url", "url", mapOf(), true, listOf()),
                ResponseField(ResponseField.Type.STRING, "label", "label", mapOf(), true, listOf()),
                ResponseField(ResponseField.Type.ENUM, "type", "type", mapOf(), true, listOf())
            )

            operator fun invoke(reader: ResponseReader): ImageMedium {
                val responseFields = fields
                val typename = reader.readString(responseFields[0])!!
                val url = reader.readString(responseFields[1])
                val label = reader.readString(responseFields[2])
                val rawType = reader.readString(responseFields[3])
                // A missing type stays null; a present string goes through
                // ImageMediaType.safeValueOf, whose result becomes the type property.
                val type = if (rawType != null) ImageMediaType.safeValueOf(rawType) else null
                return ImageMedium(typename, url, label, type)
            }
        }
    }

    /**
     * Parsed by LiveProgramsQuerySeriesTvSeasonMapper, because this companion declares only fields.
     */
    data class SeriesTvSeason(
        val __typename: String,
        val title: String?,
    ) {
        /**
         * Index 0 is the required __typename and index 1 the optional title, the same order as the
         * seriesTvSeasons selection in the query.
         */
        companion object {
            val fields: Array<ResponseField> = arrayOf(
                ResponseField(
                    ResponseField.Type.STRING,
                    "__typename",
                    "__typename",
                    mapOf(),
                    false,
                    listOf()
                ),
                ResponseField(ResponseField.Type.STRING, "title", "title", mapOf(), true, listOf())
            )
        }
    }

    /**
     * One media entry, holding only its typename and a MediaType converted from the raw enum
     * string.
     */
    data class Medium(
        val __typename: String,
        val type: MediaType?,
    ) {
        companion object {
            /**
             * Index 0 is __typename and index 1 is the ENUM type field, which invoke reads as a
             * string.
             */
            val fields: Array<ResponseField> = arrayOf(

                ResponseField(
                    ResponseField.Type.STRING,
                    "__typename",
                    "__typename",
                    mapOf(),
                    false,
                    listOf()
                ),
                ResponseField(ResponseField.Type.ENUM, "type", "type", mapOf(), true, listOf())
            )

            operator fun invoke(reader: ResponseReader): Medium {
                val responseFields = fields
                val typename = reader.readString(responseFields[0])!!
                val rawType = reader.readString(responseFields[1])
                // A null raw type stays null; otherwise MediaType.safeValueOf converts the string,
                // mirroring ImageMedium.invoke.
                val type = if (rawType != null) MediaType.safeValueOf(rawType) else null
                return Medium(typename, type)
            }
        }
    }

    /**
     * The series an item belongs to, read as a single object rather than a list.
     */
    data class Series(
        val __typename: String,
        val id: String?,
        val title: String?,
    ) {
        companion object {
            /**
             * Indices 0 to 2 hold __typename, id and title, the same order as the series selection
             * in the query.
             */
            val fields: Array<ResponseField> = arrayOf(
                ResponseField(
                    ResponseField.Type.STRING,
                    "__typename",
                    "__typename",
                    mapOf(),
                    false,
                    listOf()
                ),
                ResponseField(ResponseField.Type.STRING, "id", "id", mapOf(), true, listOf()),
                ResponseField(ResponseField.Type.STRING, "title", "title", mapOf(), true, listOf())
            )

            operator fun invoke(reader: ResponseReader): Series {
                val responseFields = fields
                val typename = reader.readString(responseFields[0])!!
                val id = reader.readString(responseFields[1])
                val title = reader.readString(responseFields[2])
                return Series(typename, id, title)
            }
        }
    }

}
