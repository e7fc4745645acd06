/*
 * Defines a query that fetches one series' programs twice, once limited to episodes and once to
 * clips, each with its own limit, and parses the reply into nested data classes. The three
 * constructor values feed both the variables map and the marshaller, and the query document refers
 * to them by the same names. Each nested type keeps a RESPONSE_FIELDS array whose index order must
 * match the reads in its invoke. responseFieldMapper reads the two aliased objects, and each
 * nested reader is chosen by the numbered FormatProfileMapper passed at that step.
 */
package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import graphql.OperationData
import graphql.Query
import nl.raltalin.kijk.graphql.fragment.Items
import nl.raltalin.kijk.graphql.type.CustomType
import nl.raltalin.kijk.graphql.type.ImageMediaType
import nl.raltalin.kijk.graphql.type.MediaType

/**
 * The overview of a format page: its latest episodes and, under the shared items fragment, its
 * clips. Lists are read through FormatProfileMapper's branches.
 */
data class GetFormatOverviewQuery(
    val slug: String?,
    val episodesLimit: Int,
    val clipsLimit: Int
) : Query<GetFormatOverviewQuery.Data, GetFormatOverviewQuery.Data, Operation.Variables> {

    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // Keys must equal the variable names in QUERY_DOCUMENT and in the Variable arguments of
        // Data.RESPONSE_FIELDS; a null slug still appears as a key, with a null value.
        override fun valueMap(): Map<String, Any?> =
            mapOf("slug" to slug, "episodesLimit" to episodesLimit, "clipsLimit" to clipsLimit)

        // Writes the same three values as valueMap, so both must change together when a variable
        // is added or renamed.
        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
            writer.writeString("slug", slug)
            // The two limits are non-null Ints, so they are always sent with a value, unlike slug,
            // which may be null.
            writer.writeInt("episodesLimit", episodesLimit)
            writer.writeInt("clipsLimit", clipsLimit)
        }
    }

    /**
     * Returns the fixed companion id, the same for every instance whatever its variables.
     */
    override fun operationId(): String = OPERATION_ID

    /**
     * Returns the text minified once in the companion, not rebuilt on each call.
     */
    override fun queryDocument(): String = QUERY_DOCUMENT

    /**
     * Returns the same object on every call, built from this instance's values.
     */
    override fun variables(): Operation.Variables = variables

    override fun name(): OperationName = OPERATION_NAME

    /**
     * Returns data unchanged, since Data is both the parsed type and the type callers receive.
     */
    override fun wrapData(data: Data?): Data? = data

    /**
     * Reads episodes from index 0 and clips from index 1; if a reader returns another type, the
     * cast throws ClassCastException here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader ->
        Data(
            reader.readObject(Data.RESPONSE_FIELDS[0], FormatProfileMapper(2)) as Episodes?,
            reader.readObject(Data.RESPONSE_FIELDS[1], FormatProfileMapper(3)) as Clips?
        )
    }

    /**
     * Top-level result; either field is null when the response gives no object for it.
     */
    data class Data(val episodes: Episodes?, val clips: Clips?) : OperationData {
        companion object {
            /**
             * Both entries query the same programs field under different aliases, differing only
             * in programTypes and in which limit variable they bind; the order must match the
             * reads in responseFieldMapper.
             */
            val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject("episodes", "programs", mapOf(
                    "seriesId" to mapOf("kind" to "Variable", "variableName" to "slug"),
                    "programTypes" to listOf("EPISODE"),
                    "limit" to mapOf("kind" to "Variable", "variableName" to "episodesLimit")), true, null),
                ResponseField.forObject("clips", "programs", mapOf(
                    "seriesId" to mapOf("kind" to "Variable", "variableName" to "slug"),
                    "programTypes" to listOf("CLIP"),
                    "limit" to mapOf("kind" to "Variable", "variableName" to "clipsLimit")), true, null)
            )
        }
    }

    /**
     * Wrapper for the episode list; __typename is required, while items may be null.
     */
    data class Episodes(val __typename: String, val items: List<Episode?>?) {
        companion object {
            /**
             * Index 0 is __typename and index 1 is items, the order invoke reads them in.
             */
            val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forList("items", "items", null, true, null)
            )

            /**
             * A missing __typename throws NullPointerException through !!; list entries are read
             * by FormatProfileMapper(11) and cast to Episode.
             */
            @Suppress("UNCHECKED_CAST")
            operator fun invoke(reader: ResponseReader) = Episodes(
                reader.readString(RESPONSE_FIELDS[0])!!,
                reader.readList(RESPONSE_FIELDS[1], FormatProfileMapper(11)) as List<Episode?>?
            )
        }
    }

    /**
     * One episode row. epgDate, updated and metadata come from custom scalar types and are kept as
     * Any.
     */
    data class Episode(
        val __typename: String,
        val id: String?,
        val guid: String?,
        val title: String?,
        val seriesId: String?,
        val tvSeasonId: String?,
        val seasonNumber: Int?,
        val tvSeasonEpisodeNumber: Int?,
        val seriesEpisodeNumber: Int?,
        val epgDate: Any?,
        val updated: Any?,
        val publicationDateTime: Any?,
        val duration: Double?,
        val metadata: Any?,
        val imageMedia: List<ImageMedium?>?,
        val media: List<Medium?>?,
        val ratings: List<Rating?>?,
        val series: Series?
    ) {
        companion object {
            /**
             * Eighteen fields, in the same order as the query's selection; index i here is the
             * i-th constructor argument in invoke, so inserting a field shifts every later index.
             */
            val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("id", "id", null, true, null),
                ResponseField.forString("guid", "guid", null, true, null),
                ResponseField.forString("title", "title", null, true, null),
                ResponseField.forString("seriesId", "seriesId", null, true, null),
                ResponseField.forString("tvSeasonId", "tvSeasonId", null, true, null),
                ResponseField.forInt("seasonNumber", "seasonNumber", null, true, null),
                ResponseField.forInt("tvSeasonEpisodeNumber", "tvSeasonEpisodeNumber", null, true, null),
                ResponseField.forInt("seriesEpisodeNumber", "seriesEpisodeNumber", null, true, null),
                ResponseField.forCustomType("epgDate", "epgDate", null, true, CustomType.LONG, null),
                ResponseField.forCustomType("updated", "updated", null, true, CustomType.LONG, null),
                ResponseField.forString("publicationDateTime", "publicationDateTime", null, true, null),
                ResponseField.forDouble("duration", "duration", null, true, null),
                ResponseField.forCustomType("metadata", "metadata", null, true, CustomType.JSON, null),
                ResponseField.forList("imageMedia", "imageMedia", null, true, null),
                ResponseField.forList("media", "media", null, true, null),
                ResponseField.forList("ratings", "ratings", null, true, null),
                ResponseField.forObject("series", "series", null, true, null)
            )

            /**
             * Indices 9, 10 and 13 are cast to CustomTypeField before reading, so each of them
             * must stay built with forCustomType, or the cast fails. Only index 0 is forced
             * non-null.
             */
            @Suppress("UNCHECKED_CAST")
            operator fun invoke(reader: ResponseReader) = Episode(
                reader.readString(RESPONSE_FIELDS[0])!!,
                reader.readString(RESPONSE_FIELDS[1]),
                reader.readString(RESPONSE_FIELDS[2]),
                reader.readString(RESPONSE_FIELDS[3]),
                reader.readString(RESPONSE_FIELDS[4]),
                reader.readString(RESPONSE_FIELDS[5]),
                reader.readInt(RESPONSE_FIELDS[6]),
                reader.readInt(RESPONSE_FIELDS[7]),
                reader.readInt(RESPONSE_FIELDS[8]),
                reader.readCustomType<Any>(RESPONSE_FIELDS[9] as ResponseField.CustomTypeField),
                reader.readCustomType<Any>(RESPONSE_FIELDS[10] as ResponseField.CustomTypeField),
                reader.readString(RESPONSE_FIELDS[11]),
                reader.readDouble(RESPONSE_FIELDS[12]),
                reader.readCustomType<Any>(RESPONSE_FIELDS[13] as ResponseField.CustomTypeField),
                reader.readList(RESPONSE_FIELDS[14], FormatProfileMapper(5)) as List<ImageMedium?>?,
                reader.readList(RESPONSE_FIELDS[15], FormatProfileMapper(6)) as List<Medium?>?,
                reader.readList(RESPONSE_FIELDS[16], FormatProfileMapper(7)) as List<Rating?>?,
                reader.readObject(RESPONSE_FIELDS[17], FormatProfileMapper(4)) as Series?
            )
        }
    }

    /**
     * One image entry; type is an enum built from the raw string.
     */
    data class ImageMedium(val __typename: String, val url: String?, val label: String?, val type: ImageMediaType?) {
        companion object {
            val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("url", "url", null, true, null),
                ResponseField.forString("label", "label", null, true, null),
                ResponseField.forEnum("type", "type", null, true, null)
            )

            /**
             * The enum field is read as a string and handed to ImageMediaType.safeValueOf only
             * when it is non-null, so a null type stays null without that call.
             */
            operator fun invoke(reader: ResponseReader) = ImageMedium(
                reader.readString(RESPONSE_FIELDS[0])!!,
                reader.readString(RESPONSE_FIELDS[1]),
                reader.readString(RESPONSE_FIELDS[2]),
                reader.readString(RESPONSE_FIELDS[3])?.let { ImageMediaType.safeValueOf(it) }
            )
        }
    }

    /**
     * One media availability entry; availableDate and expirationDate are kept as strings.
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
             * type is declared with forEnum but read with readString in invoke, then converted.
             */
            val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("airedDateTime", "airedDateTime", null, true, null),
                ResponseField.forString("availableDate", "availableDate", null, true, null),
                ResponseField.forBoolean("availabilityState", "availabilityState", null, true, null),
                ResponseField.forString("expirationDate", "expirationDate", null, true, null),
                ResponseField.forEnum("type", "type", null, true, null)
            )

            /**
             * Same pattern as ImageMedium: __typename is required, and type goes through
             * MediaType.safeValueOf only when present.
             */
            operator fun invoke(reader: ResponseReader) = Medium(
                reader.readString(RESPONSE_FIELDS[0])!!,
                reader.readString(RESPONSE_FIELDS[1]),
                reader.readString(RESPONSE_FIELDS[2]),
                reader.readBoolean(RESPONSE_FIELDS[3]),
                reader.readString(RESPONSE_FIELDS[4]),
                reader.readString(RESPONSE_FIELDS[5])?.let { MediaType.safeValueOf(it) }
            )
        }
    }

    /**
     * A rating with an optional list of sub-rating strings.
     */
    data class Rating(val __typename: String, val rating: String?, val subRatings: List<String?>?) {
        companion object {
            val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("rating", "rating", null, true, null),
                ResponseField.forList("subRatings", "subRatings", null, true, null)
            )

            /**
             * subRatings holds scalars, read through FormatProfileMapper(0) and cast to
             * List<String?>.
             */
            @Suppress("UNCHECKED_CAST")
            operator fun invoke(reader: ResponseReader) = Rating(
                reader.readString(RESPONSE_FIELDS[0])!!,
                reader.readString(RESPONSE_FIELDS[1]),
                reader.readList(RESPONSE_FIELDS[2], FormatProfileMapper(0)) as List<String?>?
            )
        }
    }

    /**
     * Minimal series reference nested in each episode.
     */
    data class Series(val __typename: String, val id: String?, val title: String?, val slug: String?) {
        companion object {
            val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("id", "id", null, true, null),
                ResponseField.forString("title", "title", null, true, null),
                ResponseField.forString("slug", "slug", null, true, null)
            )

            /**
             * Reads four strings in RESPONSE_FIELDS order; only __typename is required.
             */
            operator fun invoke(reader: ResponseReader) = Series(
                reader.readString(RESPONSE_FIELDS[0])!!,
                reader.readString(RESPONSE_FIELDS[1]),
                reader.readString(RESPONSE_FIELDS[2]),
                reader.readString(RESPONSE_FIELDS[3])
            )
        }
    }

    /** The clips, read through the items fragment. */
    data class Clips(val __typename: String, val fragments: Fragments) {
        /**
         * Holds the items fragment parsed from the same clips object.
         */
        data class Fragments(val programsFragment: Items) {
            companion object {
                /**
                 * A single fragment entry, at the index that invoke reads.
                 */
                val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", null)
                )

                /**
                 * The result is cast to Items, so a reader returning any other type throws
                 * ClassCastException here.
                 */
                operator fun invoke(reader: ResponseReader) =
                    Fragments(reader.readFragment(RESPONSE_FIELDS[0], FormatProfileMapper(1)) as Items)
            }
        }

        companion object {
            /**
             * Lists only __typename; the clip fields themselves are selected by the items fragment
             * in QUERY_DOCUMENT.
             */
            val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null)
            )
        }
    }

    companion object {
        /**
         * Fixed id returned by operationId for every instance.
         */
        const val OPERATION_ID = "format-overview"

        /**
         * trimMargin strips each line up to and including its leading bar, and ${'$'} puts a
         * literal dollar sign into the raw string. The result is minified once, when the companion
         * loads. The episode selection order matches Episode.RESPONSE_FIELDS, and the variable
         * names match valueMap.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            """
            |query GetFormatOverview(${'$'}slug: String, ${'$'}episodesLimit: Int, ${'$'}clipsLimit: Int) {
            |  episodes: programs(seriesId: ${'$'}slug, programTypes: [EPISODE], limit: ${'$'}episodesLimit) {
            |    __typename
            |    items {
            |      __typename id guid title seriesId tvSeasonId seasonNumber tvSeasonEpisodeNumber seriesEpisodeNumber
            |      epgDate updated publicationDateTime duration metadata
            |      imageMedia { __typename url label type }
            |      media { __typename airedDateTime availableDate availabilityState expirationDate type }
            |      ratings { __typename rating subRatings }
            |      series { __typename id title slug }
            |    }
            |  }
            |  clips: programs(seriesId: ${'$'}slug, programTypes: [CLIP], limit: ${'$'}clipsLimit) {
            |    __typename
            |    ...items
            |  }
            |}
            |fragment items on ProgramsResult {
            |  __typename totalResults
            |  items {
            |    __typename guid id title slug updated epgDate duration displayGenre metadata publicationDateTime
            |    series { __typename id title slug }
            |    imageMedia { __typename url label type }
            |    media { __typename airedDateTime availableDate availabilityState expirationDate type }
            |  }
            |}
            """.trimMargin()
        )

        /**
         * Must equal the operation name declared in QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "GetFormatOverview"
        }
    }
}
