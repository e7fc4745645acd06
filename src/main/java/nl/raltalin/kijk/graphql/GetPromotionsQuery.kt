/*
 * Describes the GetPromotions GraphQL query and turns its response into nested data classes. The
 * query has one optional page variable, which the variables object built in init writes out only
 * when it is defined, while the clients argument is fixed both in the query text and in the field
 * description. The response mapper reads the promotions list, and each Promotion reader in turn
 * reads its image media and program, which reads its series and media. Every nested class reads
 * its fields by position in its own RESPONSE_FIELDS array, and those arrays must stay in step with
 * QUERY_DOCUMENT.
 */
package nl.raltalin.kijk.graphql

import api.CustomTypeField
import api.FieldType
import api.InputField
import api.OperationData
import api.OperationName
import api.OperationVariables
import api.Query
import api.ResponseField
import api.ScalarTypeAdapters
import bytes.ByteString
import com.bumptech.glide.FieldFactory
import onetrust.sdk.core.ConsentSdkHelper
import mapping.DialogShowListener
import mapping.InputFieldMarshaller
import nl.raltalin.kijk.graphql.type.Client
import nl.raltalin.kijk.graphql.type.CustomType
import nl.raltalin.kijk.graphql.type.ImageMediaType
import nl.raltalin.kijk.graphql.type.MediaType
import nl.raltalin.kijk.graphql.type.ProgramType
import app.onetrust.util.OtUtils
import response.ResponseReader
import text.CmpFlags

