/*
 * Defines a GraphQL query that asks for programs of type MOVIE, with an optional limit, and turns
 * the response into nested immutable data classes. On the request side, a variables object writes
 * limit only when its Input is defined, and composeRequestBody hands the whole operation to
 * OperationRequestBodyComposer. On the response side, each nested class pairs a RESPONSE_FIELDS
 * array with a read function that pulls values by array index from a ResponseReader. Item.read
 * passes each entry of its nested lists to a per-type mapper object. The field arrays and the
 * selection text in QUERY_DOCUMENT must name the same fields in the same shape.
 */
package nl.raltalin.kijk.graphql

import api.CustomTypeField
import api.FieldType
import api.Input
import api.OperationData
import api.OperationName
import api.Query
import api.ResponseField
import api.ScalarTypeAdapters
import api.Variables
import bytes.ByteString
import compose.OperationRequestBodyComposer
import input.InputFieldWriter
import marshal.InputFieldMarshaller
import marshal.ResponseFieldMapper
import nl.raltalin.kijk.graphql.type.CustomType
import nl.raltalin.kijk.graphql.type.ImageMediaType
import response.ResponseReader
import text.CmpFlags

/**
 * Equality, hashing and toString depend only on limit, so two queries built from equal Inputs
 * count as the same operation.
 */
