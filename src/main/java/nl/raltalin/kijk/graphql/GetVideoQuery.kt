/*
 * Builds a GraphQL request that asks for one program by guid and turns the JSON reply into
 * immutable Kotlin data classes. GetVideoQuery carries the optional guid input and hands the
 * Apollo runtime a fixed operation id, the minified query text and its variables. The runtime
 * calls responseFieldMapper, whose reader walks down through Data, Programs and Item into the
 * nested list and object types. Each nested type reads its fields by position from its companion
 * FIELDS array, so each array must stay in step with its invoke method and with the selection set
 * in QUERY_DOCUMENT.
 */
package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import graphql.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import nl.raltalin.kijk.graphql.type.CustomType
import nl.raltalin.kijk.graphql.type.ImageMediaType
import nl.raltalin.kijk.graphql.type.MediaType
import nl.raltalin.kijk.graphql.type.ProgramType
import okio.ByteString

/**
 * Only guid is a constructor property, so equals, hashCode and copy for this data class compare
 * and copy the guid input alone. The variables object below is not part of them.
 */
data class GetVideoQuery(
    val guid: Input<String>,
) : Query<GetVideoQuery.Data, GetVideoQuery.Data, Operation.Variables> {
    /**
     * Returns a fixed string. Nothing in this file derives it from QUERY_DOCUMENT, so editing the
     * query text leaves this id unchanged.
     */
    override fun operationId(): String = "462fd8e3d5eb26c97ea72b7749075518806f3b413327b60eeb278576fa3ef426"

    override fun queryDocument(): String = QUERY_DOCUMENT

    /**
     * The operation's data type and its wrapped type are both Data, so the parsed value is passed
     * through as is, null included.
     */
    override fun wrapData(data: Data?): Data? = data

    /**
     * Hands out the same object on every call, and that object reads guid from this instance each
     * time it is asked.
     */
    override fun variables(): Operation.Variables = variablesBinding

    // Only a guid that was explicitly set is sent along with the query.
    @Transient
    private val variablesBinding = object : Operation.Variables() {
        // Writes guid only when the input is defined. For example, a defined input holding "abc"
        // writes guid = "abc", and a defined input holding null writes guid = null. An undefined
        // input writes no entry at all.
        override fun marshaller(): InputFieldMarshaller {
            return InputFieldMarshaller.invoke { writer ->
                if (this@GetVideoQuery.guid.defined) {
                    writer.writeString("guid", this@GetVideoQuery.guid.value)
                }
            }
        }

        // Must apply the same defined check as marshaller. For a defined "abc" the result is
        // {guid=abc}, and for an undefined input it is an empty map.
        override fun valueMap(): Map<String, Any?> {
            val result = mutableMapOf<String, Any?>()
            if (this@GetVideoQuery.guid.defined) {
                result["guid"] = this@GetVideoQuery.guid.value
            }
            return result
        }
    }

    /**
     * Data(it) takes a ResponseReader, not a Programs?, so it resolves to Data's companion invoke
     * operator rather than the constructor.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return ResponseFieldMapper.invoke { Data(it) }
    }

    override fun name(): OperationName = OPERATION_NAME

    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString {
        // Delegates to the library composer and passes this query so that the operation id,
        // document, name and variables above are used together with the given flags.
        return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
    }

    companion object {
        /**
         * Minified once, when the companion object is initialised. The single $guid variable is
         * wrapped in a list literal for the programs argument. Every field selected here needs a
         * matching FIELDS entry and reader call in the nested types below.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            "query GetVideo(\$guid: String) {\n" +
            "  programs(guid: [\$guid]) {\n" +
            "    __typename\n" +
            "    items {\n" +
            "      __typename\n" +
            "      id\n" +
            "      guid\n" +
            "      seriesId\n" +
            "      type\n" +
            "      title\n" +
            "      displayGenre\n" +
            "      longDescription\n" +
            "      seasonNumber\n" +
            "      seriesEpisodeNumber\n" +
            "      tvSeasonEpisodeNumber\n" +
            "      tvSeasonId\n" +
            "      epgDate\n" +
            "      updated\n" +
            "      ratings {\n" +
            "        __typename\n" +
            "        rating\n" +
            "        subRatings\n" +
            "      }\n" +
            "      imageMedia {\n" +
            "        __typename\n" +
            "        url\n" +
            "        label\n" +
            "        type\n" +
            "      }\n" +
            "      duration\n" +
            "      metadata\n" +
            "      tracks {\n" +
            "        __typename\n" +
            "        type\n" +
            "        file\n" +
            "        kind\n" +
            "        label\n" +
            "      }\n" +
            "      sources {\n" +
            "        __typename\n" +
            "        type\n" +
            "        file\n" +
            "        drm\n" +
            "      }\n" +
            "      series {\n" +
            "        __typename\n" +
            "        id\n" +
            "        title\n" +
            "        slug\n" +
            "        imageMedia {\n" +
            "          __typename\n" +
            "          url\n" +
            "          label\n" +
            "          type\n" +
            "        }\n" +
            "      }\n" +
            "      media {\n" +
            "        __typename\n" +
            "        availableDate\n" +
            "        availabilityState\n" +
            "        expirationDate\n" +
            "        type\n" +
            "      }\n" +
            "    }\n" +
            "  }\n" +
            "}"
        )

        /**
         * The name given here is the name declared after the query keyword in QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String {
                return "GetVideo"
            }
        }
    }

    /**
     * Root of the parsed reply. programs is nullable because its field entry below is marked as
     * nullable, and readObject can return null.
     */
    data class Data(
        val programs: Programs?,
    ) : graphql.OperationData {
        companion object {
            /**
             * The programs field declares a guid argument whose value refers to the query variable
             * named guid, in a kind/variableName map, rather than holding a literal value.
             */
            val FIELDS = arrayOf(
                ResponseField(
                    ResponseField.Type.OBJECT,
                    "programs",
                    "programs",
                    mapOf(
                        "guid" to com.bumptech.glide.c.z(
                            mapOf("kind" to "Variable", "variableName" to "guid")
                        )
                    ),
                    true,
                    emptyList()
                ),
            )

            /**
             * A missing or null programs object gives Data(null) instead of throwing.
             */
            operator fun invoke(reader: ResponseReader): Data {
                val programs = reader.readObject<Programs>(FIELDS[0]) { objectReader -> Programs(objectReader) }
                return Data(programs)
            }

            /**
             * Each Mapper in this file wraps its companion invoke in a ResponseFieldMapper, so it
             * parses exactly as invoke does.
             */
            fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { invoke(it) }
        }
    }

    /**
     * Container returned by programs. items can be null, and any entry inside it can also be null.
     */
    data class Programs(
        val __typename: String,

        val items: List<Item?>?,
    ) {
        companion object {
            val FIELDS = arrayOf(
                ResponseField(ResponseField.Type.STRING, "__typename", "__typename", emptyMap(), false, emptyList()),
                ResponseField(ResponseField.Type.LIST, "items", "items", emptyMap(), true, emptyList()),
            )

            operator fun invoke(reader: ResponseReader): Programs {
                // __typename is required here and in every nested type. A null value throws a
                // NullPointerException at the !! and aborts the whole parse.
                val __typename = reader.readString(FIELDS[0])!!
                // Each list element is read as an object and built through Item's invoke.
                val items = reader.readList<Item>(FIELDS[1]) { listItemReader ->
                    listItemReader.readObject<Item> { objectReader -> Item(objectReader) }
                }
                return Programs(__typename, items)
            }

            fun Mapper(): ResponseFieldMapper<Programs> = ResponseFieldMapper.invoke { invoke(it) }
        }
    }

    /**
     * One program record. Apart from __typename and sources, every property is nullable and keeps
     * null when the reply omits the field or sends null for it.
     */
    data class Item(
        val __typename: String,

        val id: String?,

        val guid: String?,

        val seriesId: String?,

        val type: ProgramType?,

        val title: String?,

        val displayGenre: String?,

        val longDescription: String?,

        val seasonNumber: Int?,

        val seriesEpisodeNumber: Int?,

        val tvSeasonEpisodeNumber: Int?,

        val tvSeasonId: String?,

        val epgDate: Any?,

        val updated: Any?,

        val ratings: List<Rating?>?,

        val imageMedia: List<ImageMedium?>?,

        val duration: Double?,

        val metadata: Any?,

        val tracks: List<Track?>?,

        val sources: List<Source>,

        val series: Series?,

        val media: List<Medium?>?,
    ) {
        companion object {
            /**
             * invoke reads these entries by index: 0 is __typename, 4 is type, 12 and 13 are the
             * dates, 17 is metadata, 19 is sources, 20 is series and 21 is media. Inserting or
             * reordering an entry shifts every later read.
             */
            val FIELDS = arrayOf(
                com.bumptech.glide.c.t("__typename", "__typename", false),
                com.bumptech.glide.c.t("id", "id", true),
                com.bumptech.glide.c.t("guid", "guid", true),
                com.bumptech.glide.c.t("seriesId", "seriesId", true),
                com.bumptech.glide.c.o(),
                com.bumptech.glide.c.t("title", "title", true),
                com.bumptech.glide.c.t("displayGenre", "displayGenre", true),
                com.bumptech.glide.c.t("longDescription", "longDescription", true),
                com.bumptech.glide.c.q("seasonNumber", "seasonNumber"),
                com.bumptech.glide.c.q("seriesEpisodeNumber", "seriesEpisodeNumber"),
                com.bumptech.glide.c.q("tvSeasonEpisodeNumber", "tvSeasonEpisodeNumber"),
                com.bumptech.glide.c.t("tvSeasonId", "tvSeasonId", true),
                com.bumptech.glide.c.m("epgDate", "epgDate", CustomType.LONG),
                com.bumptech.glide.c.m("updated", "updated", CustomType.LONG),
                com.bumptech.glide.c.r("ratings", "ratings", true),
                com.bumptech.glide.c.r("imageMedia", "imageMedia", true),
                com.bumptech.glide.c.n("duration", "duration"),
                com.bumptech.glide.c.m("metadata", "metadata", CustomType.JSON),
                com.bumptech.glide.c.r("tracks", "tracks", true),
                com.bumptech.glide.c.r("sources", "sources", false),
                com.bumptech.glide.c.s("series", "series", null),
                com.bumptech.glide.c.r("media", "media", true),
            )

            operator fun invoke(reader: ResponseReader): Item {
                // Reads the fields one after another in FIELDS order, each call using the entry at
                // its fixed index.
                val __typename = reader.readString(FIELDS[0])!!
                val id = reader.readString(FIELDS[1])
                val guid = reader.readString(FIELDS[2])
                val seriesId = reader.readString(FIELDS[3])
                // The raw string is mapped through ProgramType.safeValueOf. A null string skips
                // the conversion and leaves type null.
                val type = reader.readString(FIELDS[4])?.let { ProgramType.safeValueOf(it) }
                val title = reader.readString(FIELDS[5])
                val displayGenre = reader.readString(FIELDS[6])
                val longDescription = reader.readString(FIELDS[7])
                val seasonNumber = reader.readInt(FIELDS[8])
                val seriesEpisodeNumber = reader.readInt(FIELDS[9])
                val tvSeasonEpisodeNumber = reader.readInt(FIELDS[10])
                val tvSeasonId = reader.readString(FIELDS[11])
                // Entries 12, 13 and 17 must be custom-type fields, or this cast throws a
                // ClassCastException. Their values come back untyped as Any.
                val epgDate = reader.readCustomType<Any>(FIELDS[12] as ResponseField.CustomTypeField)
                val updated = reader.readCustomType<Any>(FIELDS[13] as ResponseField.CustomTypeField)
                val ratings = reader.readList<Rating>(FIELDS[14]) { listItemReader ->
                    listItemReader.readObject<Rating> { objectReader -> Rating(objectReader) }
                }
                val imageMedia = reader.readList<ImageMedium>(FIELDS[15]) { listItemReader ->
                    listItemReader.readObject<ImageMedium> { objectReader -> ImageMedium(objectReader) }
                }
                // duration is read as a Double even when the reply sends an integral value.
                val duration = reader.readDouble(FIELDS[16])
                val metadata = reader.readCustomType<Any>(FIELDS[17] as ResponseField.CustomTypeField)
                val tracks = reader.readList<Track>(FIELDS[18]) { listItemReader ->
                    listItemReader.readObject<Track> { objectReader -> Track(objectReader) }
                }
                // The sources list and each of its entries are required.
                val sources = reader.readList<Source>(FIELDS[19]) { listItemReader ->
                    listItemReader.readObject<Source> { objectReader -> Source(objectReader) }
                }!!.map { it!! }
                val series = reader.readObject<Series>(FIELDS[20]) { objectReader -> Series(objectReader) }
                val media = reader.readList<Medium>(FIELDS[21]) { listItemReader ->
                    listItemReader.readObject<Medium> { objectReader -> Medium(objectReader) }
                }
                // Arguments are positional and must follow the constructor's property order, which
                // is also the FIELDS order.
                return Item(
                    __typename, id, guid, seriesId, type, title, displayGenre, longDescription, seasonNumber,
                    seriesEpisodeNumber, tvSeasonEpisodeNumber, tvSeasonId, epgDate, updated, ratings, imageMedia,
                    duration, metadata, tracks, sources, series, media
                )
            }

            fun Mapper(): ResponseFieldMapper<Item> = ResponseFieldMapper.invoke { invoke(it) }
        }
    }

    /**
     * A rating entry. subRatings is a nullable list of nullable strings.
     */
    data class Rating(
        val __typename: String,

        val rating: String?,

        val subRatings: List<String?>?,
    ) {
        companion object {
            val FIELDS = arrayOf(
                com.bumptech.glide.c.t("__typename", "__typename", false),
                com.bumptech.glide.c.t("rating", "rating", true),
                com.bumptech.glide.c.r("subRatings", "subRatings", true),
            )

            operator fun invoke(reader: ResponseReader): Rating {
                val __typename = reader.readString(FIELDS[0])!!
                val rating = reader.readString(FIELDS[1])
                // Each element is read directly as a string, with no object reader involved.
                val subRatings = reader.readList<String>(FIELDS[2]) { listItemReader ->
                    listItemReader.readString()
                }
                return Rating(__typename, rating, subRatings)
            }

            fun Mapper(): ResponseFieldMapper<Rating> = ResponseFieldMapper.invoke { invoke(it) }
        }
    }

    /**
     * An image attached to the program itself. Its type string is converted through
     * ImageMediaType.safeValueOf.
     */
    data class ImageMedium(
        val __typename: String,

        val url: String?,

        val label: String?,

        val type: ImageMediaType?,
    ) {
        companion object {
            val FIELDS = arrayOf(
                com.bumptech.glide.c.t("__typename", "__typename", false),
                com.bumptech.glide.c.t("url", "url", true),
                com.bumptech.glide.c.t("label", "label", true),
                com.bumptech.glide.c.o(),
            )

            /**
             * The four reads follow FIELDS order, and index 3 holds the type entry.
             */
            operator fun invoke(reader: ResponseReader): ImageMedium {
                val __typename = reader.readString(FIELDS[0])!!
                val url = reader.readString(FIELDS[1])
                val label = reader.readString(FIELDS[2])
                val type = reader.readString(FIELDS[3])?.let { ImageMediaType.safeValueOf(it) }
                return ImageMedium(__typename, url, label, type)
            }

            fun Mapper(): ResponseFieldMapper<ImageMedium> = ResponseFieldMapper.invoke { invoke(it) }
        }
    }

    /**
     * A text track. Every property except __typename is a plain nullable string, with no enum
     * conversion.
     */
    data class Track(
        val __typename: String,

        val type: String?,

        val file: String?,

        val kind: String?,

        val label: String?,
    ) {
        companion object {
            val FIELDS = arrayOf(
                com.bumptech.glide.c.t("__typename", "__typename", false),
                com.bumptech.glide.c.t("type", "type", true),
                com.bumptech.glide.c.t("file", "file", true),
                com.bumptech.glide.c.t("kind", "kind", true),
                com.bumptech.glide.c.t("label", "label", true),
            )

            operator fun invoke(reader: ResponseReader): Track {
                val __typename = reader.readString(FIELDS[0])!!
                val type = reader.readString(FIELDS[1])
                val file = reader.readString(FIELDS[2])
                val kind = reader.readString(FIELDS[3])
                val label = reader.readString(FIELDS[4])
                return Track(__typename, type, file, kind, label)
            }

            fun Mapper(): ResponseFieldMapper<Track> = ResponseFieldMapper.invoke { invoke(it) }
        }
    }

    /**
     * A playable source. Unlike the other types here, type is a required string, and drm is kept
     * as untyped JSON.
     */
    data class Source(
        val __typename: String,

        val type: String,

        val file: String?,

        val drm: Any?,
    ) {
        companion object {
            val FIELDS = arrayOf(
                com.bumptech.glide.c.t("__typename", "__typename", false),
                com.bumptech.glide.c.t("type", "type", false),
                com.bumptech.glide.c.t("file", "file", true),
                com.bumptech.glide.c.m("drm", "drm", CustomType.JSON),
            )

            operator fun invoke(reader: ResponseReader): Source {
                val __typename = reader.readString(FIELDS[0])!!
                // A missing type throws here, and the throw fails the enclosing sources read as
                // well.
                val type = reader.readString(FIELDS[1])!!
                val file = reader.readString(FIELDS[2])
                // Index 3 must be a custom-type field for this cast to succeed.
                val drm = reader.readCustomType<Any>(FIELDS[3] as ResponseField.CustomTypeField)
                return Source(__typename, type, file, drm)
            }

            fun Mapper(): ResponseFieldMapper<Source> = ResponseFieldMapper.invoke { invoke(it) }
        }
    }

    /**
     * The series the program belongs to. Its images use ImageMedium1 rather than ImageMedium,
     * although both read the same four fields.
     */
    data class Series(
        val __typename: String,

        val id: String?,

        val title: String?,

        val slug: String?,

        val imageMedia: List<ImageMedium1?>?,
    ) {
        companion object {
            val FIELDS = arrayOf(
                com.bumptech.glide.c.t("__typename", "__typename", false),
                com.bumptech.glide.c.t("id", "id", true),
                com.bumptech.glide.c.t("title", "title", true),
                com.bumptech.glide.c.t("slug", "slug", true),
                com.bumptech.glide.c.r("imageMedia", "imageMedia", true),
            )

            operator fun invoke(reader: ResponseReader): Series {
                val __typename = reader.readString(FIELDS[0])!!
                val id = reader.readString(FIELDS[1])
                val title = reader.readString(FIELDS[2])
                val slug = reader.readString(FIELDS[3])
                // A null list stays null, and a null element stays as a null entry in the list.
                val imageMedia = reader.readList<ImageMedium1>(FIELDS[4]) { listItemReader ->
                    listItemReader.readObject<ImageMedium1> { objectReader -> ImageMedium1(objectReader) }
                }
                return Series(__typename, id, title, slug, imageMedia)
            }

            fun Mapper(): ResponseFieldMapper<Series> = ResponseFieldMapper.invoke { invoke(it) }
        }
    }

    /**
     * Same shape and parsing as ImageMedium, but used only for the images nested under Series.
     */
    data class ImageMedium1(
        val __typename: String,

        val url: String?,

        val label: String?,

        val type: ImageMediaType?,
    ) {
        companion object {
            val FIELDS = arrayOf(
                com.bumptech.glide.c.t("__typename", "__typename", false),
                com.bumptech.glide.c.t("url", "url", true),
                com.bumptech.glide.c.t("label", "label", true),
                com.bumptech.glide.c.o(),
            )

            operator fun invoke(reader: ResponseReader): ImageMedium1 {
                val __typename = reader.readString(FIELDS[0])!!
                val url = reader.readString(FIELDS[1])
                val label = reader.readString(FIELDS[2])
                val type = reader.readString(FIELDS[3])?.let { ImageMediaType.safeValueOf(it) }
                return ImageMedium1(__typename, url, label, type)
            }

            fun Mapper(): ResponseFieldMapper<ImageMedium1> = ResponseFieldMapper.invoke { invoke(it) }
        }
    }

    /**
     * Availability record for the program. The dates stay as raw strings and are not parsed here.
     */
    data class Medium(
        val __typename: String,

        val availableDate: String?,

        val availabilityState: Boolean?,

        val expirationDate: String?,

        val type: MediaType?,
    ) {
        companion object {
            val FIELDS = arrayOf(
                com.bumptech.glide.c.t("__typename", "__typename", false),
                com.bumptech.glide.c.t("availableDate", "availableDate", true),
                com.bumptech.glide.c.l("availabilityState", "availabilityState"),
                com.bumptech.glide.c.t("expirationDate", "expirationDate", true),
                com.bumptech.glide.c.o(),
            )

            operator fun invoke(reader: ResponseReader): Medium {
                val __typename = reader.readString(FIELDS[0])!!
                val availableDate = reader.readString(FIELDS[1])
                // availabilityState is read as a nullable Boolean, so a null or missing value
                // stays null rather than becoming false.
                val availabilityState = reader.readBoolean(FIELDS[2])
                val expirationDate = reader.readString(FIELDS[3])
                // Converted through MediaType.safeValueOf. A null string leaves type null.
                val type = reader.readString(FIELDS[4])?.let { MediaType.safeValueOf(it) }
                return Medium(__typename, availableDate, availabilityState, expirationDate, type)
            }

            fun Mapper(): ResponseFieldMapper<Medium> = ResponseFieldMapper.invoke { invoke(it) }
        }
    }
}
