/*
 * Describes one GraphQL query that fetches programs by date and turns its reply into nested Kotlin
 * objects. The query object holds the two inputs, hands them to GetProgramsByDateVariables for
 * sending, and supplies the query text, operation name and a mapper for the reply. Parsing runs
 * top-down: the mapper reads the programsByDate list into Data, each ProgramsByDate reads its
 * items, and each Item reads its image media, seasons, series and media. Every fromReader reads
 * its RESPONSE_FIELDS array by index, so that array, the reader calls and QUERY_DOCUMENT must list
 * the same fields in the same order.
 */
package nl.raltalin.kijk.graphql

import B.ResponseFieldMapper
import D5.RequestBodyComposer
import K5.QueryDocumentFormatter
import Q.ResponseReader
import nl.raltalin.kijk.graphql.type.CustomType
import nl.raltalin.kijk.graphql.type.ImageMediaType
import nl.raltalin.kijk.graphql.type.ProgramType
import nl.raltalin.kijk.model.FormatData
import nl.raltalin.kijk.model.FormatEpisodeData
import z.CustomTypeField
import z.FieldType
import z.Input
import z.OperationData
import z.OperationName
import z.Query
import z.ResponseField
import z.ScalarTypeAdapters
import z.Variables

/**
 * date backs the required $date variable of the query text, while numOfDays may stay undefined and
 * is then left out of the request; the class itself adds no checks on either.
 */
class GetProgramsByDateQuery(val date: Input<Any>, val numOfDays: Input<Int>) : Query<GetProgramsByDateQuery.Data, GetProgramsByDateQuery.Data, Variables> {

    @Transient
    private val variables: Variables = GetProgramsByDateVariables(this)

    /**
     * Every instance returns the same companion object.
     */
    override fun name(): OperationName  = OPERATION_NAME

    /**
     * A fixed string, the same for every instance whatever date and numOfDays hold.
     */
    override fun operationId() = "5bd8c01f3c820f2e1908d7d67595189e19c12d2badaac409cf8b4b14479248cd"

    /**
     * The companion text is formatted once, when the companion object is initialized, and every
     * instance shares it.
     */
    override fun queryDocument() = QUERY_DOCUMENT

    override fun variables(): Variables = variables

    /**
     * Reads the single top-level list field. GetProgramsByDateQueryDataMapper repeats the same logic, so keep the two in
     * step.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper {
        // The cast is unchecked and admits null, so Data may hold a null list; element types are
        // not verified until elements are used.
        Data(it.readList(Data.RESPONSE_FIELDS[0], SharedReaderLambda(28)) as List<ProgramsByDate?>?)
    }

    /**
     * Data serves as both operation data and wrapped data, so the value passes through unchanged,
     * null included.
     */
    override fun wrapData(data: Data?) = data

    /**
     * The three flags go to RequestBodyComposer as given, together with this query.
     */
    override fun composeRequestBody(
        autoPersistQueries: Boolean, withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ) = RequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    override fun toString(): String {
        return "GetProgramsByDateQuery(date=$date, numOfDays=$numOfDays)"
    }

    /**
     * Equality rests on the two Input values only; the derived variables object takes no part.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if(other !is GetProgramsByDateQuery) {
            return false
        }

        if (date != other.date) {
            return false
        }

        if (numOfDays != other.numOfDays) {
            return false
        }

        return true
    }

    /**
     * Combines the same two fields with multiplier 31, so equal queries hash alike; for example
     * hashes 7 and 2 give 7 * 31 + 2 = 219, and Int overflow wraps.
     */
    override fun hashCode(): Int {
        var h = date.hashCode()
        h = h * 31 + numOfDays.hashCode()
        return h
    }

