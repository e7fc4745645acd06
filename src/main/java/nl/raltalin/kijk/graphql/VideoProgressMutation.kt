/*
 * Reports playback progress for a video identified by guid through the videoProgress GraphQL
 * mutation, and reads back the stored progress record. guid and position are always sent, and
 * completed is sent only when its Input is defined, both in valueMap and in the JSON marshaller.
 * The response mapper reads the nullable videoProgress object through VideoProgress.read and wraps
 * it in Data. Equality covers guid, position and completed, with position compared through
 * Double.compareTo.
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
import request.RequestBodyComposer
import response.ResponseReader
import text.StringBuilders

class VideoProgressMutation(
    val guid: String,
    val position: Double,
    val completed: Input<Boolean?>
) : graphql.Mutation<VideoProgressMutation.Data, VideoProgressMutation.Data, OperationVariables> {

    /**
     * Transient keeps this field out of Java serialization. The object reads guid, position and
     * completed from the enclosing instance on each call.
     */
    @Transient
    private val variables = object : OperationVariables() {

        // position is stored as a Double. The "completed" key appears only when its Input is
        // defined, and its value can be null even then.
        override fun valueMap(): Map<String, Any?> {
            return mutableMapOf<String, Any?>().apply {
                put("guid", guid)
                put("position", position)
                if (completed.defined) put("completed", completed.value)
            }
        }

        // guid and completed go through the field writer, while position is written straight to
        // the underlying JsonWriter after a cast.
        override fun marshaller(): InputFieldMarshaller =
            InputFieldMarshaller { writer ->
                writer.writeString("guid", guid)
                val jsonWriter = writer.jsonWriter as JsonWriter
                jsonWriter.name("position")
                // JSON has no literal for NaN or Infinity, so such values are rejected. The name
                // "position" has already been written by this point, so for position = Double.NaN
                // the exception message reads "Numeric values must be finite, but was NaN".
                if (position.isNaN() || position.isInfinite()) {
                    throw IllegalArgumentException("Numeric values must be finite, but was $position")
                }
                // Writes the position as a raw JSON number: Double.toString gives a valid JSON number,
                // 12.5 as "12.5" and 1.0E7 as "1.0E7".
                jsonWriter.value(position)
                // When completed is defined as null, writeBoolean receives null.
                if (completed.defined) writer.writeBoolean("completed", completed.value)
            }
    }

    override fun operationId(): String = OPERATION_ID

    /**
     * Data serves as both the raw and the wrapped type, so it passes through unchanged.
     */
    override fun wrapData(data: Data?): Data? = data

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    override fun variables(): OperationVariables = variables

    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString =
        RequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    /**
     * Data.RESPONSE_FIELDS[0] names the "videoProgress" field. The reader handed to the lambda is
     * decoded by VideoProgress.read, and a null object is accepted by Data.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { responseReader ->
        val videoProgress = responseReader.readObject<VideoProgress>(Data.RESPONSE_FIELDS[0]) { reader ->
            VideoProgress.read(reader)
        }
        Data(videoProgress)
    }

    override fun toString(): String {
        return "VideoProgressMutation(guid=$guid, position=$position, completed=$completed)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoProgressMutation) return false
        // compareTo treats NaN as equal to NaN and 0.0 as different from -0.0, the same rules
        // Double.hashCode follows, so equals and hashCode agree for every position.
        return guid == other.guid &&
                position.compareTo(other.position) == 0 && completed == other.completed
    }

    /**
     * Hashes the three properties compared in equals, using the 31 multiplier.
     */
    override fun hashCode(): Int {
        var result = guid.hashCode()
        result = 31 * result + position.hashCode()
        result = 31 * result + completed.hashCode()
        return result
    }

    companion object {

        /**
         * "videoProgress" matches the operation name inside QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "videoProgress"
        }

        const val OPERATION_ID: String =
            "7046a229c55048d833cfb892ee0970d2c02006f99423daec90c98a54cd7ee9da"

        /**
         * Minified once, at class initialization. Float! is the GraphQL type for the Double
         * position, and completed is declared as an optional Boolean, which fits its Input
         * wrapper.
         */
        val QUERY_DOCUMENT: String = DocumentMinifier.minify(
            """mutation videoProgress(${'$'}guid: String!, ${'$'}position: Float!, ${'$'}completed: Boolean) {
  videoProgress(guid: ${'$'}guid, position: ${'$'}position, completed: ${'$'}completed) {
    __typename
    guid
    position
    completed
    updatedAt
  }
}"""
        )
    }

    class Data(val videoProgress: VideoProgress?) : OperationData {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Data) return false
            return videoProgress == other.videoProgress
        }

        override fun hashCode(): Int {
            return videoProgress?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "Data(videoProgress=$videoProgress)"
        }

        companion object {
            /**
             * Binds each argument of the videoProgress field to the operation variable with the
             * same name.
             */
            val RESPONSE_FIELDS = arrayOf(
                ResponseField(
                    FieldType.OBJECT,
                    "videoProgress",
                    "videoProgress",
                    mapOf(
                        "guid" to mapOf("kind" to "Variable", "variableName" to "guid"),
                        "position" to mapOf("kind" to "Variable", "variableName" to "position"),
                        "completed" to mapOf("kind" to "Variable", "variableName" to "completed")
                    ), true, emptyList()
                )
            )
        }
    }

    /**
     * The constructor order (completed, position, __typename, guid, updatedAt) differs from the
     * response field order. read passes its values in constructor order, so a change to either
     * order must be matched in read.
     */
    class VideoProgress(
        val completed: Boolean?,
        val position: Double?,
        val __typename: String,
        val guid: String?,
        val updatedAt: String?
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VideoProgress) return false
            return __typename == other.__typename &&
                    guid == other.guid &&
                    position == other.position &&
                    completed == other.completed &&
                    updatedAt == other.updatedAt
        }

        /**
         * Hashes the five fields that equals compares, with a null field counting as 0.
         */
        override fun hashCode(): Int {
            var result = __typename.hashCode()
            result = 31 * result + (guid?.hashCode() ?: 0)
            result = 31 * result + (position?.hashCode() ?: 0)
            result = 31 * result + (completed?.hashCode() ?: 0)
            result = 31 * result + (updatedAt?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return StringBuilders.appendAndBuild(
                StringBuilder("VideoProgress(__typename=").append(__typename).append(", guid=").append(guid)
                    .append(", position=").append(position).append(", completed=").append(completed)
                    .append(", updatedAt="),
                updatedAt, ")"
            )
        }

        companion object {
            /**
             * read looks these fields up by index from 0 to 4, so their order must stay in step
             * with read.
             */
            val RESPONSE_FIELDS = arrayOf(
                com.bumptech.glide.c.t("__typename", "__typename", false),
                com.bumptech.glide.c.t("guid", "guid", true),
                com.bumptech.glide.c.n("position", "position"),
                com.bumptech.glide.c.l("completed", "completed"),
                com.bumptech.glide.c.t("updatedAt", "updatedAt", true)
            )

            /**
             * The fields are read in RESPONSE_FIELDS order. __typename is forced non-null with !!
             * and throws if it is absent, while the others may be null.
             */
            fun read(responseReader: ResponseReader): VideoProgress {
                return responseReader.run {
                    val __typename = readString(RESPONSE_FIELDS[0])!!
                    val guid = readString(RESPONSE_FIELDS[1])
                    val position = readDouble(RESPONSE_FIELDS[2])
                    val completed = readBoolean(RESPONSE_FIELDS[3])
                    val updatedAt = readString(RESPONSE_FIELDS[4])
                    VideoProgress(completed, position, __typename, guid, updatedAt)
                }
            }
        }
    }
}
