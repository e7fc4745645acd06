/*
 * Defines an Apollo query operation that asks for programs matching an id and returns each item's
 * __typename and guid. The operation class hands Apollo its minified document, identifier, name
 * and empty variables, and builds the request body through OperationRequestBodyComposer. On a
 * response, Mapper reads the top-level programs object, Programs.read walks its items list, and
 * GetVideoGuidByIdQueryItemMapper turns each item object into an Item. Each nested class keeps a
 * FIELDS array, and the read code relies on its index order.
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

class GetVideoGuidByIdQuery : Query<GetVideoGuidByIdQuery.Data, GetVideoGuidByIdQuery.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Data is both the raw and the wrapped result type, so it passes through unchanged, null
   * included.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = Mapper()

  override fun name(): OperationName = OPERATION_NAME

  override fun variables(): Operation.Variables? = Operation.EMPTY_VARIABLES

  override fun toString(): String = "GetVideoGuidByIdQuery(id=null)"

  /**
   * The class holds no state, so all instances are equal and share one hash taken from the class
   * object, which keeps equals and hashCode consistent.
   */
  override fun hashCode(): Int = javaClass.hashCode()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is GetVideoGuidByIdQuery) return false
    return true
  }

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  class Data(val programs: Programs?) : graphql.OperationData {
    override fun toString(): String = "Data(programs=$programs)"

    override fun hashCode(): Int = programs?.hashCode() ?: 0

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false
      val data = other as Data?
      if (programs != data?.programs) return false
      return true
    }

    companion object {
      /**
       * The single field passes an ids argument holding one variable reference named id, matching
       * programs(ids: [$id]) in QUERY_DOCUMENT; true marks the field as nullable.
       */
      val FIELDS: Array<ResponseField> = run {
        val ids = listOf(mapOf("kind" to "Variable", "variableName" to "id"))
        arrayOf(
          ResponseField.forObject(
            "programs",
            "programs",
            mapOf("ids" to ids),
            true,
            emptyList()
          )
        )
      }
    }
  }

  class Programs(
      val typename: String,
      val items: List<Item?>?
  ) {
    override fun toString(): String =
        "Programs(__typename=$typename, items=$items)"

    override fun hashCode(): Int {
      var result = typename.hashCode()
      // Example: a typename hashing to 2 with null items gives 2 * 31 + 0 = 62.
      result = result * 31 + (items?.hashCode() ?: 0)
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Programs) return false
      val programs = other as Programs?
      if (typename != programs?.typename) return false
      if (items != programs?.items) return false
      return true
    }

    companion object {
      /**
       * Index order matters: read takes __typename from index 0, declared non-nullable, and items
       * from index 1, declared nullable.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, emptyList()),
        ResponseField.forList(
          "items",
          "items",
          null,
          true,
          emptyList()
        )
      )

      fun read(reader: ResponseReader): Programs {
        val fieldsw = FIELDS
        // A missing __typename makes readString return null and the !! throw NullPointerException;
        // each non-null list element is read as an object and mapped by
        // GetVideoGuidByIdQueryItemMapper.
        return Programs(
            typename = reader.readString(fieldsw[0])!!,
            items = reader.readList<Item>(fieldsw[1]) { listItemReader ->
              listItemReader.readObject<Item> { itemReader ->
                GetVideoGuidByIdQueryItemMapper().map(itemReader)
              }
            }
        )
      }
    }
  }

  class Item(
      val typename: String,
      val guid: String?
  ) {
    override fun toString(): String = "Item(__typename=$typename, guid=$guid)"

    override fun hashCode(): Int {
      var result = typename.hashCode()
      result = result * 31 + (guid?.hashCode() ?: 0)
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Item) return false
      val item = other as Item?
      if (typename != item?.typename) return false
      if (guid != item?.guid) return false
      return true
    }

    companion object {
      /**
       * GetVideoGuidByIdQueryItemMapper reads these by index, so index 0 must stay __typename and
       * index 1 guid.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, emptyList()),
        ResponseField.forString(
          "guid",
          "guid",
          null,
          true,
          emptyList()
        )
      )
    }
  }

  class Mapper : ResponseFieldMapper<Data> {
    override fun map(reader: ResponseReader): Data {
      // Reads programs from Data.FIELDS[0] and builds an object value with Programs.read; a null
      // programs field leaves Data.programs null.
      return Data(programs = reader.readObject<Programs>(Data.FIELDS[0]) { reader ->
        Programs.read(
            reader)
      })
    }
  }

  companion object {
    /**
     * The document is minified once when the companion loads, and its selection set must stay in
     * step with the FIELDS arrays of Data, Programs and Item.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query GetVideoGuidById(\$id: String) {\n" +
        "  programs(ids: [\$id]) {\n" +
        "    __typename\n" +
        "    items {\n" +
        "      __typename\n" +
        "      guid\n" +
        "    }\n" +
        "  }\n" +
        "}")

    /**
     * Fixed identifier returned by operationId(); it is kept beside QUERY_DOCUMENT and is not
     * derived at runtime.
     */
    val OPERATION_ID: String =
        "d85dfe675befdbb9cefe1dba060e14df5e743fd92be58a0be347a3e415288991"

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetVideoGuidById"
    }
  }
}