    /**
     * One entry of the programsByDate list: its date, read through the LONG custom type, and the
     * items listed under it.
     */
    class ProgramsByDate(
        val __typename: String,
        val date: Any?,
        val items: List<Item?>?
    ) {
        companion object {
            /**
             * fromReader reads these by position: 0 is __typename, 1 is date, 2 is items.
             * Inserting an entry shifts every later index.
             */
            val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                com.bumptech.glide.c.t("__typename", "__typename", false),
                com.bumptech.glide.c.m("date", "date", CustomType.LONG),
                com.bumptech.glide.c.r("items", "items", true)
            )

            fun fromReader(reader: ResponseReader): ProgramsByDate {
                // __typename is required: a null read throws NullPointerException through !!,
                // while date and items may be null.
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                // The as-cast throws ClassCastException if this slot ever holds a field of another
                // kind.
                val date = reader.readCustomType<Any>(RESPONSE_FIELDS[1] as CustomTypeField)
                // Unchecked cast of the read list; it admits null, and element types are not
                // checked here.
                val items = reader.readList(RESPONSE_FIELDS[2], ProgramsReaderLambda(7)) as List<Item?>?

                return ProgramsByDate(
                    __typename = __typename,
                    date = date,
                    items = items
                )
            }
        }

        override fun toString(): String {
            return "ProgramsByDate(__typename=$__typename, date=$date, items=$items)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if(other !is ProgramsByDate) {
                return false
            }

            if (__typename != other.__typename) {
                return false
            }

            if (date != other.date) {
                return false
            }

            if (items != other.items) {
                return false
            }

