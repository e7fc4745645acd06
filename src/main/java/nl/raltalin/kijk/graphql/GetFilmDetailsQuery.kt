/*
 * Fetches programs for one id through a GraphQL query and parses the response into nested classes:
 * Data holds Programs, which holds a list of Item, each with a list of Rating. The query object
 * gives its variables, document text and operation name to the Query contract, and
 * responseFieldMapper starts parsing at Data.FIELDS. Programs, Item and Rating each read their own
 * FIELDS array by index and pass list elements to the next class's read. So each FIELDS order, its
 * read code and the selection in QUERY_DOCUMENT have to change together. The response classes
 * compare and hash by value, and the query by input alone.
 */
package nl.raltalin.kijk.graphql

import B.InputFieldMarshaller
import B.ResponseFieldMapper
import Q.ResponseReader
import nl.raltalin.kijk.graphql.type.CustomType
import z.CustomTypeField
import z.Input
import z.OperationName
import z.Query
import z.ResponseField
import z.ScalarTypeAdapters
import z.Type
import z.Variables

/**
 * input is the only state of the query: it feeds the variables, equality, hashing and toString,
 * and it is fixed at construction.
 */
class GetFilmDetailsQuery(
    @kotlin.jvm.JvmField
    val input: Input<String>
) : Query<GetFilmDetailsQuery.Data, GetFilmDetailsQuery.Data, Variables> {

    /**
     * Built once per query and marked transient, so Java serialization skips it. Its two methods
     * read input each time they run, and because input is a val they always see the same value.
     */
    @kotlin.jvm.Transient
    @kotlin.jvm.JvmField
    val variables: Variables =
        object : Variables() {
            // Holds the id entry only when input.b is true. With input.b false the map comes back
            // empty and no id variable is sent.
            override fun valueMap(): Map<String, Any?> =
                LinkedHashMap<String, Any?>().apply {
                    if (input.b) {
                        put("id", input.a)
                    }
                }
            // Writes the same single entry under the same condition as valueMap, so the map and
            // the written variables agree. Changing one check without the other would make them
            // differ.
            override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
                if (input.b) {
                    writer.writeString("id", input.a)
                }
            }
        }

    override fun name(): OperationName = OPERATION_NAME

    /**
     * Reads the single programs field in Data.FIELDS as a nested object through Programs.read and
     * wraps the result, which may be null, in Data.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader ->
        Data(reader.h<Programs>(Data.FIELDS[0]) { programsReader -> Programs.read(programsReader) })
    }

    override fun queryDocument(): String = QUERY_DOCUMENT

    /**
     * Returns its argument unchanged, since the query declares Data as both its parsed and its
     * wrapped type.
     */
    override fun wrapData(data: Data?): Data? = data

    override fun composeRequestBody(autoPersist: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): I5.ByteString = D5.l_2.E(this, autoPersist, withQueryDocument, scalarTypeAdapters)

    override fun operationId(): String = "66493500cf8ba04d930f031f49af01baf205e9e07d1d23036a6359aceefcdb7c"

    @Suppress("RedundantVisibilityModifier")
    public override fun equals(other: Any?): kotlin.Boolean {
        if (this === other) return true
        if (other !is GetFilmDetailsQuery) return false
        return input == other.input
    }

    /**
     * Returns the one transient instance built at construction, not a new object per call.
     */
    public override fun variables(): Variables = variables

    public override fun hashCode(): kotlin.Int = input.hashCode()

    @Suppress("RedundantVisibilityModifier")
    public override fun toString(): kotlin.String = "GetFilmDetailsQuery(id=$input)"

    /**
     * Root of the parsed response. programs is nullable, matching the nullable flag on its FIELDS
     * entry.
     */
    class Data(
        @kotlin.jvm.JvmField
        val programs: Programs?
    ) : z.Data {
        public override fun equals(other: Any?): kotlin.Boolean {
            if (this === other) return true
            if (other !is Data) return false
            return programs == other.programs
        }

        /**
         * Kotlin's hashCode on a nullable receiver gives 0 for null, so a Data with no programs
         * hashes to 0.
         */
        public override fun hashCode(): kotlin.Int = programs.hashCode()

        @Suppress("RedundantVisibilityModifier")
        public override fun toString(): kotlin.String = "Data(programs=$programs)"

        companion object {
            /**
             * The arguments map encodes programs(ids: [$id]): ids is a list holding one variable
             * reference named id. That name has to match the key used in valueMap and the
             * marshaller.
             */
            @kotlin.jvm.JvmField
            val FIELDS = arrayOf(
              ResponseField(Type.OBJECT, "programs", "programs", mapOf<String, Any>("ids" to listOf<Any>(
                    mapOf<String, Any>("kind" to "Variable", "variableName" to "id")
                  )), true, emptyList())
            )
        }
    }

    class Programs(
        @kotlin.jvm.JvmField
        val __typename: kotlin.String,
        @kotlin.jvm.JvmField
        val items: List<Item>?
    ) {
        public override fun equals(other: Any?): kotlin.Boolean {
            if (this === other) return true
            if (other !is Programs) return false
            if (__typename != other.__typename) return false
            return items == other.items
        }

        /**
         * Folds the fields with the usual 31 multiplier. For example, with __typename "A" (hash
         * 65) and items null the result is 31 * 65 + 0 = 2015.
         */
        public override fun hashCode(): kotlin.Int {
            var __hash = __typename.hashCode()
            __hash = 31 * __hash + (items?.hashCode() ?: 0)
            return __hash
        }

        @Suppress("RedundantVisibilityModifier")
        public override fun toString(): kotlin.String =
            "Programs(__typename=$__typename, items=$items)"

        companion object {
            /**
             * read addresses these entries by index, so FIELDS[0] must stay __typename and
             * FIELDS[1] items. The boolean argument is false only for the non-null __typename.
             */
            @kotlin.jvm.JvmField
            val FIELDS = arrayOf(
              ResponseField(Type.STRING,
                    "__typename", "__typename",
                    emptyMap(), false, emptyList()),
              ResponseField(Type.LIST, "items", "items", emptyMap(), true,
                      emptyList())
            )

            /**
             * Reads __typename first and then the items list, turning each element into an Item
             * through Item.read. The !! throws NullPointerException if __typename comes back null,
             * while a null items list is kept as null.
             */
            fun read(reader: ResponseReader): Programs {
                val __typename = reader.i(FIELDS[0])!!
                val items = reader.g<Item>(FIELDS[1]) { listItemReader ->
                    listItemReader.readObject { itemReader -> Item.read(itemReader) }
                }
                return Programs(__typename, items)
            }
        }
    }

    /**
     * One program in the response. Every property except __typename is nullable. added, epgDate
     * and updated are typed Any? because they are read with readCustomType<Any>.
     */
    class Item(
        @kotlin.jvm.JvmField
        val __typename: kotlin.String,
        @kotlin.jvm.JvmField
        val id: kotlin.String?,
        @kotlin.jvm.JvmField
        val guid: kotlin.String?,
        @kotlin.jvm.JvmField
        val title: kotlin.String?,
        @kotlin.jvm.JvmField
        val displayGenre: kotlin.String?,
        @kotlin.jvm.JvmField
        val shortDescription: kotlin.String?,
        @kotlin.jvm.JvmField
        val longDescription: kotlin.String?,
        @kotlin.jvm.JvmField
        val duration: kotlin.Double?,
        @kotlin.jvm.JvmField
        val added: kotlin.Any?,
        @kotlin.jvm.JvmField
        val seriesEpisodeNumber: kotlin.Int?,
        @kotlin.jvm.JvmField
        val tvSeasonEpisodeNumber: kotlin.Int?,
        @kotlin.jvm.JvmField
        val epgDate: kotlin.Any?,
        @kotlin.jvm.JvmField
        val updated: kotlin.Any?,
        @kotlin.jvm.JvmField
        val ratings: List<Rating>?
    ) {
        public override fun equals(other: Any?): kotlin.Boolean {
            if (this === other) return true
            if (other !is Item) return false
            if (__typename != other.__typename) return false
            if (id != other.id) return false
            if (guid != other.guid) return false
            if (title != other.title) return false
            if (displayGenre != other.displayGenre) return false
            if (shortDescription != other.shortDescription) return false
            if (longDescription != other.longDescription) return false
            if (duration != other.duration) return false
            if (added != other.added) return false
            if (seriesEpisodeNumber != other.seriesEpisodeNumber) return false
            if (tvSeasonEpisodeNumber != other.tvSeasonEpisodeNumber) return false
            if (epgDate != other.epgDate) return false
            if (updated != other.updated) return false
            return ratings == other.ratings
        }

        /**
         * Applies the same 31-fold as Programs over all fourteen properties in declaration order.
         * A null property adds 0 but still shifts the running value through the multiply.
         */
        public override fun hashCode(): kotlin.Int {
            var __hash = __typename.hashCode()
            __hash = 31 * __hash + (id?.hashCode() ?: 0)
            __hash = 31 * __hash + (guid?.hashCode() ?: 0)
            __hash = 31 * __hash + (title?.hashCode() ?: 0)
            __hash = 31 * __hash + (displayGenre?.hashCode() ?: 0)
            __hash = 31 * __hash + (shortDescription?.hashCode() ?: 0)
            __hash = 31 * __hash + (longDescription?.hashCode() ?: 0)
            __hash = 31 * __hash + (duration?.hashCode() ?: 0)
            __hash = 31 * __hash + (added?.hashCode() ?: 0)
            __hash = 31 * __hash + (seriesEpisodeNumber?.hashCode() ?: 0)
            __hash = 31 * __hash + (tvSeasonEpisodeNumber?.hashCode() ?: 0)
            __hash = 31 * __hash + (epgDate?.hashCode() ?: 0)
            __hash = 31 * __hash + (updated?.hashCode() ?: 0)
            __hash = 31 * __hash + (ratings?.hashCode() ?: 0)
            return __hash
        }

        @Suppress("RedundantVisibilityModifier")
        public override fun toString(): kotlin.String =
            "Item(__typename=$__typename, id=$id, guid=$guid, "+
            "title=$title, displayGenre=$displayGenre, shortDescription=$shortDescription, "+
            "longDescription=$longDescription, duration=$duration, added=$added, "+
            "seriesEpisodeNumber=$seriesEpisodeNumber, tvSeasonEpisodeNumber=$tvSeasonEpisodeNumber, "+
            "epgDate=$epgDate, updated=$updated, ratings=$ratings)"

        companion object {
            /**
             * Item.read indexes this array, so its order must match the read order and the
             * selection under items in QUERY_DOCUMENT. Only the __typename entry passes false.
             */
            @kotlin.jvm.JvmField
            val FIELDS = arrayOf(
              com.bumptech.glide.c.t("__typename", "__typename", false),
              com.bumptech.glide.c.t("id", "id", true),
              com.bumptech.glide.c.t("guid", "guid", true),
              com.bumptech.glide.c.t("title", "title", true),
              com.bumptech.glide.c.t("displayGenre", "displayGenre", true),
              com.bumptech.glide.c.t("shortDescription", "shortDescription", true),
              com.bumptech.glide.c.t("longDescription", "longDescription", true),
              com.bumptech.glide.c.n("duration", "duration"),
              com.bumptech.glide.c.m("added", "added", CustomType.LONG),
              com.bumptech.glide.c.q("seriesEpisodeNumber", "seriesEpisodeNumber"),
              com.bumptech.glide.c.q("tvSeasonEpisodeNumber", "tvSeasonEpisodeNumber"),
              com.bumptech.glide.c.m("epgDate", "epgDate", CustomType.LONG),
              com.bumptech.glide.c.m("updated", "updated", CustomType.LONG),
              com.bumptech.glide.c.r("ratings", "ratings", true)
            )

            /**
             * Reads strictly by FIELDS index. If the entry at index 8, 11 or 12 is not a
             * CustomTypeField, the as cast throws ClassCastException, so those positions must keep
             * the CustomType.LONG entries. A null __typename throws NullPointerException through
             * !!. Each ratings element goes through Rating.read.
             */
            fun read(reader: ResponseReader): Item {
                val __typename = reader.i(FIELDS[0])!!
                val id = reader.i(FIELDS[1])
                val guid = reader.i(FIELDS[2])
                val title = reader.i(FIELDS[3])
                val displayGenre = reader.i(FIELDS[4])
                val shortDescription = reader.i(FIELDS[5])
                val longDescription = reader.i(FIELDS[6])
                val duration = reader.d(FIELDS[7])
                val added = reader.readCustomType<Any>(FIELDS[8] as CustomTypeField)
                val seriesEpisodeNumber = reader.f(FIELDS[9])
                val tvSeasonEpisodeNumber = reader.f(FIELDS[10])
                val epgDate = reader.readCustomType<Any>(FIELDS[11] as CustomTypeField)
                val updated = reader.readCustomType<Any>(FIELDS[12] as CustomTypeField)
                val ratings = reader.g<Rating>(FIELDS[13]) { listItemReader ->
                    listItemReader.readObject { ratingReader -> Rating.read(ratingReader) }
                }
                return Item(__typename, id, guid, title, displayGenre, shortDescription, longDescription,
                    duration, added, seriesEpisodeNumber, tvSeasonEpisodeNumber, epgDate, updated, ratings)
            }
        }
    }

    /**
     * One rating of an Item. subRatings is a nullable list of plain strings, not nested objects.
     */
    class Rating(
        @kotlin.jvm.JvmField
        val __typename: kotlin.String,
        @kotlin.jvm.JvmField
        val rating: kotlin.String?,
        @kotlin.jvm.JvmField
        val scheme: kotlin.String?,
        @kotlin.jvm.JvmField
        val subRatings: List<kotlin.String>?
    ) {
        public override fun equals(other: Any?): kotlin.Boolean {
            if (this === other) return true
            if (other !is Rating) return false
            if (__typename != other.__typename) return false
            if (rating != other.rating) return false
            if (scheme != other.scheme) return false
            return subRatings == other.subRatings
        }

        public override fun hashCode(): kotlin.Int {
            var __hash = __typename.hashCode()
            __hash = 31 * __hash + (rating?.hashCode() ?: 0)
            __hash = 31 * __hash + (scheme?.hashCode() ?: 0)
            __hash = 31 * __hash + (subRatings?.hashCode() ?: 0)
            return __hash
        }

        @Suppress("RedundantVisibilityModifier")
        public override fun toString(): kotlin.String =
            "Rating(__typename=$__typename, rating=$rating, scheme=$scheme, subRatings=$subRatings)"

        companion object {
            @kotlin.jvm.JvmField
            val FIELDS = arrayOf(
              com.bumptech.glide.c.t("__typename", "__typename", false),
              com.bumptech.glide.c.t("rating", "rating", true),
              com.bumptech.glide.c.t("scheme", "scheme", true),
              com.bumptech.glide.c.r("subRatings", "subRatings", true)
            )

            /**
             * Follows the same index pattern as Item.read: __typename is forced non-null with !!,
             * and rating and scheme stay nullable. Each subRatings element is read with readString
             * instead of as a nested object.
             */
            fun read(reader: ResponseReader): Rating {
                val __typename = reader.i(FIELDS[0])!!
                val rating = reader.i(FIELDS[1])
                val scheme = reader.i(FIELDS[2])
                val subRatings = reader.g<kotlin.String>(FIELDS[3]) { listItemReader ->
                    listItemReader.readString()
                }
                return Rating(__typename, rating, scheme, subRatings)
            }
        }
    }

    companion object {
        /**
         * Both ${'$'} and ${"$"} yield a literal dollar sign, so the text declares and uses $id.
         * Its field selection must mirror the FIELDS arrays and read methods above, since each
         * FIELDS entry names the field it reads.
         */
        @kotlin.jvm.JvmField
        val QUERY_DOCUMENT: kotlin.String = K5.b_2.P("query GetFilmDetails(${'$'}id: String) {\n"+
                "  programs(ids: [${"$"}id]) {\n"+
                "    __typename\n"+
                "    items {\n"+
                "      __typename\n"+
                "      id\n"+
                "      guid\n"+
                "      title\n"+
                "      displayGenre\n"+
                "      shortDescription\n"+
                "      longDescription\n"+
                "      duration\n"+
                "      added\n"+
                "      seriesEpisodeNumber\n"+
                "      tvSeasonEpisodeNumber\n"+
                "      epgDate\n"+
                "      updated\n"+
                "      ratings {\n"+
                "        __typename\n"+
                "        rating\n"+
                "        scheme\n"+
                "        subRatings\n"+
                "      }\n"+
                "    }\n"+
                "  }\n"+
                "}")

        /**
         * Matches the name declared after query in QUERY_DOCUMENT.
         */
        @kotlin.jvm.JvmField
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): kotlin.String = "GetFilmDetails"
        }
    }
}