class GetGratisFilmsQuery(
  val limit: Input<Int?>
) : Query<GetGratisFilmsQuery.Data, GetGratisFilmsQuery.Data, Variables> {

  /**
   * The variables object is left out of serialization and reads limit through the enclosing
   * instance, so it always reflects this query's Input.
   */
  @Transient
  private val variables: Variables = object : Variables() {
    override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
      override fun marshal(writer: InputFieldWriter) {
        // An undefined Input omits the key entirely, while a defined Input whose value is null is
        // still passed to writeInt.
        if (limit.defined) {
          writer.writeInt("limit", limit.value)
        }
      }
    }

    // The map is empty when limit is undefined; otherwise it holds the single limit entry, which
    // may be null, and LinkedHashMap keeps insertion order.
    override fun valueMap(): Map<String, Any?> = LinkedHashMap<String, Any?>().apply {
      if (limit.defined) {
        this["limit"] = limit.value
      }
    }
  }

  /**
   * The three flags are forwarded unchanged, so this query adds no body logic of its own.
   */
  override fun composeRequestBody(
    autoPersist: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(
    this,
    autoPersist,
    withQueryDocument,
    scalarTypeAdapters
  )

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Data serves as both the raw and the wrapped type, so the argument is returned unchanged,
   * including null.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Variables = variables

  /**
   * A new mapper is created on every call, so no mapper state is shared between responses.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = GetGratisFilmsQueryDataMapper()

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is GetGratisFilmsQuery) return false
    return limit == other.limit
  }

  override fun hashCode(): Int = limit.hashCode()

  override fun toString(): String = "GetGratisFilmsQuery(limit=" + limit + ')'

  data class Data(
    val programs: Programs?
  ) : OperationData {
    companion object {
      /**
       * The programTypes argument is fixed in this descriptor, while limit is given as a variable
       * reference rather than a value, so it resolves from the operation's variables and matches
       * the $limit parameter in QUERY_DOCUMENT.
       */
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField(
              FieldType.OBJECT,
              "programs",
              "programs",
              mapOf(
                  "programTypes" to com.bumptech.glide.c.z("MOVIE"),
                  "limit" to mapOf(
                      "kind" to "Variable",
                      "variableName" to "limit"
                  )
              ),
              true,
              emptyList()
          )
      )
    }
  }

  data class Programs(
    val __typename: String,
    val items: List<Item?>?
  ) {
    companion object {
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField(FieldType.STRING, "__typename", "__typename", emptyMap(), false, emptyList()),
          ResponseField(FieldType.LIST, "items", "items", emptyMap(), true, emptyList())
      )

      /**
       * The non-null assertion on __typename throws NullPointerException if the field is missing
       * or null. A null items list stays null, and each list entry is read as an object.
       */
      fun read(reader: ResponseReader): Programs = Programs(
          __typename = reader.`readString`(RESPONSE_FIELDS[0])!!,
          items = reader.`readList`(RESPONSE_FIELDS[1]) { listItemReader ->
            listItemReader.`readObject`<Item> {
              // A fresh item mapper is built for every list entry.
              GetGratisFilmsQueryItemMapper().map(it)
            }
          }
      )
    }
  }

  /**
   * slug defaults to null, so Item can be constructed without it, but read always passes a value.
   */
  data class Item(
    val __typename: String,
    val id: String?,
    val guid: String?,
    val title: String?,
    val displayGenre: String?,
    val duration: Double?,
    val longDescription: String?,
    val added: Any?,
    val seriesEpisodeNumber: Int?,
    val tvSeasonEpisodeNumber: Int?,
    val epgDate: Any?,
    val updated: Any?,
    val metadata: Any?,
    val imageMedia: List<ImageMedium?>?,
    val ratings: List<Rating?>?,
    val media: List<Medium?>?,
    val slug: String? = null
  ) {
    companion object {
      /**
       * Positions 0 to 16 are the indices used by read. For example, index 7 is "added". Inserting
       * or reordering an entry shifts every later index, so read would take values from the wrong
       * fields. Keep this order in step with the selection in QUERY_DOCUMENT.
       */
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          com.bumptech.glide.c.t("__typename", "__typename", false),
          com.bumptech.glide.c.t("id", "id", true),
          com.bumptech.glide.c.t("guid", "guid", true),
          com.bumptech.glide.c.t("title", "title", true),
          com.bumptech.glide.c.t("displayGenre", "displayGenre", true),
          com.bumptech.glide.c.n("duration", "duration"),
          com.bumptech.glide.c.t("longDescription", "longDescription", true),
          com.bumptech.glide.c.m("added", "added", CustomType.LONG),
          com.bumptech.glide.c.q("seriesEpisodeNumber", "seriesEpisodeNumber"),
          com.bumptech.glide.c.q("tvSeasonEpisodeNumber", "tvSeasonEpisodeNumber"),
          com.bumptech.glide.c.m("epgDate", "epgDate", CustomType.LONG),
          com.bumptech.glide.c.m("updated", "updated", CustomType.LONG),
          com.bumptech.glide.c.m("metadata", "metadata", CustomType.JSON),
          com.bumptech.glide.c.r("imageMedia", "imageMedia", true),
          com.bumptech.glide.c.r("ratings", "ratings", true),
          com.bumptech.glide.c.r("media", "media", true),
          com.bumptech.glide.c.t("slug", "slug", true)
      )

      /**
       * Each property is read from a fixed index. For example, RESPONSE_FIELDS[12] is metadata and
       * is read as a custom type. Indices 7, 10, 11 and 12 are cast to CustomTypeField, so the
       * entries at those positions must be of that type or the cast throws ClassCastException.
       */
      fun read(reader: ResponseReader): Item = Item(
          __typename = reader.`readString`(RESPONSE_FIELDS[0])!!,
          id = reader.`readString`(RESPONSE_FIELDS[1]),
          guid = reader.`readString`(RESPONSE_FIELDS[2]),
          title = reader.`readString`(RESPONSE_FIELDS[3]),
          displayGenre = reader.`readString`(RESPONSE_FIELDS[4]),
          duration = reader.`readDouble`(RESPONSE_FIELDS[5]),
          longDescription = reader.`readString`(RESPONSE_FIELDS[6]),
          added = reader.`readCustomType`(RESPONSE_FIELDS[7] as CustomTypeField),
          seriesEpisodeNumber = reader.`readInt`(RESPONSE_FIELDS[8]),
          tvSeasonEpisodeNumber = reader.`readInt`(RESPONSE_FIELDS[9]),
          epgDate = reader.`readCustomType`(RESPONSE_FIELDS[10] as CustomTypeField),
          updated = reader.`readCustomType`(RESPONSE_FIELDS[11] as CustomTypeField),
          metadata = reader.`readCustomType`(RESPONSE_FIELDS[12] as CustomTypeField),
          imageMedia = reader.`readList`(RESPONSE_FIELDS[13]) { listItemReader ->
            listItemReader.`readObject`<ImageMedium> {
              // Each nested list builds one mapper per element. The ratings and media lists below
              // follow the same pattern.
              GetGratisFilmsQueryImageMediumMapper().map(it)
            }
          },
          ratings = reader.`readList`(RESPONSE_FIELDS[14]) { listItemReader ->
            listItemReader.`readObject`<Rating> {
              GetGratisFilmsQueryRatingMapper().map(it)
            }
          },
          media = reader.`readList`(RESPONSE_FIELDS[15]) { listItemReader ->
            listItemReader.`readObject`<Medium> {
              GetGratisFilmsQueryMediumMapper().map(it)
            }
          },
          slug = reader.`readString`(RESPONSE_FIELDS[16])
      )
    }
  }

  /**
   * type is an enum rather than a raw string, converted during read.
   */
  data class ImageMedium(
    val __typename: String,
    val url: String?,
    val label: String?,
    val type: ImageMediaType?
  ) {
    companion object {
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          com.bumptech.glide.c.t("__typename", "__typename", false),
          com.bumptech.glide.c.t("url", "url", true),
          com.bumptech.glide.c.t("label", "label", true),
          com.bumptech.glide.c.o()
      )

      /**
       * Only __typename is required; the other three fields stay null when absent.
       */
      fun read(reader: ResponseReader): ImageMedium = ImageMedium(
          __typename = reader.`readString`(RESPONSE_FIELDS[0])!!,
          url = reader.`readString`(RESPONSE_FIELDS[1]),
          label = reader.`readString`(RESPONSE_FIELDS[2]),
          type = reader.`readString`(RESPONSE_FIELDS[3])?.let {
            // safeValueOf is reached only for a non-null string; a null value leaves type null
            // without calling it.
            ImageMediaType.`safeValueOf`(it)
          }
      )
    }
  }

  data class Rating(
    val __typename: String,
    val subRatings: List<String?>?,
    val rating: String?
  ) {
    companion object {
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          com.bumptech.glide.c.t("__typename", "__typename", false),
          com.bumptech.glide.c.r("subRatings", "subRatings", true),
          com.bumptech.glide.c.t("rating", "rating", true)
      )

      /**
       * A missing subRatings list yields null.
       */
      fun read(reader: ResponseReader): Rating = Rating(
          __typename = reader.`readString`(RESPONSE_FIELDS[0])!!,
          subRatings = reader.`readList`(RESPONSE_FIELDS[1]) {
            // The assertion here means a null element inside subRatings throws, even though the
            // declared element type allows null.
            it.`readString`()!!
          },
          rating = reader.`readString`(RESPONSE_FIELDS[2])
      )
    }
  }

  /**
   * availableDate and expirationDate are kept as the strings the server sent, with no parsing into
   * date types.
   */
  data class Medium(
    val __typename: String,
    val availableDate: String?,
    val availabilityState: Boolean?,
    val expirationDate: String?
  ) {
    companion object {
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          com.bumptech.glide.c.t("__typename", "__typename", false),
          com.bumptech.glide.c.t("availableDate", "availableDate", true),
          com.bumptech.glide.c.l("availabilityState", "availabilityState"),
          com.bumptech.glide.c.t("expirationDate", "expirationDate", true)
      )

      /**
       * availabilityState is read as a nullable Boolean, so a missing value gives null rather than
       * false.
       */
      fun read(reader: ResponseReader): Medium = Medium(
          __typename = reader.`readString`(RESPONSE_FIELDS[0])!!,
          availableDate = reader.`readString`(RESPONSE_FIELDS[1]),
          availabilityState = reader.`readBoolean`(RESPONSE_FIELDS[2]),
          expirationDate = reader.`readString`(RESPONSE_FIELDS[3])
      )
    }
  }

  companion object {
    /**
     * operationId returns this constant unchanged; it is sent alongside or instead of the
     * document, depending on the flags given to composeRequestBody.
     */
    const val OPERATION_ID: String = "8ad5b1e234e414d35d5595e5854d32a8cd3a1cbc5f2ba56504c4728934ad0811"

    /**
     * The document is built and passed through CmpFlags.minify once, when the companion is
     * initialized, and every call to queryDocument returns that same string. Its selection order,
     * __typename first in each object, mirrors the RESPONSE_FIELDS arrays that read indexes into.
     */
    val QUERY_DOCUMENT: String = CmpFlags.minify(
        "query GetGratisFilms(\$limit: Int) {\n" +
        "  programs(programTypes: [MOVIE], limit: \$limit) {\n" +
        "    __typename\n" +
        "    items {\n" +
        "      __typename\n" +
        "      id\n" +
        "      guid\n" +
        "      title\n" +
        "      displayGenre\n" +
        "      duration\n" +
        "      longDescription\n" +
        "      added\n" +
        "      seriesEpisodeNumber\n" +
        "      tvSeasonEpisodeNumber\n" +
        "      epgDate\n" +
        "      updated\n" +
        "      metadata\n" +
        "      imageMedia {\n" +
        "        __typename\n" +
        "        url\n" +
        "        label\n" +
        "        type\n" +
        "      }\n" +
        "      ratings {\n" +
        "        __typename\n" +
        "        subRatings\n" +
        "        rating\n" +
        "      }\n" +
        "      media {\n" +
        "        __typename\n" +
        "        availableDate\n" +
        "        availabilityState\n" +
        "        expirationDate\n" +
        "      }\n" +
        "      slug\n" +
        "    }\n" +
        "  }\n" +
        "}"
    )

    /**
     * The reported name equals the operation name declared at the start of QUERY_DOCUMENT, so the
     * two must be changed together.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetGratisFilms"
    }
  }
}
