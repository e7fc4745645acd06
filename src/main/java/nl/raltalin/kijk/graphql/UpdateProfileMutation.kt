/*
 * Sends a GraphQL mutation that applies an Action to the profile entry named by key, with an
 * optional ProfileValue, and reads back a status record. The constructor arguments feed the
 * variables object. Its valueMap and marshaller both always emit action and key, and emit value
 * only when that Input is defined. composeRequestBody passes this operation and its flags to
 * RequestBodyComposer. responseFieldMapper reads the nullable "profile" object through
 * Profile.read and wraps it in Data, which wrapData returns as is. Equality and hashing cover all
 * three constructor arguments.
 */
package nl.raltalin.kijk.graphql

import api.FieldType
import api.Input
import api.Operation
import api.OperationData
import api.OperationName
import api.OperationVariables
import api.ResponseField
import api.ScalarTypeAdapters
import bytes.ByteString
import document.DocumentMinifier
import json.JsonWriter
import mapping.InputFieldMarshaller
import mapping.ResponseFieldMapper
import nl.raltalin.kijk.graphql.type.Action
import nl.raltalin.kijk.graphql.type.ProfileValue
import request.RequestBodyComposer
import response.ResponseReader
import text.StringBuilders

class UpdateProfileMutation(
        val action: Action, val key: String, val value: Input<ProfileValue>
    ) : graphql.Mutation<UpdateProfileMutation.Data, UpdateProfileMutation.Data, OperationVariables> {

    /**
     * Transient keeps this field out of Java serialization. The object reads action, key and value
     * from the enclosing instance on every call instead of holding its own copies.
     */
    @Transient
    private val variables = object : OperationVariables() {

        // Builds a fresh map on each call. An undefined Input leaves the "value" key out, while an
        // Input defined as null adds the key with a null value, so the two cases give different
        // maps.
        override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
            put("action", action)
            put("key", key)
            if (value.defined) {
                put("value", value.value)
            }
        }

        // The Action is written as its rawValue string here, whereas valueMap stores the Action
        // object itself.
        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
            writer.writeString("action", action.rawValue)
            writer.writeString("key", key)
            // This uses the same defined check as valueMap, so an undefined Input leaves "value"
            // out of the written JSON as well.
            if (value.defined) {
                val valueMarshaller = value.value?.marshaller()
                val jsonWriter = writer.jsonWriter as JsonWriter
                if (valueMarshaller != null) {
                    jsonWriter.name("value")
                    jsonWriter.beginObject()
                    // A non-null value fails once its object has been opened.
                    throw NullPointerException()
                }
                // Reached when the Input is defined but holds null (or its value has no
                // marshaller), and writes "value": null.
                jsonWriter.name("value")
                jsonWriter.nullValue()
            }
        }
    }

    override fun operationId(): String = OPERATION_ID

    override fun queryDocument(): String = QUERY_DOCUMENT

    /**
     * Data.RESPONSE_FIELDS[0] is the "profile" field. readObject hands a reader to the lambda,
     * which delegates to Profile.read, and Data accepts a null result.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { responseReader ->
        val profile = responseReader.readObject<Profile>(Data.RESPONSE_FIELDS[0]) { reader ->
            Profile.read(reader)
        }
        Data(profile)
    }

    override fun name(): OperationName = OPERATION_NAME

    override fun composeRequestBody(
        autoPersistQueries: Boolean, withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString = RequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    override fun variables(): OperationVariables = variables

    /**
     * Data is both the operation data type and the wrapped type, so no conversion is done.
     */
    override fun wrapData(data: Data?) = data

    override fun toString(): String {
        return "UpdateProfileMutation(action=$action, key=$key, value=$value)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UpdateProfileMutation) return false
        return action == other.action &&
                key == other.key && value == other.value
    }

    /**
     * Mixes the same three properties that equals compares, so equal mutations give equal hash
     * codes.
     */
    override fun hashCode(): Int {
        val result = androidx.constraintlayout.motion.widget.a_2.c(action.hashCode() * 31, 31, key)
        return value.hashCode() + result
    }

    class Data(val profile: Profile?) : OperationData {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Data) return false
            return profile == other.profile
        }

        override fun hashCode(): Int {
            return profile?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "Data(profile=$profile)"
        }

        companion object {
            /**
             * Describes the single "profile" field. Each argument entry has kind Variable and
             * names an operation variable, so the argument values come from the variables object
             * at request time.
             */
            val RESPONSE_FIELDS = arrayOf(
                ResponseField(
                    FieldType.OBJECT,
                    "profile",
                    "profile",
                    mapOf(
                        "action" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "action"
                        ),
                        "key" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "key"
                        ),
                        "value" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "value"
                        )
                    ), true, emptyList()
                )
            )
        }
    }

    /**
     * Holds the status returned by the mutation. Only __typename is non-null.
     */
    class Profile(
        val __typename: String, val statusCode: String?,
        val statusReason: String?, val statusMessage: String?
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Profile) return false
            return __typename == other.__typename &&
                    statusCode == other.statusCode &&
                    statusReason == other.statusReason
                    && statusMessage == other.statusMessage
        }

        /**
         * This is a 31-multiplier hash over the four fields that equals compares, with each null
         * field counting as 0.
         */
        override fun hashCode(): Int {
            var result = __typename.hashCode()
            result = 31 * result + (statusCode?.hashCode() ?: 0)
            result = 31 * result + (statusReason?.hashCode() ?: 0)
            result = 31 * result + (statusMessage?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return StringBuilders.appendAndBuild(
                StringBuilder("Profile(__typename=").append(__typename).append(", statusCode=").append(statusCode)
                    .append(", statusReason=").append(statusReason).append(", statusMessage="),
                statusMessage, ")"
            )
        }

        /**
         * The order of these fields matters, because read looks them up by index, from 0 for
         * __typename to 3 for statusMessage.
         */
        companion object {
            val RESPONSE_FIELDS = arrayOf(
                com.bumptech.glide.c.t("__typename", "__typename", false),
                com.bumptech.glide.c.t("statusCode", "statusCode", true),
                com.bumptech.glide.c.t("statusReason", "statusReason", true),
                com.bumptech.glide.c.t("statusMessage", "statusMessage", true)
            )

            /**
             * __typename is forced non-null with !!, so a response without it throws
             * NullPointerException here. Each of the three status strings may be null.
             */
            fun read(responseReader: ResponseReader): Profile {
                return responseReader.run {
                    Profile(
                        __typename = readString(RESPONSE_FIELDS[0])!!,
                        statusCode = readString(RESPONSE_FIELDS[1]),
                        statusReason = readString(RESPONSE_FIELDS[2]),
                        statusMessage = readString(RESPONSE_FIELDS[3])

                    )
                }
            }
        }
    }

    companion object {
        /**
         * "UpdateProfile" matches the operation name declared in QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name() = "UpdateProfile"
        }

        const val OPERATION_ID: String = "d22f00e84eec876cb56fb459efa5bc549b8ac49af5aa36939a26f92269dc3950"

        /**
         * The document is minified once, when the companion object initializes. Each ${'$'} yields
         * a literal dollar sign for a GraphQL variable inside the raw string. $value has no !, so
         * it may be omitted or null, which matches the Input wrapper.
         */
        val QUERY_DOCUMENT: String = DocumentMinifier.minify(
            """mutation UpdateProfile(${'$'}action: Action!, ${'$'}key: String!, ${'$'}value: ProfileValue) {
  profile(action: ${'$'}action, key: ${'$'}key, value: ${'$'}value) {
    __typename
    statusCode
    statusReason
    statusMessage
  }
}"""
        )
    }
}
