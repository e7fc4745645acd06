/*
 * Describes one GraphQL query, taking no variables, that fetches a DRM token object with its
 * typename, token string and expiration timestamp. The query text is minified once into
 * QUERY_DOCUMENT and returned together with a fixed operation id and name through the Query
 * overrides. Building the request body is handed to RequestBodyComposer, and parsing the response
 * is handed to GetDrmTokenQueryDataMapper. DrmToken.map reads the nested object one field at a
 * time, using its FIELDS descriptors by position.
 */
package nl.raltalin.kijk.graphql

import mapping.DialogShowListener
import bytes.SerializedRequest
import text.CmpFlags
import readers.ResponseReader
import nl.raltalin.kijk.graphql.type.CustomType
import api.CustomTypeField
import api.FieldType
import api.Operation
import api.OperationData
import api.OperationName
import api.Query
import api.ResponseField
import api.ScalarTypeAdapters
import api.Variables
import request.RequestBodyComposer

class GetDrmTokenQuery :
  Query<GetDrmTokenQuery.Data, GetDrmTokenQuery.Data, Variables> {

  override fun operationId(): String =
    "8456faaff1abee2acf395221faa0b48e1676d2dcad95c0443b207af1c2e7626f"

  /**
   * drmToken is nullable, matching the optional flag set to true in its FIELDS entry, and equality
   * and hashing look only at this field.
   */
  class Data(val drmToken: DrmToken?) : OperationData {
    override fun hashCode(): Int {
      var result = 0
      // A null drmToken adds 0, so two Data objects that both lack a token are equal and hash
      // alike.
      result = result * 31 + (drmToken?.hashCode() ?: 0)
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false
      return this.drmToken == other.drmToken
    }

    override fun toString(): String {
      return ("Data(" + "drmToken=" + this.drmToken + ")")
    }

    companion object {
      val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField(FieldType.OBJECT, "drmToken", "drmToken", emptyMap(), true, emptyList())
      )
    }
  }

  /**
   * expiration is typed Any? because it is read as a custom scalar rather than as a fixed Kotlin
   * type.
   */
  class DrmToken(val __typename: String, val token: String?, val expiration: Any?) {
    override fun hashCode(): Int {
      var result = 0
      // Each field folds in as result * 31 + hash, so order matters; for example, field hashes 1,
      // 2 and 3 give ((0*31+1)*31+2)*31+3 = 1026.
      result = result * 31 + __typename.hashCode()
      result = result * 31 + (token?.hashCode() ?: 0)
      result = result * 31 + (expiration?.hashCode() ?: 0)
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is DrmToken) return false
      return this.__typename == other.__typename &&
       this.token == other.token &&
       this.expiration == other.expiration
    }

    override fun toString(): String {
      return ("DrmToken(" + "__typename=" + this.__typename + ", token=" + this.token + ", expiration=" + this.expiration + ")")
    }

    companion object {
      /**
       * map reads these entries by index, so their order must match the indices 0, 1 and 2 used
       * there.
       */
      val FIELDS: Array<ResponseField> = arrayOf(
        com.bumptech.glide.c.t("__typename", "__typename", false),
        com.bumptech.glide.c.t("token", "token", true),
        com.bumptech.glide.c.m("expiration", "expiration", CustomType.AWSTIMESTAMP)
      )

      fun map(reader: ResponseReader): DrmToken {
        // The !! makes a missing or null __typename throw a NullPointerException here.
        val __typename = reader.readString(FIELDS[0])!!
        val token = reader.readString(FIELDS[1])
        // The cast throws ClassCastException if the third descriptor is not a CustomTypeField.
        val expiration = reader.readCustomType<Any>(FIELDS[2] as CustomTypeField)
        return DrmToken(__typename, token, expiration)
      }
    }
  }

  companion object {
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetDrmToken"
    }

    /**
     * Built once when the companion initializes and shared by every instance through
     * queryDocument().
     */
    val QUERY_DOCUMENT: String =
      CmpFlags.minify("query GetDrmToken {\n  drmToken {\n    __typename\n    token\n    expiration\n  }\n}")
  }

  override fun queryDocument(): String = QUERY_DOCUMENT

  // This query takes no variables.
  override fun variables(): Variables = Operation.EMPTY_VARIABLES

  override fun name(): OperationName = OPERATION_NAME

  /**
   * A new mapper is created on each call.
   */
  override fun responseFieldMapper(): DialogShowListener<Data> = GetDrmTokenQueryDataMapper()

  /**
   * This method only forwards the query and its three arguments, and RequestBodyComposer decides
   * how the flags shape the body.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): SerializedRequest = RequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * Returns its input unchanged, because the Query type arguments make the data type and the
   * wrapped result type both Data.
   */
  override fun wrapData(data: Data?): Data? = data
}