            return true
        }

        /**
         * Nullable fields hash through Kotlin's Any?.hashCode(), which gives 0 for null. With date
         * and items both null, the result is __typename.hashCode() * 961.
         */
        override fun hashCode(): kotlin.Int {
            var h = __typename.hashCode()
            h = h * 31 + date.hashCode()
            h = h * 31 + items.hashCode()
            return h
        }
    }

    /**
     * One program in the reply; every field except __typename may be null. Building an Item also
     * writes into its Series, so the same Series object placed in two Items keeps only the data
     * from the last one built.
     */
    class Item(
        val __typename: String,
        val id: String?,
        val guid: String?,
        val slug: String?,
        val type: ProgramType?,
        val title: String?,
        val duration: Double?,
        val displayGenre: String?,
        val tvSeasonId: String?,
        val seasonNumber: Int?,
        val epgDate: Any?,
        val added: Any?,
        val tvSeasonEpisodeNumber: Int?,
        val metadata: Any?,
        val imageMedia: List<ImageMedium?>?,
        val seriesTvSeasons: List<SeriesTvSeason?>?,
        val series: Series?,
        val media: List<Medium?>?
    ) {
        /**
         * Runs after all constructor properties are set. With series null, neither assignment
         * happens and neither right-hand side is evaluated, which is what lets series.id be read
         * without a null check. Each list ends with exactly one element. Example: guid "g1",
         * tvSeasonEpisodeNumber 4, tvSeasonId null and seasonNumber 2 give episode data ("g1",
         * "4", "", "2", series.id). A null episode or season number turns into the text "null"
         * through the string template.
         */
        init {
            // The item opens through its series: the series as its format, the item as that format's episode.
            series?.formats = listOf(SeriesFormat(FormatData(series.id ?: "", series.title ?: "", series.slug)))
            series?.episodes = listOf(SeriesEpisode(FormatEpisodeData(guid ?: "", "$tvSeasonEpisodeNumber", tvSeasonId ?: "", "$seasonNumber", series.id)))
        }

        companion object {
            /**
             * fromReader reads indices 0 to 17, one per constructor parameter in declaration
             * order, and QUERY_DOCUMENT selects the same fields in the same order.
             */
            val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                com.bumptech.glide.c.t("__typename", "__typename", false),
                com.bumptech.glide.c.t("id", "id", true),
                com.bumptech.glide.c.t("guid", "guid", true),
                com.bumptech.glide.c.t("slug", "slug", true),
                com.bumptech.glide.c.o(),
                com.bumptech.glide.c.t("title", "title", true),
                com.bumptech.glide.c.n("duration", "duration"),
                com.bumptech.glide.c.t("displayGenre", "displayGenre", true),
                com.bumptech.glide.c.t("tvSeasonId", "tvSeasonId", true),
                com.bumptech.glide.c.q("seasonNumber", "seasonNumber"),
                com.bumptech.glide.c.m("epgDate", "epgDate", CustomType.LONG),
                com.bumptech.glide.c.m("added", "added", CustomType.LONG),
                com.bumptech.glide.c.q("tvSeasonEpisodeNumber", "tvSeasonEpisodeNumber"),
                com.bumptech.glide.c.m("metadata", "metadata", CustomType.JSON),
                com.bumptech.glide.c.r("imageMedia", "imageMedia", true),
                com.bumptech.glide.c.r("seriesTvSeasons", "seriesTvSeasons", true),
                com.bumptech.glide.c.s("series", "series", null),
                com.bumptech.glide.c.r("media", "media", true)
            )

            fun fromReader(reader: ResponseReader): Item {
                // Only __typename is forced non-null; every other read below passes null through.
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val id = reader.readString(RESPONSE_FIELDS[1])
                val guid = reader.readString(RESPONSE_FIELDS[2])
                val slug = reader.readString(RESPONSE_FIELDS[3])
                // The string is converted only when present, so a missing type gives null without
                // calling safeValueOf.
                val type = reader.readString(RESPONSE_FIELDS[4])?.let { ProgramType.safeValueOf(it) }
                val title = reader.readString(RESPONSE_FIELDS[5])
                val duration = reader.readDouble(RESPONSE_FIELDS[6])
                val displayGenre = reader.readString(RESPONSE_FIELDS[7])
                val tvSeasonId = reader.readString(RESPONSE_FIELDS[8])
                val seasonNumber = reader.readInt(RESPONSE_FIELDS[9])
                // epgDate, added and metadata go through the LONG, LONG and JSON custom types
                // declared above and stay Any?, so callers must cast to whatever the adapter for
                // that type returns.
                val epgDate = reader.readCustomType<Any>(RESPONSE_FIELDS[10] as CustomTypeField)
                val added = reader.readCustomType<Any>(RESPONSE_FIELDS[11] as CustomTypeField)
                val tvSeasonEpisodeNumber = reader.readInt(RESPONSE_FIELDS[12])
                val metadata = reader.readCustomType<Any>(RESPONSE_FIELDS[13] as CustomTypeField)
                val imageMedia = reader.readList(RESPONSE_FIELDS[14], ProgramsReaderLambda(0)) as List<ImageMedium?>?
                val seriesTvSeasons = reader.readList(RESPONSE_FIELDS[15], ProgramsReaderLambda(1)) as List<SeriesTvSeason?>?
                val series = reader.readObject(RESPONSE_FIELDS[16], ProgramsReaderLambda(2)) as Series?
                val media = reader.readList(RESPONSE_FIELDS[17], ProgramsReaderLambda(3)) as List<Medium?>?

                return Item(
                    __typename = __typename,
                    id = id,
                    guid = guid,
                    slug = slug,
                    type = type,
                    title = title,
                    duration = duration,
                    displayGenre = displayGenre,
                    tvSeasonId = tvSeasonId,
                    seasonNumber = seasonNumber,
                    epgDate = epgDate,
                    added = added,
                    tvSeasonEpisodeNumber = tvSeasonEpisodeNumber,
                    metadata = metadata,
                    imageMedia = imageMedia,
                    seriesTvSeasons = seriesTvSeasons,
                    series = series,
                    media = media
                )
            }
        }

        override fun toString(): String {
            return "Item(__typename=$__typename, id=$id, guid=$guid, slug=$slug, type=$type, title=$title, duration=$duration, displayGenre=$displayGenre, tvSeasonId=$tvSeasonId, seasonNumber=$seasonNumber, epgDate=$epgDate, added=$added, tvSeasonEpisodeNumber=$tvSeasonEpisodeNumber, metadata=$metadata, imageMedia=$imageMedia, seriesTvSeasons=$seriesTvSeasons, series=$series, media=$media)"
        }

        /**
         * All eighteen constructor fields take part, in declaration order. List fields compare
         * element by element through List equality, and series compares only its five read fields.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if(other !is Item) {
                return false
            }

            if (__typename != other.__typename) {
                return false
            }

            if (id != other.id) {
                return false
            }

            if (guid != other.guid) {
                return false
            }

            if (slug != other.slug) {
                return false
            }

            if (type != other.type) {
                return false
            }

            if (title != other.title) {
                return false
            }

            if (duration != other.duration) {
                return false
            }

            if (displayGenre != other.displayGenre) {
                return false
            }

            if (tvSeasonId != other.tvSeasonId) {
                return false
            }

            if (seasonNumber != other.seasonNumber) {
                return false
            }

            if (epgDate != other.epgDate) {
                return false
            }

            if (added != other.added) {
                return false
            }

            if (tvSeasonEpisodeNumber != other.tvSeasonEpisodeNumber) {
                return false
            }

            if (metadata != other.metadata) {
                return false
            }

            if (imageMedia != other.imageMedia) {
                return false
            }

            if (seriesTvSeasons != other.seriesTvSeasons) {
                return false
            }

            if (series != other.series) {
                return false
            }

            if (media != other.media) {
                return false
            }

            return true
        }

        /**
         * The same 31-step chain as ProgramsByDate, over the same fields that equals checks; each
         * null field adds 0 at its step.
         */
        override fun hashCode(): kotlin.Int {
            var h = __typename.hashCode()
            h = h * 31 + id.hashCode()
            h = h * 31 + guid.hashCode()
            h = h * 31 + slug.hashCode()
            h = h * 31 + type.hashCode()
            h = h * 31 + title.hashCode()
            h = h * 31 + duration.hashCode()
            h = h * 31 + displayGenre.hashCode()
            h = h * 31 + tvSeasonId.hashCode()
            h = h * 31 + seasonNumber.hashCode()
            h = h * 31 + epgDate.hashCode()
            h = h * 31 + added.hashCode()
            h = h * 31 + tvSeasonEpisodeNumber.hashCode()
            h = h * 31 + metadata.hashCode()
            h = h * 31 + imageMedia.hashCode()
            h = h * 31 + seriesTvSeasons.hashCode()
            h = h * 31 + series.hashCode()
            h = h * 31 + media.hashCode()
            return h
        }
    }

    /**
     * One image entry of an Item; fields other than __typename may be null.
     */
    class ImageMedium(
        val __typename: String,
        val url: String?,
        val label: String?,
        val type: ImageMediaType?
    ) {
        companion object {
            /**
             * Index 3 is the type field that fromReader reads as a string; keep positions in step
             * with fromReader.
             */
            val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                com.bumptech.glide.c.t("__typename", "__typename", false),
                com.bumptech.glide.c.t("url", "url", true),
                com.bumptech.glide.c.t("label", "label", true),
                com.bumptech.glide.c.o()
            )

            fun fromReader(reader: ResponseReader): ImageMedium {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val url = reader.readString(RESPONSE_FIELDS[1])
                val label = reader.readString(RESPONSE_FIELDS[2])
                // As with Item.type, conversion happens only for a non-null string.
                val type = reader.readString(RESPONSE_FIELDS[3])?.let { ImageMediaType.safeValueOf(it) }

                return ImageMedium(
                    __typename = __typename,
                    url = url,
                    label = label,
                    type = type
                )
            }
        }

        override fun toString(): String {
            return "ImageMedium(__typename=$__typename, url=$url, label=$label, type=$type)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if(other !is ImageMedium) {
                return false
            }

            if (__typename != other.__typename) {
                return false
            }

            if (url != other.url) {
                return false
            }

            if (label != other.label) {
                return false
            }

            if (type != other.type) {
                return false
            }

            return true
        }

        /**
         * With url, label and type all null, this yields __typename.hashCode() * 29791, that is 31
         * cubed.
         */
        override fun hashCode(): kotlin.Int {
            var h = __typename.hashCode()
            h = h * 31 + url.hashCode()
            h = h * 31 + label.hashCode()
            h = h * 31 + type.hashCode()
            return h
        }
    }

    /**
     * One season in an Item's seriesTvSeasons list, holding only id and title besides __typename.
     */
    class SeriesTvSeason(
        val __typename: String,
        val id: String?,
        val title: String?
    ) {
        companion object {
            val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                com.bumptech.glide.c.t("__typename", "__typename", false),
                com.bumptech.glide.c.t("id", "id", true),
                com.bumptech.glide.c.t("title", "title", true)
            )

            fun fromReader(reader: ResponseReader): SeriesTvSeason {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val id = reader.readString(RESPONSE_FIELDS[1])
                val title = reader.readString(RESPONSE_FIELDS[2])

                return SeriesTvSeason(
                    __typename = __typename,
                    id = id,
                    title = title,
                )
            }
        }

        override fun toString(): String {
            return "SeriesTvSeason(__typename=$__typename, id=$id, title=$title)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if(other !is SeriesTvSeason) {
                return false
            }

            if (__typename != other.__typename) {
                return false
            }

            if (id != other.id) {
                return false
            }

            if (title != other.title) {
                return false
            }

            return true
        }

        override fun hashCode(): kotlin.Int {
            var h = __typename.hashCode()
            h = h * 31 + id.hashCode()
            h = h * 31 + title.hashCode()
            return h
        }
    }

    /**
     * The series an Item belongs to. Besides the five fields read from the reply, it carries
     * formats and episodes, which only an enclosing Item fills; toString, equals and hashCode
     * ignore those two lists.
     */
    class Series(
        val __typename: String,
        val id: String?,
        val title: String?,
        val slug: String?,
        val guid: String?
    ) {
        /** Set by the item that holds this series. */
        var formats: List<SeriesFormat> = emptyList()
        /**
         * Like formats, this is empty for a Series built by fromReader alone and one element long
         * once an Item's init has run. A later Item holding the same object replaces both lists.
         */
        var episodes: List<SeriesEpisode> = emptyList()

        companion object {
            val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                com.bumptech.glide.c.t("__typename", "__typename", false),
                com.bumptech.glide.c.t("id", "id", true),
                com.bumptech.glide.c.t("title", "title", true),
                com.bumptech.glide.c.t("slug", "slug", true),
                com.bumptech.glide.c.t("guid", "guid", true)
            )

            // Reads the five fields in array order; only __typename is required.
            fun fromReader(reader: ResponseReader): Series {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val id = reader.readString(RESPONSE_FIELDS[1])
                val title = reader.readString(RESPONSE_FIELDS[2])
                val slug = reader.readString(RESPONSE_FIELDS[3])
                val guid = reader.readString(RESPONSE_FIELDS[4])

                return Series(
                    __typename = __typename,
                    id = id,
                    title = title,
                    slug = slug,
                    guid = guid
                )
            }
        }

        override fun toString(): String {
            return "Series(__typename=$__typename, id=$id, title=$title, slug=$slug, guid=$guid)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if(other !is Series) {
                return false
            }

            if (__typename != other.__typename) {
                return false
            }

            if (id != other.id) {
                return false
            }

            if (title != other.title) {
                return false
            }

            if (slug != other.slug) {
                return false
            }

            if (guid != other.guid) {
                return false
            }

            return true
        }

        override fun hashCode(): kotlin.Int {
            var h = __typename.hashCode()
            h = h * 31 + id.hashCode()
            h = h * 31 + title.hashCode()
            h = h * 31 + slug.hashCode()
            h = h * 31 + guid.hashCode()
            return h
        }
    }

    /**
     * One media entry of an Item. expirationDate and availableDate stay raw strings, while
     * airedDateTime goes through the AWSDATETIME custom type and stays Any?.
     */
    class Medium(
        val __typename: String,
        val expirationDate: String?,
        val availableDate: String?,
        val airedDateTime: Any?
    ) {
        companion object {
            val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                com.bumptech.glide.c.t("__typename", "__typename", false),
                com.bumptech.glide.c.t("expirationDate", "expirationDate", true),
                com.bumptech.glide.c.t("availableDate", "availableDate", true),
                com.bumptech.glide.c.m("airedDateTime", "airedDateTime", CustomType.AWSDATETIME)
            )

            /**
             * Arguments are read in RESPONSE_FIELDS order 0 to 3; readCustomType's type argument
             * is inferred from the Any? parameter.
             */
            fun fromReader(reader: ResponseReader) = Medium(
                __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                expirationDate = reader.readString(RESPONSE_FIELDS[1]),
                availableDate = reader.readString(RESPONSE_FIELDS[2]),
                airedDateTime = reader.readCustomType(RESPONSE_FIELDS[3] as CustomTypeField)
            )
        }

        override fun toString(): String {
            return "Medium(__typename=$__typename, expirationDate=$expirationDate, availableDate=$availableDate, airedDateTime=$airedDateTime)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if(other !is Medium) {
                return false
            }

            if (__typename != other.__typename) {
                return false
            }

            if (expirationDate != other.expirationDate) {
                return false
            }

            if (availableDate != other.availableDate) {
                return false
            }

            if (airedDateTime != other.airedDateTime) {
                return false
            }

            return true
        }

        override fun hashCode(): kotlin.Int {
            var h = __typename.hashCode()
            h = h * 31 + expirationDate.hashCode()
            h = h * 31 + availableDate.hashCode()
            h = h * 31 + airedDateTime.hashCode()
            return h
        }
    }

    /**
     * Root of the parsed reply. It has no fromReader: the query's responseFieldMapper builds it
     * from RESPONSE_FIELDS[0].
     */
    class Data(val programsByDate: List<ProgramsByDate?>?) : OperationData {
        companion object {
            /**
             * The argument map mirrors the programsByDate call in QUERY_DOCUMENT. date and
             * numOfDays refer by name to operation variables, which GetProgramsByDateVariables
             * writes under the same keys, while availability and programTypes are fixed values.
             * Renaming a variable means changing it here, in the query text and in the variables
             * code together.
             */
            val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField(
                    FieldType.LIST, "programsByDate", "programsByDate",
                    mapOf(
                        Pair("date", mapOf(Pair("kind", "Variable"), Pair("variableName", "date"))),
                        Pair("numOfDays", mapOf(Pair("kind", "Variable"), Pair("variableName", "numOfDays"))),
                        Pair("availability", "true"),
                        Pair("programTypes", listOf("EPISODE", "MOVIE"))
                    ),
                    true, emptyList()
                )
            )
        }

        override fun toString(): String {
            return "Data(programsByDate=$programsByDate)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if(other !is Data) {
                return false
            }

            if (programsByDate != other.programsByDate) {
                return false
            }

            return true
        }

        /**
         * A null list hashes to 0 through Any?.hashCode().
         */
        override fun hashCode(): kotlin.Int {
            var h = programsByDate.hashCode()
            return h
        }
    }

    companion object {
        /**
         * The \$ escapes keep literal $date and $numOfDays in the text. $date is declared AWSDate!
         * and must always be sent, while $numOfDays lacks the !, which is why the variables may
         * leave it out. Each selection set lists its fields in the same order as the matching
         * RESPONSE_FIELDS array.
         */
        val QUERY_DOCUMENT: String = QueryDocumentFormatter.format("query GetProgramsByDate(\$date: AWSDate!, \$numOfDays: Int) {\n" +
                "  programsByDate(date: \$date, numOfDays: \$numOfDays, availability: true, programTypes: [EPISODE, MOVIE]) {\n" +
                "    __typename\n" +
                "    date\n" +
                "    items {\n" +
                "      __typename\n" +
                "      id\n" +
                "      guid\n" +
                "      slug\n" +
                "      type\n" +
                "      title\n" +
                "      duration\n" +
                "      displayGenre\n" +
                "      tvSeasonId\n" +
                "      seasonNumber\n" +
                "      epgDate\n" +
                "      added\n" +
                "      tvSeasonEpisodeNumber\n" +
                "      metadata\n" +
                "      imageMedia {\n" +
                "        __typename\n" +
                "        url\n" +
                "        label\n" +
                "        type\n" +
                "      }\n" +
                "      seriesTvSeasons {\n" +
                "        __typename\n" +
                "        id\n" +
                "        title\n" +
                "      }\n" +
                "      series {\n" +
                "        __typename\n" +
                "        id\n" +
                "        title\n" +
                "        slug\n" +
                "        guid\n" +
                "      }\n" +
                "      media {\n" +
                "        __typename\n" +
                "        expirationDate\n" +
                "        availableDate\n" +
                "        airedDateTime\n" +
                "      }\n" +
                "    }\n" +
                "  }\n" +
                "}")

        /**
         * Must equal the operation name that follows "query" in QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name() = "GetProgramsByDate"
        }
    }

    /**
     * Wraps the FormatData that an Item's init builds from its series; it is created there and
     * stored in Series.formats.
     */
    class SeriesFormat(val formatData: FormatData?)

    /**
     * Wraps the FormatEpisodeData that an Item's init builds from its own guid, episode and season
     * fields.
     */
    class SeriesEpisode(val episodeData: FormatEpisodeData?)
}
