/*
 * Fetches the profile object with its watchlist through a GraphQL query that takes no variables.
 * Requests are built from a constant minified document, a constant name and a fixed operation id,
 * with the body assembled by Apollo's OperationRequestBodyComposer. Parsing runs from
 * responseFieldMapper to Data.Mapper, which reads the optional profile and hands the nested reader
 * to Profile.invoke. FIELDS entries are looked up by index, so their order must match the mappers.
 * WatchlistWriter performs the reverse step for the watchlist, writing a string list back out item
 * by item.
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
import com.apollographql.apollo.api.internal.ResponseWriter
import okio.ByteString

class GetProfileQuery : Query<GetProfileQuery.Data, GetProfileQuery.Data, Operation.Variables> {

    override fun name(): OperationName = OPERATION_NAME

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    override fun operationId(): String = "cc0a54346627c7b2fc591a6f57f1b8ac47a8e8c72d696fc249c8bebc2d325c52"

    override fun responseFieldMapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data> {
        override fun map(responseReader: ResponseReader): Data {
            return Data.Mapper().map(responseReader)
        }
    }

    /**
     * No wrapping is done: the parsed Data is returned as is, including null.
     */
    override fun wrapData(data: Data?): Data? = data

    data class Data(val profile: Profile?) : graphql.OperationData {
        companion object {
            /**
             * Only profile is declared here, and it is optional, so a response without one gives
             * Data(profile = null) rather than an error.
             */
            @JvmField
            val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField(ResponseField.Type.OBJECT, "profile", "profile", emptyMap(), true, emptyList())
            )

            fun Mapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data> {
                override fun map(responseReader: ResponseReader): Data {
                    return Data(
                        profile = responseReader.readObject<Profile>(FIELDS[0]) { readerObj ->
                            Profile(readerObj)
                        }
                    )
                }
            }
        }
    }

    data class Profile(
        val __typename: String,
        val watchlist: List<String?>
    ) {
        companion object {
            @JvmField
            val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField(ResponseField.Type.STRING, "__typename", "__typename", emptyMap(), false, emptyList()),
                ResponseField(ResponseField.Type.LIST, "watchlist", "watchlist", emptyMap(), false, emptyList())
            )

            /**
             * Both fields are non-optional, so a missing __typename or a missing watchlist list
             * makes the !! throw. Items inside the list may still be null: a response watchlist of
             * ["a", null] becomes listOf("a", null).
             */
            operator fun invoke(reader: ResponseReader): Profile {
                return Profile(
                    __typename = reader.readString(FIELDS[0])!!,
                    watchlist = reader.readList(FIELDS[1]) { readerObj ->
                        readerObj.readString()
                    }!!
                )
            }

            /**
             * Delegates to invoke, so mapper-based and direct construction follow the same null
             * rules.
             */
            fun Mapper(): ResponseFieldMapper<Profile> = object : ResponseFieldMapper<Profile> {
                override fun map(responseReader: ResponseReader): Profile {
                    return invoke(responseReader)
                }
            }
        }
    }

    companion object {
        /**
         * trimIndent strips the common indentation before minifying, and the result is computed
         * once per class load.
         */
        @JvmField
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            """
            query GetProfile {
              profile {
                __typename
                watchlist
              }
            }
            """.trimIndent()
        )

        /**
         * The name returned here matches the name declared in the query text, GetProfile.
         */
        @JvmField
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "GetProfile"
        }
    }
}

// Writes each watchlist entry as a string list item.
private class WatchlistWriter : (List<String?>?, ResponseWriter.ListItemWriter) -> Unit {
    /**
     * A null list writes no items at all. Each element, null or not, is passed to writeString in
     * list order, so [x, null] produces two writes.
     */
    override fun invoke(value: List<String?>?, listItemWriter: ResponseWriter.ListItemWriter) {
        value?.forEach { item ->
            listItemWriter.writeString(item)
        }
    }
}
