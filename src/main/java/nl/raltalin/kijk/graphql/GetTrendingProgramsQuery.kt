/*
 * Describes a GraphQL query for at most ten trending programs and the immutable value types its
 * response fills. queryDocument, operationId and name return the constants held in the companion
 * object, and composeRequestBody passes the query to OperationSerializer. On the response side,
 * each nested type pairs a FIELDS array with code that reads those fields by position.
 * TrendingProgram and ImageMedium read themselves through fromResponse, and TrendingProgramMapper
 * calls TrendingProgram.fromResponse. Every result type compares by value over all of its
 * properties, hashes the same properties with a factor of 31, and prints them in toString.
 */
package nl.raltalin.kijk.graphql

import api.CustomTypeField
import api.FieldType
import api.OperationData
import api.OperationName
import api.PromotionCollection
import api.Query
import api.ResponseField
import api.ScalarTypeAdapters
import api.Variables
import bytes.OperationBytes
import cmp.CmpFlags
import com.bumptech.glide.c
import mapper.DialogShowListener
import nl.raltalin.kijk.graphql.type.CustomType
import nl.raltalin.kijk.graphql.type.ImageMediaType
import nl.raltalin.kijk.graphql.type.ProgramType
import reader.ResponseReader
import request.OperationSerializer

class GetTrendingProgramsQuery : Query<GetTrendingProgramsQuery.Data, GetTrendingProgramsQuery.Data, Variables> {
    override fun queryDocument(): String {
        return QUERY_DOCUMENT
    }

    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): OperationBytes {
        // The two flags and the adapters go straight to OperationSerializer with this query, so
        // any change to the request body's shape belongs there.
        return OperationSerializer.serializeOperation(
            this,
            autoPersistQueries,
            withQueryDocument,
            scalarTypeAdapters
        )
    }

    override fun operationId(): String {
        return OPERATION_ID
    }

    override fun variables(): Variables {
        // The same PromotionCollection value comes back on every call. QUERY_DOCUMENT declares no
        // variables; the limit of 10 is written into the query text itself.
        return PromotionCollection
    }

    override fun wrapData(data: Data?): Data? {
        // The parsed data is passed through unchanged, and a null stays null.
        return data
    }

    /**
     * Returns a new GetTrendingProgramsQueryDataMapper on each call. It parses only the top-level trendingPrograms list.
     */
    override fun responseFieldMapper(): com.apollographql.apollo.api.internal.ResponseFieldMapper<Data> {
        // The cast to the non-null Data type throws if the mapper returns null or an object of
        // another type.
        return com.apollographql.apollo.api.internal.ResponseFieldMapper { GetTrendingProgramsQueryDataMapper().read(it) as Data }
    }

    override fun name(): OperationName {
        return OPERATION_NAME
    }

    /**
     * Holds one entry of trendingPrograms, with properties in the same order as the selection in
     * QUERY_DOCUMENT and as FIELDS. __typename is the only property that can never be null.
     */
    @Suppress("LocalVariableName")
    class TrendingProgram {
        val `__typename`: String
        val id: String?
        val guid: String?
        val title: String?
        val slug: String?
        val programType: ProgramType?
        val seriesEpisodeNumber: Int?
        val tvSeasonEpisodeNumber: Int?
        val epgDate: Any?
        val updated: Any?
        val metadata: Any?
        val imageMedia: List<ImageMedium?>?
        val seriesTvSeasons: List<SeriesTvSeason?>?

        constructor(
            `__typename`: String,
            id: String?,
            guid: String?,
            title: String?,
            slug: String?,
            programType: ProgramType?,
            seriesEpisodeNumber: Int?,
            tvSeasonEpisodeNumber: Int?,
            epgDate: Any?,
            updated: Any?,
            metadata: Any?,
            imageMedia: List<ImageMedium?>?,
            seriesTvSeasons: List<SeriesTvSeason?>?
        ) {
            this.`__typename` = `__typename`
            this.id = id
            this.guid = guid
            this.title = title
            this.slug = slug
            this.programType = programType
            this.seriesEpisodeNumber = seriesEpisodeNumber
            this.tvSeasonEpisodeNumber = tvSeasonEpisodeNumber
            this.epgDate = epgDate
            this.updated = updated
            this.metadata = metadata
            this.imageMedia = imageMedia
            this.seriesTvSeasons = seriesTvSeasons
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) { return true }
            if (other !is TrendingProgram) { return false }
            val that = other
            // Compares null-aware, property by property. Two null fields count as equal. The
            // nested lists compare element by element, so the ImageMedium and SeriesTvSeason
            // equals decide list equality.
            return `__typename` == that.`__typename` &&
                    (if (id == null) that.id == null else id == that.id) &&
                    (if (guid == null) that.guid == null else guid == that.guid) &&
                    (if (title == null) that.title == null else title == that.title) &&
                    (if (slug == null) that.slug == null else slug == that.slug) &&
                            (if (programType == null) that.programType == null else programType == that.programType) &&
                    (if (seriesEpisodeNumber == null) that.seriesEpisodeNumber == null else seriesEpisodeNumber == that.seriesEpisodeNumber) &&
                    (if (tvSeasonEpisodeNumber == null) that.tvSeasonEpisodeNumber == null else tvSeasonEpisodeNumber == that.tvSeasonEpisodeNumber) &&
                    (if (epgDate == null) that.epgDate == null else epgDate == that.epgDate) &&
                    (if (updated == null) that.updated == null else updated == that.updated) &&
                    (if (metadata == null) that.metadata == null else metadata == that.metadata) &&
                    (if (imageMedia == null) that.imageMedia == null else imageMedia == that.imageMedia) &&
                    (if (seriesTvSeasons == null) that.seriesTvSeasons == null else seriesTvSeasons == that.seriesTvSeasons)
        }

        override fun hashCode(): Int {
            // Folds the fields into h in declaration order, and a null field adds 0. For example,
            // if __typename hashes to 2, id hashes to 3 and every other field is null, then h is
            // 2*31+3 = 65 after id and is multiplied by 31 once for each of the eleven later
            // fields.
            var h = `__typename`.hashCode()
            h = h * 31 + (id?.hashCode() ?: 0)
            h = h * 31 + (guid?.hashCode() ?: 0)
            h = h * 31 + (title?.hashCode() ?: 0)
            h = h * 31 + (slug?.hashCode() ?: 0)
            h = h * 31 + (programType?.hashCode() ?: 0)
            h = h * 31 + (seriesEpisodeNumber?.hashCode() ?: 0)
            h = h * 31 + (tvSeasonEpisodeNumber?.hashCode() ?: 0)
            h = h * 31 + (epgDate?.hashCode() ?: 0)
            h = h * 31 + (updated?.hashCode() ?: 0)
            h = h * 31 + (metadata?.hashCode() ?: 0)
            h = h * 31 + (imageMedia?.hashCode() ?: 0)
            h = h * 31 + (seriesTvSeasons?.hashCode() ?: 0)
            return h
        }

        override fun toString(): String {
            // The programType property is printed under the label type, the name the field has in
            // the query.
            return "TrendingProgram(__typename=" + `__typename` + ", id=" + id + ", guid=" + guid + ", " +
                    "title=" + title + ", slug=" + slug + ", type=" + programType + ", seriesEpisodeNumber=" + seriesEpisodeNumber + ", " +
                    "tvSeasonEpisodeNumber=" + tvSeasonEpisodeNumber + ", epgDate=" + epgDate + ", updated=" + updated + ", " +
                    "metadata=" + metadata + ", imageMedia=" + imageMedia + ", " +
                    "seriesTvSeasons=" + seriesTvSeasons + ")"
        }

        companion object {
            /**
             * fromResponse reads these entries by index, so entry i must stay in step with
             * constructor argument i. Inserting or reordering an entry without changing
             * fromResponse shifts every later read onto the wrong field.
             */
            @JvmField
            val FIELDS = arrayOf(
                c.t("__typename", "__typename", false),
                c.t("id", "id", true),
                c.t("guid", "guid", true),
                c.t("title", "title", true),
                c.t("slug", "slug", true),
                c.o(),
                c.q("seriesEpisodeNumber", "seriesEpisodeNumber"),
                c.q("tvSeasonEpisodeNumber", "tvSeasonEpisodeNumber"),
                c.m("epgDate", "epgDate", CustomType.LONG),
                c.m("updated", "updated", CustomType.LONG),
                c.m("metadata", "metadata", CustomType.JSON),
                c.r("imageMedia", "imageMedia", true),
                c.r("seriesTvSeasons", "seriesTvSeasons", true)
            )

            fun fromResponse(res: ResponseReader): TrendingProgram {
                // The reads run with the ResponseReader as receiver. If __typename is missing, !!
                // throws a NullPointerException. A type string is turned into a ProgramType only
                // when it is present, so an absent type gives a null programType rather than a
                // lookup.
                return res.run {
                    TrendingProgram(
                        `__typename` = readString(FIELDS[0])!!,
                        id = readString(FIELDS[1]),
                        guid = readString(FIELDS[2]),
                        title = readString(FIELDS[3]),
                        slug = readString(FIELDS[4]),
                        programType = readString(FIELDS[5])?.let { value -> ProgramType.safeValueOf(value) },
                        seriesEpisodeNumber = readInt(FIELDS[6]),
                        tvSeasonEpisodeNumber = readInt(FIELDS[7]),
                        epgDate = readCustomType(FIELDS[8] as CustomTypeField),
                        updated = readCustomType(FIELDS[9] as CustomTypeField),
                        metadata = readCustomType(FIELDS[10] as CustomTypeField),
                        imageMedia = readList(FIELDS[11], ListItemReaders(17)),
                        seriesTvSeasons = readList(FIELDS[12], ListItemReaders(18))
                    )
                }
            }
        }
    }

    /**
     * Image entry of a program, read through the four-entry FIELDS array below.
     */
    @Suppress("LocalVariableName")
    class ImageMedium {
        val `__typename`: String
        val url: String?
        val label: String?
        val type: ImageMediaType?

        constructor(
            `__typename`: String,
            url: String?,
            label: String?,
            type: ImageMediaType?
        ) {
            this.`__typename` = `__typename`
            this.url = url
            this.label = label
            this.type = type
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) { return true }
            if (other !is ImageMedium) { return false }
            val that = other
            // Unlike the other fields, type is compared with a plain ==, which is already
            // null-safe in Kotlin, so the result is the same.
            return `__typename` == that.`__typename` && (if (url == null) that.url == null else url == that.url) && (if (label == null) that.label == null else label == that.label) && type == that.type
        }

        override fun hashCode(): Int {
            var h = `__typename`.hashCode()
            h = h * 31 + (url?.hashCode() ?: 0)
            h = h * 31 + (label?.hashCode() ?: 0)
            h = h * 31 + (type?.hashCode() ?: 0)
            return h
        }

        override fun toString(): String {
            return "ImageMedium(__typename=" + `__typename` + ", url=" + url + ", label=" + label + ", type=" + type + ")"
        }

        companion object {
            /**
             * The entries are read by position in fromResponse: 0 is __typename, 1 is url, 2 is
             * label and 3 is type.
             */
            @JvmField
            val FIELDS = arrayOf(
                c.t("__typename", "__typename", false),
                c.t("url", "url", true),
                c.t("label", "label", true),
                c.o()
            )
            fun fromResponse(res: ResponseReader): ImageMedium {
                // As in TrendingProgram, a missing __typename throws, and the type string goes
                // through ImageMediaType.safeValueOf only when it is not null.
                return res.run {
                    ImageMedium(
                        `__typename` = readString(FIELDS[0])!!,
                        url = readString(FIELDS[1]),
                        label = readString(FIELDS[2]),
                        type = readString(FIELDS[3])?.let { value -> ImageMediaType.safeValueOf(value) }
                    )
                }
            }
        }
    }

    /**
     * Season entry of a program. It has no fromResponse; GetTrendingProgramsQuerySeriesTvSeasonMapper builds it.
     */
    @Suppress("LocalVariableName")
    class SeriesTvSeason {
        val `__typename`: String
        val title: String?

        constructor(
            `__typename`: String,
            title: String?
        ) {
            this.`__typename` = `__typename`
            this.title = title
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) { return true }
            if (other !is SeriesTvSeason) { return false }
            val that = other
            return `__typename` == that.`__typename` && (if (title == null) that.title == null else title == that.title)
        }

        override fun hashCode(): Int {
            // For example, if __typename hashes to 4 and title hashes to 9, the result is 4*31+9 =
            // 133. A null title gives 124.
            var h = `__typename`.hashCode()
            h = h * 31 + (title?.hashCode() ?: 0)
            return h
        }

        override fun toString(): String {
            return "SeriesTvSeason(__typename=" + `__typename` + ", title=" + title + ")"
        }

        companion object {
            /**
             * These entries are built with ResponseField directly. The fifth argument is false for
             * __typename and true for title, in step with which Kotlin property may be null.
             */
            @JvmField
            val FIELDS = arrayOf(
                ResponseField(FieldType.STRING, "__typename", "__typename", emptyMap(), false, emptyList()),
                ResponseField(FieldType.STRING, "title", "title", emptyMap(), true, emptyList())
            )
        }
    }

    @Suppress("LocalVariableName")
    class Data : OperationData {
        /**
         * Both the list and its elements may be null, so callers have to handle a missing list and
         * missing entries separately.
         */
        val trendingPrograms: List<TrendingProgram?>?

        constructor(
            trendingPrograms: List<TrendingProgram?>?
        ) {
            this.trendingPrograms = trendingPrograms
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) { return true }
            if (other !is Data) { return false }
            val that = other
            // A null list equals only another null list. Otherwise the two lists are compared
            // element by element.
            return if (trendingPrograms == null) that.trendingPrograms == null else trendingPrograms == that.trendingPrograms
        }

        override fun hashCode(): Int {
            // Gives 0 for a null list, which keeps hashCode consistent with equals.
            return trendingPrograms?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "Data(trendingPrograms=$trendingPrograms)"
        }

        companion object {
            /**
             * The limit argument of "10" repeats the limit written into QUERY_DOCUMENT, so
             * changing one means changing the other.
             */
            @JvmField
            val FIELDS = arrayOf(
                ResponseField(FieldType.LIST, "trendingPrograms", "trendingPrograms",
                    mapOf("limit" to "10"), true, emptyList())
            )
        }
    }

    companion object {
        /**
         * Returned unchanged by operationId().
         */
        private const val OPERATION_ID = "95f4b57b88a225507673f45e87de4433157598a83998a6b20c2c0baa3491e1ea"
        /**
         * This text is what queryDocument() returns. Its selection for each object must match that
         * type's FIELDS array in both names and order.
         */
        @JvmField
        val QUERY_DOCUMENT = CmpFlags.normalize("query GetTrendingPrograms {\n  trendingPrograms(limit: 10) {\n    __typename\n    id\n    guid\n    title\n    slug\n    type\n    seriesEpisodeNumber\n    tvSeasonEpisodeNumber\n    epgDate\n    updated\n    metadata\n    imageMedia {\n      __typename\n      url\n      label\n      type\n    }\n    seriesTvSeasons {\n      __typename\n      title\n    }\n  }\n}")
        @JvmField
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String {
                return "GetTrendingPrograms"
            }
        }
    }
}
