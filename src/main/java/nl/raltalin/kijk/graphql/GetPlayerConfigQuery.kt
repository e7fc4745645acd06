/*
 * Fetches the player configuration for the KIJK_ANDROID config through one GraphQL query that
 * takes no variables. On the request side, it returns a constant minified document, operation name
 * and operation id, and leaves body assembly to Apollo's OperationRequestBodyComposer. On the
 * response side, responseFieldMapper delegates to Data.Mapper, which reads the nullable
 * playerOptions object and builds PlayerOptions from the nested reader. Each FIELDS array is read
 * by position, so its order must match the indexes the mappers use.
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
import okio.ByteString

class GetPlayerConfigQuery : Query<GetPlayerConfigQuery.Data, GetPlayerConfigQuery.Data, Operation.Variables> {

    override fun name(): OperationName = OPERATION_NAME

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

    /**
     * The caller's two flags and scalar adapters go to the composer unchanged, so this class has
     * no say in what the body contains.
     */
    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    override fun operationId(): String = "2d5f9ea386397e0a06bc490c8cc2effe6428322b2262b0aa578de6d2363ef273"

    override fun responseFieldMapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data> {
        override fun map(responseReader: ResponseReader): Data {
            return Data.Mapper().map(responseReader)
        }
    }

    /**
     * Raw and wrapped data are the same type, so the response passes through unchanged and a null
     * stays null.
     */
    override fun wrapData(data: Data?): Data? = data

    data class Data(val playerOptions: PlayerOptions?) : graphql.OperationData {
        companion object {
            /**
             * The argument map sends config as KIJK_ANDROID, which must agree with the literal in
             * QUERY_DOCUMENT, and the true flag marks playerOptions optional.
             */
            @JvmField
            val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField(
                    ResponseField.Type.OBJECT, "playerOptions", "playerOptions",
                    mapOf("config" to "KIJK_ANDROID"), true, emptyList()
                )
            )

            fun Mapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data> {
                override fun map(responseReader: ResponseReader): Data {
                    // When playerOptions is null in the response, the lambda does not run and Data
                    // holds null instead of a PlayerOptions.
                    return Data(
                        playerOptions = responseReader.readObject<PlayerOptions>(FIELDS[0]) { readerObj ->
                            PlayerOptions(readerObj)
                        }
                    )
                }
            }
        }
    }

    data class PlayerOptions(
        val __typename: String,
        val config: Any?
    ) {
        companion object {
            @JvmField
            val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField(ResponseField.Type.STRING, "__typename", "__typename", emptyMap(), false, emptyList()),
                customTypeField("config", "config", emptyMap(), emptyList(), CustomType.JSON)
            )

            /**
             * __typename is non-optional, so the !! throws if the reader returns null for it;
             * config goes through the JSON custom type and may be null. The cast fails with
             * ClassCastException if FIELDS[1] is not a CustomTypeField.
             */
            operator fun invoke(reader: ResponseReader): PlayerOptions {
                return PlayerOptions(
                    __typename = reader.readString(FIELDS[0])!!,
                    config = reader.readCustomType<Any>(FIELDS[1] as ResponseField.CustomTypeField)
                )
            }

            /**
             * Wraps invoke for callers that need the ResponseFieldMapper interface, so both paths
             * build identical objects.
             */
            fun Mapper(): ResponseFieldMapper<PlayerOptions> = object : ResponseFieldMapper<PlayerOptions> {
                override fun map(responseReader: ResponseReader): PlayerOptions {
                    return invoke(responseReader)
                }
            }
        }
    }

    companion object {
        /**
         * Minified once when the class loads, and shared by every instance through queryDocument.
         */
        @JvmField
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""
            query GetPlayerConfig {
              playerOptions(config: KIJK_ANDROID) {
                __typename
                config
              }
            }
        """.trimIndent())

        @JvmField
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "GetPlayerConfig"
        }
    }
}