class GetPromotionsQuery(
  pageVariables: InputField<Any>
) : Query<GetPromotionsQuery.Data, GetPromotionsQuery.Data, OperationVariables> {
  /**
   * Optional page argument; only its defined flag decides whether page is sent, so a defined null
   * value still produces a page entry in variablesMap.
   */
  val pageVariables: InputField<Any>

  @Transient
  val variablesMapping: OperationVariables

  init {
    this.pageVariables = pageVariables

    variablesMapping = object : OperationVariables() {
      override fun marshaller(): InputFieldMarshaller =
        object : InputFieldMarshaller {
          override fun marshal(writer: ConsentSdkHelper) {
            // An undefined page is left out entirely rather than written; the value is cast to
            // String?, so a defined non-string value throws ClassCastException here.
            if (this@GetPromotionsQuery.pageVariables.defined) {
              writer.writeString("page", this@GetPromotionsQuery.pageVariables.value as String?)
            }
          }
        }

      // Example: page defined with value "home" gives {page=home}, and page not defined gives an
      // empty map.
      override fun variablesMap(): Map<String, Any?> {
        val builderMap = mutableMapOf<String, Any?>()
        if (this@GetPromotionsQuery.pageVariables.defined) {
          builderMap["page"] = this@GetPromotionsQuery.pageVariables.value
        }
        return builderMap
      }
    }
  }

  /**
   * Returns a constant identifier; nothing in this class derives it from QUERY_DOCUMENT, so
   * editing the query text leaves it unchanged.
   */
  override fun operationId(): String = "a7949db5d5fd834b7677ac9b6a83760197a1bb2b523220c6bfdfe9382864c0a0"

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Passes this query and the caller's flags and scalar adapters unchanged to
   * OtUtils.serializeOperation, which builds the request body.
   */
  override fun composeRequest(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OtUtils.serializeOperation(this,
      autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  override fun variables(): OperationVariables = variablesMapping

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Data is both the response type and the wrapped type, so the data is returned as is, null
   * included.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun responseFieldMapper(): DialogShowListener<Data> = object : DialogShowListener<Data> {
    // Reads the single top-level promotions list at Data.RESPONSE_FIELDS[0]; each item is read as
    // an object and built by Promotion.invoke, which in turn reads the nested objects.
    override fun map(reader: ResponseReader): Data = Data(reader.readList<Promotion>(Data.RESPONSE_FIELDS[0]) {
        listItemReader -> listItemReader.readObject<Promotion> {
          Promotion(it) }
    })
  }

  /**
   * Equality and hash use only pageVariables, so two queries for the same page are equal and hash
   * alike.
   */
  override fun hashCode(): Int = pageVariables.hashCode()

  override fun equals(obj: Any?): Boolean = this === obj || obj is GetPromotionsQuery &&
    (pageVariables == obj.pageVariables)

  override fun toString(): String =
      "GetPromotionsQuery(page=" + pageVariables + ")"

  data class Data(
    val promotions: List<Promotion?>?
  ) : OperationData {
    companion object {
      /**
       * The arguments mirror the query text: clients is the fixed list PHONE, TABLET, and page is
       * a variable reference looked up by the name page in the operation variables.
       */
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField(
            FieldType.LIST,
            "promotions",
            "promotions",
            mapOf<String, Any>(
            "clients" to listOf("PHONE", "TABLET"),
            "page" to mapOf<String, Any>(
              "kind" to "Variable",
              "variableName" to "page"
            )
          ),
            true,
            emptyList()
          )
      )
    }
  }

  data class Promotion(
    val __typename: String,
    val title: String?,
    val description: String?,
    val imageMedia: List<ImageMedium?>?,
    val page: String?,
    val order: Int?,
    val startDateTime: Any?,
    val endDateTime: Any?,
    val clients: List<Client?>?,
    val program: Program?
  ) {
    companion object {
      /**
       * Order matters: invoke reads each field by its index in this array, so inserting or moving
       * an entry means renumbering every read after it.
       */
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        FieldFactory.stringField("__typename",
          "__typename", false),
        FieldFactory.stringField("title",
          "title", true),
        FieldFactory.stringField("description",
          "description", true),
        FieldFactory.listField("imageMedia",
          "imageMedia", true),
        FieldFactory.stringField("page",
          "page", true),
        FieldFactory.intField("order",
          "order"),
        FieldFactory.customTypeField("startDateTime", "startDateTime", CustomType.LONG),
        FieldFactory.customTypeField("endDateTime", "endDateTime", CustomType.LONG),
        FieldFactory.listField("clients",
          "clients", true),
        FieldFactory.objectField(
          "program", "program", null
        )
      )

      /**
       * __typename is non-null and read with !!, so a missing value throws NullPointerException;
       * the two date fields are read through a cast to CustomTypeField and stay typed Any?.
       */
      operator fun invoke(reader: ResponseReader): Promotion = reader.run {
        Promotion(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          title = readString(RESPONSE_FIELDS[1]),
          description = readString(RESPONSE_FIELDS[2]),
          imageMedia = readList<ImageMedium>(RESPONSE_FIELDS[3]) {
            // Each image item is read as an object and built by ImageMedium.invoke.
            reader -> reader.readObject<ImageMedium> {
              ImageMedium(it) }
          },
          page = readString(RESPONSE_FIELDS[4]),
          order = readInt(RESPONSE_FIELDS[5]),
          startDateTime = readCustomType<Any>(RESPONSE_FIELDS[6] as CustomTypeField),
          endDateTime = readCustomType<Any>(RESPONSE_FIELDS[7] as CustomTypeField),
          clients = readList<Client>(RESPONSE_FIELDS[8]) {
            // Each client string is read with !!, so a null entry in the clients list throws; the
            // string is then converted by Client.safeValueOf.
            reader -> Client.safeValueOf(reader.readString()!!)
          },
          program = readObject<Program>(RESPONSE_FIELDS[9]) { Program(it) }
        )
      }
    }
  }

  data class ImageMedium(
    val __typename: String,
    val url: String?,
    val title: String?,
    val label: String?,
    val type: ImageMediaType?
  ) {
    companion object {
      /**
       * Five entries read by index in invoke; the fifth, from typeEnumField, is read as a string
       * and turned into an ImageMediaType.
       */
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        FieldFactory.stringField("__typename",
          "__typename", false),
        FieldFactory.stringField("url",
          "url", true),
        FieldFactory.stringField("title",
          "title", true),
        FieldFactory.stringField("label",
          "label", true),
        FieldFactory.typeEnumField()
      )

      /**
       * A null type string leaves type null and skips ImageMediaType.safeValueOf; only a present
       * string is converted.
       */
      operator fun invoke(reader: ResponseReader): ImageMedium = reader.run {
        ImageMedium(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          url = readString(RESPONSE_FIELDS[1]),
          title = readString(RESPONSE_FIELDS[2]),
          label = readString(RESPONSE_FIELDS[3]),
          type = readString(RESPONSE_FIELDS[4])?.let { ImageMediaType.safeValueOf(it) }
        )
      }
    }
  }

  data class Program(
    val __typename: String,
    val id: String?,
    val guid: String?,
    val title: String?,
    val type: ProgramType?,
    val seriesId: String?,
    val tvSeasonId: String?,
    val seasonNumber: Int?,
    val tvSeasonEpisodeNumber: Int?,
    val series: Series?,
    val media: List<Medium?>?
  ) {
    companion object {
      /**
       * Eleven entries read by index in invoke: index 4 is the program type, index 9 the nested
       * series object and index 10 the media list.
       */
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        FieldFactory.stringField("__typename",
          "__typename", false),
        FieldFactory.stringField("id",
          "id", true),
        FieldFactory.stringField("guid",
          "guid", true),
        FieldFactory.stringField("title",
          "title", true),
        FieldFactory.typeEnumField(),
        FieldFactory.stringField("seriesId",
          "seriesId", true),
        FieldFactory.stringField("tvSeasonId",
          "tvSeasonId", true),
        FieldFactory.intField("seasonNumber",
          "seasonNumber"),
        FieldFactory.intField("tvSeasonEpisodeNumber",
          "tvSeasonEpisodeNumber"),
        FieldFactory.objectField(
          "series", "series", null
        ),
        FieldFactory.listField("media",
          "media", true)
      )

      /**
       * Reads series through Series.invoke and each media item through Medium.invoke; type is
       * converted by ProgramType.safeValueOf only when its string is present.
       */
      operator fun invoke(reader: ResponseReader): Program = reader.run {
        Program(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          id = readString(RESPONSE_FIELDS[1]),
          guid = readString(RESPONSE_FIELDS[2]),
          title = readString(RESPONSE_FIELDS[3]),
          type = readString(RESPONSE_FIELDS[4])?.let { ProgramType.safeValueOf(it) },
          seriesId = readString(RESPONSE_FIELDS[5]),
          tvSeasonId = readString(RESPONSE_FIELDS[6]),
          seasonNumber = readInt(RESPONSE_FIELDS[7]),
          tvSeasonEpisodeNumber = readInt(RESPONSE_FIELDS[8]),
          series = readObject<Series>(RESPONSE_FIELDS[9]) { Series(it) },
          media = readList<Medium>(RESPONSE_FIELDS[10]) {
            // Each media item is read as an object and built by Medium.invoke.
            reader -> reader.readObject<Medium> {
              Medium(it) }
          }
        )
      }
    }
  }

  data class Series(
    val __typename: String,
    val id: String?,
    val guid: String?,
    val slug: String?,
    val title: String?
  ) {
    companion object {
      /**
       * Five string fields; only __typename is non-null, which matches the !! on its read in
       * invoke.
       */
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        FieldFactory.stringField("__typename",
          "__typename", false),
        FieldFactory.stringField("id",
          "id", true),
        FieldFactory.stringField("guid",
          "guid", true),
        FieldFactory.stringField("slug",
          "slug", true),
        FieldFactory.stringField("title",
          "title", true)
      )

      operator fun invoke(reader: ResponseReader): Series = reader.run {
        Series(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          id = readString(RESPONSE_FIELDS[1]),
          guid = readString(RESPONSE_FIELDS[2]),
          slug = readString(RESPONSE_FIELDS[3]),
          title = readString(RESPONSE_FIELDS[4])
        )
      }
    }
  }

  data class Medium(
    val __typename: String,
    val type: MediaType?
  ) {
    companion object {
      /**
       * Built with ResponseField directly instead of FieldFactory: a non-null STRING for
       * __typename and a nullable ENUM for type, with no arguments or conditions.
       */
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField(
            FieldType.STRING,
            "__typename",
            "__typename",
            emptyMap(),
            false,
            emptyList()
          ),
        ResponseField(
            FieldType.ENUM,
            "type",
            "type",
            emptyMap(),
            true,
            emptyList()
          )
      )

      /**
       * Type is read as a plain string and converted with MediaType.safeValueOf; a null string
       * leaves type null.
       */
      operator fun invoke(reader: ResponseReader): Medium = reader.run {
        Medium(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          type = readString(RESPONSE_FIELDS[1])?.let { MediaType.safeValueOf(it) }
        )
      }
    }
  }

  companion object {
    /**
     * Reports the operation name GetPromotions, the same name used in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetPromotions"
    }

    /**
     * The \$ escapes keep a literal $page in the text; the selection set must match the
     * RESPONSE_FIELDS arrays field for field, so adding or removing a field means editing the
     * matching array and invoke too.
     */
    val QUERY_DOCUMENT: String = CmpFlags.format("query GetPromotions(\$page: String) {\n" +
        "  promotions(clients: [PHONE, TABLET], page: \$page) {\n" +
        "    __typename\n" +
        "    title\n" +
        "    description\n" +
        "    imageMedia {\n" +
        "      __typename\n" +
        "      url\n" +
        "      title\n" +
        "      label\n" +
        "      type\n" +
        "    }\n" +
        "    page\n" +
        "    order\n" +
        "    startDateTime\n" +
        "    endDateTime\n" +
        "    clients\n" +
        "    program {\n" +
        "      __typename\n" +
        "      id\n" +
        "      guid\n" +
        "      title\n" +
        "      type\n" +
        "      seriesId\n" +
        "      tvSeasonId\n" +
        "      seasonNumber\n" +
        "      tvSeasonEpisodeNumber\n" +
        "      series {\n" +
        "        __typename\n" +
        "        id\n" +
        "        guid\n" +
        "        slug\n" +
        "        title\n" +
        "      }\n" +
        "      media {\n" +
        "        __typename\n" +
        "        type\n" +
        "      }\n" +
        "    }\n" +
        "  }\n" +
        "}")
  }
}
