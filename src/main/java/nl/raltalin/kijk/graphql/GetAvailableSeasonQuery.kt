/*
 * Describes one GraphQL operation that asks for the episode programs of a TV season, paged by
 * limit and offset, and maps the response into Data, Programs and Item objects. The three Input
 * arguments feed the variables object, which puts only the defined ones into the request.
 * composeRequestBody hands the whole operation, with its minified query document and operation id,
 * to Apollo's request body composer. On the way back, responseFieldMapper reads the programs
 * object and Programs.map reads __typename, totalResults and the items list, building each Item
 * inline. Equality and hash codes are value-based, so queries with equal inputs compare equal.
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
import com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter
import okio.ByteString

class GetAvailableSeasonQuery(
    val seasonId: Input<String>,
    val limit: Input<Int>,
    val offset: Input<Int>
) : Query<GetAvailableSeasonQuery.Data, GetAvailableSeasonQuery.Data, Operation.Variables> {
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        override fun marshaller(): InputFieldMarshaller {
            // Each variable is written only when its Input is defined, so an absent Input leaves
            // that variable out of the request instead of sending it.
            return InputFieldMarshaller { writer ->
                if (seasonId.defined) {
                    writer.writeString("seasonId", seasonId.value)
                }
                if (limit.defined) {
                    writer.writeInt("limit", limit.value)
                }
                if (offset.defined) {
                    writer.writeInt("offset", offset.value)
                }
            }
        }

        // Applies the same defined checks as marshaller so both views hold the same keys; with
        // only seasonId and limit defined, the map has two entries and no offset key.
        override fun valueMap(): Map<String, Any?> {
            val builder = mutableMapOf<String, Any?>()
            if (seasonId.defined) {
                builder["seasonId"] = seasonId.value
            }
            if (limit.defined) {
                builder["limit"] = limit.value
            }
            if (offset.defined) {
                builder["offset"] = offset.value
            }
            return builder
        }
    }

    override fun name(): OperationName {
        return OPERATION_NAME
    }

    override fun operationId(): String {
        return OPERATION_ID
    }

    override fun queryDocument(): String {
        return QUERY_DOCUMENT
    }

    override fun variables(): Operation.Variables {
        return variables
    }

    /**
     * Reads field 0 of Data.RESPONSE_FIELDS, the optional programs object, and hands its contents
     * to Programs.map; the nullable result matches Data's nullable programs.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return ResponseFieldMapper.invoke { reader: ResponseReader ->
            val programs = reader.readObject<Programs>(
                Data.RESPONSE_FIELDS.get(0),
                object : Function1<ResponseReader, Programs> {
                    override fun invoke(reader: ResponseReader): Programs {
                        return Programs.map(reader)
                    }
                })
            Data(programs)
        }
    }

    /**
     * Data is both the raw and the wrapped type in this Query's type parameters, so the parsed
     * data is returned unchanged.
     */
    override fun wrapData(data: Data?): Data? {
        return data
    }

    /**
     * The two flags decide whether the query text and the persisted-query id go into the body, and
     * scalarTypeAdapters serialise the variable values.
     */
    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString {
        return OperationRequestBodyComposer.compose(
            operation = this,
            autoPersistQueries = autoPersistQueries,
            withQueryDocument = withQueryDocument,
            scalarTypeAdapters = scalarTypeAdapters
        )
    }

    /**
     * Equality rests on Input's own equals for all three arguments, so two queries built from
     * equal seasonId, limit and offset are equal and share a hash code.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetAvailableSeasonQuery) return false

        if (seasonId != other.seasonId) return false
        if (limit != other.limit) return false
        if (offset != other.offset) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same three fields that equals compares, multiplying by 31 at each step so
        // that swapped values usually hash differently.
        var result = seasonId.hashCode()
        result = 31 * result + limit.hashCode()
        result = 31 * result + offset.hashCode()
        return result
    }

    override fun toString(): String {
        return "GetAvailableSeasonQuery(seasonId=$seasonId, limit=$limit, offset=$offset)"
    }

    class Data(val programs: Programs?) : graphql.OperationData {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Data) return false

            if (programs != other.programs) return false

            return true
        }

        override fun hashCode(): Int {
            // Kotlin's nullable hashCode gives 0 when programs is null.
            return programs.hashCode()
        }

        override fun toString(): String {
            return "Data(programs=$programs)"
        }

        companion object {
            /**
             * The arguments restate the query text: programTypes is the literal list EPISODE,
             * while tvSeasonId, limit and skip refer to variables, with skip bound to the offset
             * variable. optional = true allows programs to be null.
             */
            val RESPONSE_FIELDS: Array<out ResponseField> = arrayOf(
                ResponseField.forObject(
                    responseName = "programs",
                    fieldName = "programs",
                    arguments = mapOf("programTypes" to listOf("EPISODE"), "tvSeasonId" to (mapOf("kind" to "Variable", "variableName" to "seasonId") as Map<String?, Any?>), "limit" to (mapOf("kind" to "Variable", "variableName" to "limit") as Map<String?, Any?>), "skip" to (mapOf("kind" to "Variable", "variableName" to "offset") as Map<String?, Any?>)),
                    optional = true,
                    conditions = listOf()
                )
            )

            /**
             * Does the same reading as responseFieldMapper, packaged as a reusable
             * ResponseFieldMapper class.
             */
            class Mapper : ResponseFieldMapper<Data> {
                override fun map(reader: ResponseReader): Data {
                    val programs = reader.readObject<Programs>(
                        RESPONSE_FIELDS.get(0),
                        object : Function1<ResponseReader, Programs> {
                            override fun invoke(reader: ResponseReader): Programs {
                                return Programs.map(reader)
                            }
                        })
                    return Data(programs)
                }
            }
        }
    }

    class Programs(
        val typename: String,
        val totalResults: Int?,
        val items: List<Item?>?
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Programs) return false

            if (typename != other.typename) return false
            if (totalResults != other.totalResults) return false
            if (items != other.items) return false

            return true
        }

        override fun hashCode(): Int {
            var result = typename.hashCode()
            // A null totalResults adds 0; for a typename hash h, totalResults 5 and null items,
            // the result is (31*h + 5)*31.
            result = 31 * result + (totalResults ?: 0)
            result = 31 * result + (items?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Programs(__typename=$typename, totalResults=$totalResults, items=$items)"
        }

        companion object {
            /**
             * Field order fixes the indices that map uses: 0 is the required __typename, while 1
             * totalResults and 2 items are optional.
             */
            val RESPONSE_FIELDS: Array<out ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forInt("totalResults", "totalResults", null, true, null),
                ResponseField.forList("items", "items", null, true, null)
            )

            /**
             * __typename is required, so the !! throws NullPointerException if the reader returns
             * null; each list entry is read as an object and turned straight into an Item, just as
             * Item.Mapper does.
             */
            fun map(reader: ResponseReader): Programs {
                return Programs(
                    typename = reader.readString(RESPONSE_FIELDS.get(0))!!,
                    totalResults = reader.readInt(RESPONSE_FIELDS.get(1)),
                    items = reader.readList<Item>(RESPONSE_FIELDS.get(2)) { listItemReader ->
                        listItemReader.readObject<Item> { itemReader ->
                            Item(
                                typename = itemReader.readString(Item.RESPONSE_FIELDS.get(0))!!,
                                tvSeasonId = itemReader.readString(Item.RESPONSE_FIELDS.get(1))
                            )
                        }
                    }
                )
            }

            /**
             * Thin wrapper that exposes map as a ResponseFieldMapper for callers that need a
             * mapper object.
             */
            class Mapper : ResponseFieldMapper<Programs> {
                override fun map(reader: ResponseReader): Programs {
                    return Programs.map(reader)
                }
            }
        }

        class ItemWriter() : Function2<List<Item?>?, ListItemWriter, Unit> {
            override fun invoke(items: List<Item?>?, listItemWriter: ListItemWriter) {
                if (items == null) {
                    return
                }
                for (list in items) {
                    // Items cannot be written, so any item fails
                    throw NullPointerException()
                }
            }
        }
    }

    class Item(
        val typename: String,
        val tvSeasonId: String?
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Item) return false

            if (typename != other.typename) return false
            if (tvSeasonId != other.tvSeasonId) return false

            return true
        }

        override fun hashCode(): Int {
            var result = typename.hashCode()
            result = 31 * result + (tvSeasonId?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Item(__typename=$typename, tvSeasonId=$tvSeasonId)"
        }

        companion object {
            /**
             * Index 0 is the required __typename and index 1 the optional tvSeasonId; both
             * Programs.map and Item.Mapper read by these indices.
             */
            val RESPONSE_FIELDS: Array<out ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("tvSeasonId", "tvSeasonId", null, true, null)
            )

            class Mapper : ResponseFieldMapper<Item> {
                override fun map(reader: ResponseReader): Item {
                    return Item(
                        typename = reader.readString(RESPONSE_FIELDS.get(0))!!,
                        tvSeasonId = reader.readString(RESPONSE_FIELDS.get(1))
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Fixed identifier string, returned by operationId() on every call.
         */
        val OPERATION_ID: String
            get() = "f18936ec60c2ce07bd7b27d8d195195c4fa329b25c0f3f7f69fb57b6252a8876"

        /**
         * Minified once when the companion object loads; the escaped dollar signs stop Kotlin from
         * reading $seasonId and the others as string templates.
         */
        private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            "query GetAvailableSeason(\$seasonId: String, \$limit: Int, \$offset: Int) {\n" +
                "  programs(programTypes: [EPISODE], tvSeasonId: \$seasonId, limit: \$limit, skip: \$offset) {\n" +
                "    __typename\n" +
                "    totalResults\n" +
                "    items {\n" +
                "      __typename\n" +
                "      tvSeasonId\n" +
                "    }\n" +
                "  }\n" +
                "}"
        )

        /**
         * Returns the same name as the query declared in QUERY_DOCUMENT, GetAvailableSeason.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String {
                return "GetAvailableSeason"
            }
        }
    }
}
