/*
 * Describes one GraphQL operation that fetches a page of episode programs for a series season, and
 * turns its response into nested typed data classes. The four constructor values feed both the
 * variable map and the input marshaller, which fill the $-variables named in QUERY_DOCUMENT and in
 * the argument map of Data's single field. Parsing runs top down: Episodes.map reads each item
 * with Item.map, which in turn calls the Series, ImageMedium, Medium and Rating mappers. Each
 * nested type reads its fields by index into its own RESPONSE_FIELDS array, so that array's order
 * and the indexes used in map must stay aligned.
 */
package nl.raltalin.kijk.graphql

import api.CustomTypeField
import api.FieldType
import api.OperationData
import api.OperationName
import api.Query
import api.ResponseField
import api.ScalarTypeAdapters
import api.Variables
import bytes.ByteString
import com.bumptech.glide.c
import input.InputFieldWriter
import mapping.InputMarshaller
import mapping.ResponseMapper
import nl.raltalin.kijk.graphql.type.CustomType
import nl.raltalin.kijk.graphql.type.ImageMediaType
import nl.raltalin.kijk.graphql.type.MediaType
import app.onetrust.util.OtUtils
import response.ResponseReader
import text.CmpFlags

/**
 * Equality and hashCode come only from the four constructor values; the variables property lives
 * in the class body and is left out of them.
 */
