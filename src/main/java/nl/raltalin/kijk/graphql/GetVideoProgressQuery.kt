/*
 * Defines an Apollo query operation that fetches video progress entries using the fixed arguments
 * completed: false and skipSeconds: 5. It selects each entry's __typename, guid, updatedAt,
 * position and completed. Because the arguments are literals in the document, the operation sends
 * Operation.EMPTY_VARIABLES. On a response, Mapper reads the videoProgress list described by
 * Data.FIELDS and turns each non-null element object into a VideoProgress through
 * VideoProgress.read. The FIELDS arrays and QUERY_DOCUMENT describe the same selection and must
 * change together.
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
import okio.ByteString

class GetVideoProgressQuery : Query<GetVideoProgressQuery.Data, GetVideoProgressQuery.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Data is both the raw and the wrapped result type, so it is returned as given.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = Mapper()

  override fun name(): OperationName = OPERATION_NAME

  override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  class Data(val videoProgress: List<VideoProgress?>?) : graphql.OperationData {
    override fun toString(): String = "Data(videoProgress=$videoProgress)"

    override fun hashCode(): Int = videoProgress?.hashCode() ?: 0

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false
      val data = other as Data?
      if (videoProgress != data?.videoProgress) return false
      return true
    }

    companion object {
      /**
       * The argument map mirrors the literals completed: false and skipSeconds: 5 in
       * QUERY_DOCUMENT; true marks the list as nullable.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forList(
          "videoProgress",
          "videoProgress",
          mapOf("completed" to "false", "skipSeconds" to "5"),
          true,
          emptyList()
        )
      )
    }
  }

  /**
   * The constructor's parameter order differs from the FIELDS order, but read passes named
   * arguments, so the two orders are independent.
   */
  class VideoProgress(
      val completed: Boolean?,
      val position: Double?,
      val typename: String,
      val guid: String?,
      val updatedAt: String?
  ) {
    override fun toString(): String =
        "VideoProgress(__typename=$typename, guid=$guid, updatedAt=$updatedAt, position=$position, " +
            "completed=$completed)"

    /**
     * Combines the fields in FIELDS order with factor 31 and uses 0 for nulls; for example, a
     * typename hash of 1 with every other field null gives 1 * 31^4 = 923521.
     */
    override fun hashCode(): Int {
      var result = typename.hashCode()
      result = result * 31 + (guid?.hashCode() ?: 0)
      result = result * 31 + (updatedAt?.hashCode() ?: 0)
      result = result * 31 + (position?.hashCode() ?: 0)
      result = result * 31 + (completed?.hashCode() ?: 0)
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is VideoProgress) return false
      val videoProgress = other as VideoProgress?
      if (typename != videoProgress?.typename) return false
      if (guid != videoProgress?.guid) return false
      if (updatedAt != videoProgress?.updatedAt) return false
      if (position != videoProgress?.position) return false
      if (completed != videoProgress?.completed) return false
      return true
    }

    companion object {
      /**
       * read addresses these entries by index 0 to 4, so reordering them here means changing read
       * as well; only __typename is non-nullable.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString(
          "__typename",
          "__typename",
          null,
          false,
          emptyList()
        ),
        ResponseField.forString(
          "guid",
          "guid",
          null,
          true,
          emptyList()
        ),
        ResponseField.forString(
          "updatedAt",
          "updatedAt",
          null,
          true,
          emptyList()
        ),
        ResponseField.forDouble(
          "position",
          "position",
          null,
          true,
          emptyList()
        ),
        ResponseField.forBoolean(
          "completed",
          "completed",
          null,
          true,
          emptyList()
        )
      )

      /**
       * A null __typename makes the !! throw NullPointerException; the other readers return null
       * for absent or null values, which the nullable properties accept.
       */
      fun read(reader: ResponseReader): VideoProgress {
        val fieldsw = FIELDS
        return VideoProgress(
            typename = reader.readString(fieldsw[0])!!,
            guid = reader.readString(fieldsw[1]),
            updatedAt = reader.readString(fieldsw[2]),
            position = reader.readDouble(fieldsw[3]),
            completed = reader.readBoolean(fieldsw[4])
        )
      }
    }
  }

  class Mapper : ResponseFieldMapper<Data> {
    override fun map(reader: ResponseReader): Data {
      // VideoProgress.read builds each list element from its object reader; a null videoProgress
      // field leaves Data.videoProgress null.
      return Data(videoProgress = reader.readList<VideoProgress>(Data.FIELDS[0]) {
        it.readObject<VideoProgress> { reader ->
          VideoProgress.read(reader)
        }
      })
    }
  }

  companion object {
    /**
     * The document is minified once when the companion initializes, and its selection must match
     * VideoProgress.FIELDS.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query GetVideoProgress {\n" +
        "  videoProgress(completed: false, skipSeconds: 5) {\n" +
        "    __typename\n" +
        "    guid\n" +
        "    updatedAt\n" +
        "    position\n" +
        "    completed\n" +
        "  }\n" +
        "}")

    val OPERATION_ID: String =
        "b54ed83b8fbbf83efd452ad7fa9c55641879f79f8ddfc32193fb711cd9096635"

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetVideoProgress"
    }
  }
}
