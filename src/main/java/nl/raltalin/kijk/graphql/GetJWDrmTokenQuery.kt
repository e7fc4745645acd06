/*
 * Builds a GraphQL query without variables that asks for a drmToken with its provider argument
 * fixed to JWP, and parses the reply into a Data holding an optional DrmToken. variables() returns
 * the shared PromotionCollection object instead of building one, and the request body comes from
 * OtUtils.serializeOperation. Data.Mapper reads the drmToken object and passes the nested reader
 * to DrmToken.map. DrmToken.map reads __typename, expiration and token by their positions in its
 * RESPONSE_FIELDS.
 */
package nl.raltalin.kijk.graphql

import marshal.ResponseMapper
import bytes.ByteString
import text.CmpFlags
import responses.ResponseReader
import app.onetrust.util.OtUtils
import nl.raltalin.kijk.graphql.type.CustomType
import graphqlapi.CustomTypeField
import graphqlapi.FieldType
import graphqlapi.OperationName
import graphqlapi.PromotionCollection
import graphqlapi.Query
import graphqlapi.ResponseData
import graphqlapi.ResponseField
import graphqlapi.ScalarTypeAdapters
import graphqlapi.Variables

/**
 * Holds no state, so every instance describes exactly the same request.
 */
class GetJWDrmTokenQuery : Query<GetJWDrmTokenQuery.Data, GetJWDrmTokenQuery.Data, Variables> {

    override fun name(): OperationName {
        return OPERATION_NAME
    }

    override fun queryDocument(): String {
        return QUERY_DOCUMENT
    }

    override fun operationId(): String {
        return "f7539d08712339ed648234a91fcf78ae5495be4e9466e1052bd6a07273310853"
    }

    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        return OtUtils.serializeOperation(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
    }

    /**
     * The cast throws if data is null, so callers get either a non-null Data or an exception.
     */
    override fun wrapData(data: Data?): Data {
        return data as Data
    }

    override fun variables(): Variables {
        return PromotionCollection
    }

    override fun responseFieldMapper(): ResponseMapper<Data> {
        return ResponseMapper { reader -> Data.Companion.Mapper.map(reader) }
    }


    /**
     * drmToken is null whenever readObject returns null for the field.
     */
    data class Data(val drmToken: DrmToken?) : ResponseData {

        companion object {
            /**
             * The only field sends drmProvider as the fixed value JWP, matching the literal
             * argument in QUERY_DOCUMENT.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField(
                    FieldType.OBJECT,
                    "drmToken",
                    "drmToken",
                    mapOf("drmProvider" to "JWP"),
                    true,
                    emptyList()
                )
            )

            object Mapper : ResponseMapper<Data> {
                override fun map(reader: ResponseReader): Data {
                    val drmToken = reader.readObject<DrmToken>(RESPONSE_FIELDS[0]) { reader2 ->
                        DrmToken.map(reader2)
                    }

                    return Data(drmToken)
                }
            }
        }
    }

    data class DrmToken(val typename: String, val expiration: Any?, val token: String?) {

        companion object {
            /**
             * DrmToken.map reads these by index: 0 is __typename, 1 is expiration and 2 is token.
             * Reordering the array would feed values to the wrong properties or break the cast on
             * index 1.
             */
            val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                com.bumptech.glide.c.t(
                    "__typename",
                    "__typename",
                    false
                ),
                com.bumptech.glide.c.m(
                    "expiration",
                    "expiration",
                    CustomType.AWSTIMESTAMP
                ),
                com.bumptech.glide.c.t(
                    "token",
                    "token",
                    true
                )
            )

            /**
             * __typename is forced non-null with !!, while expiration and token may be null.
             * expiration goes through readCustomType, so RESPONSE_FIELDS[1] must be a
             * CustomTypeField or the cast throws. The result is typed Any?, leaving callers to
             * interpret it.
             */
            fun map(reader: ResponseReader): DrmToken {
                return DrmToken(
                    typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    expiration = reader.readCustomType(RESPONSE_FIELDS[1] as CustomTypeField),
                    token = reader.readString(RESPONSE_FIELDS[2])
                )
            }

            /**
             * Wraps DrmToken.map so it can be passed wherever a ResponseMapper is expected.
             */
            object Mapper : ResponseMapper<DrmToken> {
                override fun map(reader: ResponseReader): DrmToken {
                    return DrmToken.map(reader)
                }
            }
        }
    }

    companion object {
        val QUERY_DOCUMENT: String = CmpFlags.toDocument("query GetJWDrmToken {\n" +
                "  drmToken(drmProvider: JWP) {\n" +
                "    __typename\n" +
                "    expiration\n" +
                "    token\n" +
                "  }\n" +
                "}")
        /**
         * Returned by name(), and it matches the operation name declared in QUERY_DOCUMENT.
         */
        val OPERATION_NAME = object : OperationName {
            override fun name(): String {
                return "GetJWDrmToken"
            }
        }
    }
}