data class GetFormatEpisodesQuery(
    val seriesId: String,
    val seasonId: String,
    val limit: Int,
    val offset: Int
) : Query<GetFormatEpisodesQuery.Data, GetFormatEpisodesQuery.Data, Variables> {

    /**
     * Built once per instance and marked transient so JVM serialization skips it; valueMap and
     * marshaller both read the constructor values, so their four names must match the $-variables
     * of QUERY_DOCUMENT.
     */
    @Transient private val variables: Variables = object : Variables() {
        override fun valueMap(): Map<String, Any> {
            // A fresh map is built on each call, so changing a returned map has no effect on later
            // calls.
            val result = mutableMapOf<String, Any>()

            result["seriesId"] = seriesId
            result["seasonId"] = seasonId
            result["limit"] = limit
            // With limit 20 and offset 40 the map holds limit=20 and offset=40; the server gets
            // offset under the argument name skip through the argument map in Data.
            result["offset"] = offset

            return result
        }

        override fun marshaller(): InputMarshaller {
            return object : InputMarshaller {
                /**
                 * Writes the same four values in typed form, strings with writeString and the two
                 * counts with writeInt, to match the String! and Int! declarations in the query
                 * text.
                 */
                override fun marshal(writer: InputFieldWriter) {
                    writer.writeString("seriesId", seriesId)
                    writer.writeString("seasonId", seasonId)
                    writer.writeInt("limit", limit)
                    writer.writeInt("offset", offset)
                }
            }
        }

    }

    /**
     * Returns a new mapper object on every call.
     */
    override fun responseFieldMapper(): ResponseMapper<Data> {
        return GetFormatEpisodesQueryDataMapper()
    }

    override fun queryDocument(): String {
        return QUERY_DOCUMENT
    }

    /**
     * Hands this query and the caller's three flags unchanged to OtUtils.serializeOperation, which
     * builds the request body.
     */
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        return OtUtils.serializeOperation(
                this,
                autoPersistQueries,
                withQueryDocument,
                scalarTypeAdapters)
    }

    /**
     * Fixed identifier, the same for every instance whatever the variable values are.
     */
    override fun operationId(): String {
        return "d40c47fdfb6985914d11e271d992db2ce8ed67806295c5b82443ef4426a4fed2"
    }

    /**
     * Returns the parsed data as is, including null, since the query's data type and wrapped type
     * are both Data.
     */
    override fun wrapData(data: Data?): Data? {
        return data
    }

    override fun variables(): Variables {
        return variables
    }

    override fun name(): OperationName {
        return OPERATION_NAME
    }

    /**
     * Root of the response; its one property is typed nullable, so a Data can hold no episodes
     * object at all.
     */
    data class Data(
        val episodes: Episodes?
    ) : OperationData {

        companion object {
            /**
             * The single field is exposed under the alias episodes but requested as the server
             * field programs; each map with kind Variable names a query variable, so skip takes
             * the value of offset and tvSeasonId takes that of seasonId.
             */
            val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField(
                    FieldType.OBJECT,
                    "episodes",
                    "programs",
                    mapOf(
                        "programTypes" to c.z("EPISODE"),
                        "tvSeasonId" to mapOf("kind" to "Variable", "variableName" to "seasonId"),
                        "seriesId" to mapOf("kind" to "Variable", "variableName" to "seriesId"),
                        "limit" to mapOf("kind" to "Variable", "variableName" to "limit"),
                        "skip" to mapOf("kind" to "Variable", "variableName" to "offset")
                    ),
                    true,
                    emptyList()
                )
            )
        }
    }

    /**
     * Page wrapper around the returned programs; both the wrapper's items list and each of its
     * elements are typed nullable.
     */
    data class Episodes(
        val __typename: String,
        val items: List<Item?>?
    ) {

        companion object {
            val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField(FieldType.STRING, "__typename", "__typename", emptyMap(), false, emptyList()),
                ResponseField(FieldType.LIST, "items", "items", emptyMap(), true, emptyList())
            )

            /**
             * __typename is forced non-null with !!, so a response without it throws
             * NullPointerException here; each inner lambda gets its own reader for one list
             * element, and that element is read as an object and mapped with Item.map.
             */
            fun map(reader: ResponseReader): Episodes {
                return Episodes(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    items = reader.readList(RESPONSE_FIELDS[1]) { reader -> reader.readObject { reader -> Item.map(reader) } })
            }
        }
    }

    data class Item(
        val __typename: String,
        val id: String?,
        val guid: String?,
        val title: String?,
        val seasonNumber: Int?,
        val seriesEpisodeNumber: Int?,
        val tvSeasonEpisodeNumber: Int?,
        val tvSeasonId: String?,
        val epgDate: Any?,
        val updated: Any?,
        val duration: Double?,
        val seriesId: String?,
        val metadata: Any?,
        val series: Series?,
        val imageMedia: List<ImageMedium?>?,
        val media: List<Medium?>?,
        val ratings: List<Rating?>?
    ) {

        companion object {
            /**
             * Entries are read by position in map, so index 0 must stay __typename and the order
             * must follow the map calls below; index 8 is cast to CustomTypeField there, so
             * replacing it with another field kind would throw ClassCastException.
             */
            val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                c.t("__typename", "__typename", false),
                c.t("id", "id", true),
                c.t("guid", "guid", true),
                c.t("title", "title", true),
                c.q("seasonNumber", "seasonNumber"),
                c.q("seriesEpisodeNumber", "seriesEpisodeNumber"),
                c.q("tvSeasonEpisodeNumber", "tvSeasonEpisodeNumber"),
                c.t("tvSeasonId", "tvSeasonId", true),
                c.m("epgDate", "epgDate", CustomType.LONG),
                c.m("updated", "updated", CustomType.LONG),
                c.n("duration", "duration"),
                c.t("seriesId", "seriesId", true),
                c.m("metadata", "metadata", CustomType.JSON),
                c.s("series", "series", null),
                c.r("imageMedia", "imageMedia", true),
                c.r("media", "media", true),
                c.r("ratings", "ratings", true)
            )

            /**
             * Reads all seventeen entries in array order; epgDate, updated and metadata come back
             * from readCustomType as untyped values, and the series object and the three lists are
             * each mapped by the matching nested type's map.
             */
            fun map(reader: ResponseReader): Item {
                return Item(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    id = reader.readString(RESPONSE_FIELDS[1]),
                    guid = reader.readString(RESPONSE_FIELDS[2]),
                    title = reader.readString(RESPONSE_FIELDS[3]),
                    seasonNumber = reader.readInt(RESPONSE_FIELDS[4]),
                    seriesEpisodeNumber = reader.readInt(RESPONSE_FIELDS[5]),
                    tvSeasonEpisodeNumber = reader.readInt(RESPONSE_FIELDS[6]),
                    tvSeasonId = reader.readString(RESPONSE_FIELDS[7]),
                    epgDate = reader.readCustomType(RESPONSE_FIELDS[8] as CustomTypeField),
                    updated = reader.readCustomType(RESPONSE_FIELDS[9] as CustomTypeField),
                    duration = reader.readDouble(RESPONSE_FIELDS[10]),
                    seriesId = reader.readString(RESPONSE_FIELDS[11]),
                    metadata = reader.readCustomType(RESPONSE_FIELDS[12] as CustomTypeField),
                    series = reader.readObject(RESPONSE_FIELDS[13]) { reader -> Series.map(reader) },
                    imageMedia = reader.readList(RESPONSE_FIELDS[14]) { reader -> reader.readObject { reader -> ImageMedium.map(reader) } },
                    media = reader.readList(RESPONSE_FIELDS[15]) { reader -> reader.readObject { reader -> Medium.map(reader) } },
                    ratings = reader.readList(RESPONSE_FIELDS[16]) { reader -> reader.readObject { reader -> Rating.map(reader) } })
            }
        }
    }

    /**
     * Series summary nested inside each item; only __typename is required, the other three
     * properties may be null.
     */
    data class Series(
        val __typename: String,
        val id: String?,
        val title: String?,
        val slug: String?
    ) {

        companion object {
            val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                c.t("__typename", "__typename", false),
                c.t("id", "id", true),
                c.t("title", "title", true),
                c.t("slug", "slug", true)
            )

            /**
             * Reads the four entries in array order, forcing __typename non-null with !! so a
             * response without it throws here.
             */
            fun map(reader: ResponseReader): Series {
                return Series(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    id = reader.readString(RESPONSE_FIELDS[1]),
                    title = reader.readString(RESPONSE_FIELDS[2]),
                    slug = reader.readString(RESPONSE_FIELDS[3]))
            }
        }
    }

    data class ImageMedium(
        val __typename: String,
        val url: String? /* kotlin.String? */,
        val label: String? /* kotlin.String? */,
        val type: ImageMediaType?
    ) {

        companion object {
            val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                c.t("__typename", "__typename", false),
                c.t("url", "url", true),
                c.t("label", "label", true),
                c.o()
            )

            /**
             * The type is read as a string and converted with ImageMediaType.safeValueOf; a null
             * string gives a null type without calling the conversion.
             */
            fun map(reader: ResponseReader): ImageMedium {
                return ImageMedium(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    url = reader.readString(RESPONSE_FIELDS[1]),
                    label = reader.readString(RESPONSE_FIELDS[2]),
                    type = reader.readString(RESPONSE_FIELDS[3])?.let { ImageMediaType.safeValueOf(it) })
            }
        }
    }

    data class Medium(
        val __typename: String,
        val availableDate: String?,
        val availabilityState: Boolean?,
        val expirationDate: String?,
        val type: MediaType?
    ) {

        companion object {
            val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                c.t("__typename", "__typename", false),
                c.t("availableDate", "availableDate", true),
                c.l("availabilityState", "availabilityState"),
                c.t("expirationDate", "expirationDate", true),
                c.o()
            )

            /**
             * The type at index 4 is read as a string and converted with MediaType.safeValueOf
             * only when it is non-null; availabilityState is read as a nullable Boolean.
             */
            fun map(reader: ResponseReader): Medium {
                return Medium(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    availableDate = reader.readString(RESPONSE_FIELDS[1]),
                    availabilityState = reader.readBoolean(RESPONSE_FIELDS[2]),
                    expirationDate = reader.readString(RESPONSE_FIELDS[3]),
                    type = reader.readString(RESPONSE_FIELDS[4])?.let { MediaType.safeValueOf(it) })
            }
        }
    }

    /**
     * Rating entry of an item; subRatings holds plain strings, not nested objects.
     */
    data class Rating(
        val __typename: String,
        val rating: String? /* kotlin.String? */,
        val subRatings: List<String?>?
    ) {

        companion object {
            val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                c.t("__typename", "__typename", false),
                c.t("rating", "rating", true),
                c.r("subRatings", "subRatings", true)
            )

            /**
             * Each subRatings element is read with readString on the element reader rather than
             * with readObject, because the list holds scalars.
             */
            fun map(reader: ResponseReader): Rating {
                return Rating(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    rating = reader.readString(RESPONSE_FIELDS[1]),
                    subRatings = reader.readList(RESPONSE_FIELDS[2]) { reader -> reader.readString() })
            }
        }
    }

    /**
     * Holds the operation name and query text shared by all instances; the text passes through
     * CmpFlags.normalizeQuery once, when the companion is initialized.
     */
    companion object {
        /**
         * Must match the operation name written after the word query in QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String {
                return "GetFormatEpisodes"
            }
        }

        /**
         * The query to execute.
         */
        val QUERY_DOCUMENT: String = CmpFlags.normalizeQuery("query GetFormatEpisodes(\$seriesId: String!, \$seasonId: String!, \$limit: Int!, \$offset: Int!) {\n" +
            "  episodes: programs(programTypes: [EPISODE], tvSeasonId: \$seasonId, seriesId: \$seriesId, limit: \$limit, skip: \$offset) {\n" +
            "    __typename\n" +
            "    items {\n" +
            "      __typename\n" +
            "      id\n" +
            "      guid\n" +
            "      title\n" +
            "      seasonNumber\n" +
            "      seriesEpisodeNumber\n" +
            "      tvSeasonEpisodeNumber\n" +
            "      tvSeasonId\n" +
            "      epgDate\n" +
            "      updated\n" +
            "      duration\n" +
            "      seriesId\n" +
            "      metadata\n" +
            "      series {\n" +
            "        __typename\n" +
            "        id\n" +
            "        title\n" +
            "        slug\n" +
            "      }\n" +
            "      imageMedia {\n" +
            "        __typename\n" +
            "        url\n" +
            "        label\n" +
            "        type\n" +
            "      }\n" +
            "      media {\n" +
            "        __typename\n" +
            "        availableDate\n" +
            "        availabilityState\n" +
            "        expirationDate\n" +
            "        type\n" +
            "      }\n" +
            "      ratings {\n" +
            "        __typename\n" +
            "        rating\n" +
            "        subRatings\n" +
            "      }\n" +
            "    }\n" +
            "  }\n" +
            "}")
    }
}
