/*
 * Defines a GraphQL search that sends one search text and runs it against four programs selections
 * at once (episodes, clips, series and movies), then turns the response into typed Kotlin objects.
 * The query holds its document, name and operation id as constants. It builds its variables from
 * searchText plus a fixed limit and passes request-body composition to
 * OperationRequestBodyComposer. On the response side, responseFieldMapper builds Data, whose
 * companion invoke reads the four sections by position and descends into nested companion invoke
 * methods: Episodes goes into Item and then Series, ImageMedium, Medium and Rating, while Clips,
 * Programs and Movies read the shared Items fragment.
 */
package nl.raltalin.kijk.graphql

import apollo.CustomTypeField
import apollo.FieldType
import apollo.OperationData
import apollo.OperationName
import apollo.OperationVariables
import apollo.Query
import apollo.ResponseField
import apollo.ScalarTypeAdapters
import bytes.ByteString
import document.QueryDocumentMinifier
import input.InputFieldWriter
import mapper.InputFieldMarshaller
import mapper.ResponseFieldMapper
import nl.raltalin.kijk.graphql.fragment.Items
import nl.raltalin.kijk.graphql.type.CustomType
import nl.raltalin.kijk.graphql.type.ImageMediaType
import nl.raltalin.kijk.graphql.type.MediaType
import request.OperationRequestBodyComposer
import response.ResponseReader

/**
 * Only searchText is a constructor property, so the generated equals and copy consider nothing
 * else; the limit is a constant baked into the variables rather than state.
 */
data class GetSearchQuery(val searchText: String) :
    Query<GetSearchQuery.Data, GetSearchQuery.Data, OperationVariables> {
  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * The two flags and the adapters are passed through unchanged; this query adds nothing of its
   * own to the body beyond what the composer takes from it.
   */
  override fun composeRequestBody(
    sendQueryDocument: Boolean,
    sendOperationId: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters,
  ): ByteString = OperationRequestBodyComposer.compose(this, sendQueryDocument, sendOperationId,
      scalarTypeAdapters)

  @Transient
  private val variables: OperationVariables = object : OperationVariables() {
    // The keys here must match the variable names the document declares ($searchText and $limit)
    // and the variableName entries in Data.RESPONSE_FIELDS. Both are declared non-null (String!,
    // Int!), so neither key may be dropped.
    override fun valueMap(): Map<String, Any> {
      // A fresh map is built on every call, so callers that change it do not affect later calls.
      val result = mutableMapOf<String, Any>()
      result["searchText"] = searchText
      // Each of the four programs selections passes this one value as its limit argument, so all
      // sections share the same 15.
      result["limit"] = 15
      return result
    }

    // The marshaller writes the same two values as valueMap. If the limit or a key changes in one
    // place, the other must change too, or the map form and the written form will disagree.
    override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
      override fun marshal(writer: InputFieldWriter) {
        writer.writeString("searchText", searchText)
        writer.writeInt("limit", 15)
      }
    }
  }

  override fun variables(): OperationVariables = variables

  /**
   * Each call returns a new mapper whose map just forwards to Data's companion invoke, which does
   * all the field reading.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data> {
    override fun map(responseReader: ResponseReader): Data = Data(responseReader)
  }

  /**
   * Data is both the raw and the wrapped type in the Query signature, so the parsed value is
   * returned as is, null included.
   */
  override fun wrapData(data: Data?): Data? = data

  // The limit is fixed at 15 and still shows up in the hash and the string form.
  override fun hashCode(): Int = searchText.hashCode() * 31 + 15.hashCode()

  /**
   * This matches the hash above. For searchText "a", hashCode gives 97 * 31 + 15 = 3022, and this
   * prints GetSearchQuery(searchText=a, limit=15). Equality still comes from the data class and
   * compares only searchText, so equal queries also hash alike.
   */
  override fun toString(): String = "GetSearchQuery(searchText=$searchText, limit=15)"

  companion object {
    const val OPERATION_ID: String =
        "f9e58360c9ac01e9be95aaaa1b21604aa484f955ca14476c7d1da1955f289a27"

    /**
     * The raw string uses ${'$'} to emit a literal dollar sign, because a bare $ would start a
     * Kotlin template. trimMargin strips everything up to each leading bar before the text is
     * minified. Episodes selects its fields inline, including season numbers and ratings. The
     * other three sections spread the items fragment instead, which adds slug and displayGenre but
     * has no ratings. That is why Episodes has its own Item type.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""
    |query GetSearch(${'$'}searchText: String!, ${'$'}limit: Int!) {
    |  episodes: programs(searchParam:${'$'}searchText, programTypes: [EPISODE], limit: ${'$'}limit, sort: LASTPUBDATE_DESC, availableWithinHours: 24) {
    |    __typename
    |    totalResults
    |    items {
    |      __typename
    |      id
    |      guid
    |      title
    |      seasonNumber
    |      seriesEpisodeNumber
    |      tvSeasonEpisodeNumber
    |      tvSeasonId
    |      duration
    |      epgDate
    |      updated
    |      seriesId
    |      metadata
    |      publicationDateTime
    |      series {
    |        __typename
    |        id
    |        title
    |        slug
    |      }
    |      imageMedia {
    |        __typename
    |        url
    |        label
    |        type
    |      }
    |      media {
    |        __typename
    |        airedDateTime
    |        availableDate
    |        availabilityState
    |        expirationDate
    |        type
    |      }
    |      ratings {
    |        __typename
    |        rating
    |        subRatings
    |      }
    |    }
    |  }
    |  clips: programs(searchParam:${'$'}searchText, programTypes: [CLIP], limit: ${'$'}limit, sort: ADDED, availableWithinHours: 24) {
    |    __typename
    |    ...items
    |  }
    |  programs: programs(searchParam:${'$'}searchText, programTypes: [SERIES], limit: ${'$'}limit, availableWithinHours: 24) {
    |    __typename
    |    ...items
    |  }
    |  movies: programs(searchParam:${'$'}searchText, programTypes: [MOVIE], limit: ${'$'}limit, sort: AIREDDATETIME, availableWithinHours: 24) {
    |    __typename
    |    ...items
    |  }
    |}
    |fragment items on ProgramsResult {
    |  __typename
    |  totalResults
    |  items {
    |    __typename
    |    guid
    |    id
    |    title
    |    slug
    |    updated
    |    epgDate
    |    duration
    |    displayGenre
    |    metadata
    |    publicationDateTime
    |    series {
    |      __typename
    |      id
    |      title
    |      slug
    |    }
    |    imageMedia {
    |      __typename
    |      url
    |      label
    |      type
    |    }
    |    media {
    |      __typename
    |      airedDateTime
    |      availableDate
    |      availabilityState
    |      expirationDate
    |      type
    |    }
    |  }
    |}
    """.trimMargin())

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetSearch"
    }
  }

  /**
   * All four sections are nullable, so a response missing any one of them still yields a Data with
   * that field set to null.
   */
  data class Data(
    val episodes: Episodes?,
    val clips: Clips?,
    val programs: Programs?,
    val movies: Movies?,
  ) : OperationData {
    companion object {
      /**
       * Entries are indexed 0 to 3 in invoke below, so their order must stay episodes, clips,
       * programs, movies. Each argument map mirrors the document: searchParam and limit refer by
       * name to the variables, and programTypes and sort repeat the literals of the matching
       * selection. Programs has no sort entry, just as its selection has none.
       */
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        com.bumptech.glide.c.s("episodes", "programs", mapOf<String, Any>(
          "searchParam" to mapOf<String, Any>(
          "kind" to "Variable",
          "variableName" to "searchText"
          ),
          "programTypes" to com.bumptech.glide.c.z("EPISODE"),
          "limit" to mapOf<String, Any>(
          "kind" to "Variable",
          "variableName" to "limit"
          ),
          "sort" to "LASTPUBDATE_DESC",
          "availableWithinHours" to "24"
        )),
        com.bumptech.glide.c.s("clips", "programs", mapOf<String, Any>(
          "searchParam" to mapOf<String, Any>(
          "kind" to "Variable",
          "variableName" to "searchText"
          ),
          "programTypes" to com.bumptech.glide.c.z("CLIP"),
          "limit" to mapOf<String, Any>(
          "kind" to "Variable",
          "variableName" to "limit"
          ),
          "sort" to "ADDED",
          "availableWithinHours" to "24"
        )),
        com.bumptech.glide.c.s("programs", "programs", mapOf<String, Any>(
          "searchParam" to mapOf<String, Any>(
          "kind" to "Variable",
          "variableName" to "searchText"
          ),
          "programTypes" to com.bumptech.glide.c.z("SERIES"),
          "limit" to mapOf<String, Any>(
          "kind" to "Variable",
          "variableName" to "limit"
          ),
          "availableWithinHours" to "24"
        )),
        com.bumptech.glide.c.s("movies", "programs", mapOf<String, Any>(
          "searchParam" to mapOf<String, Any>(
          "kind" to "Variable",
          "variableName" to "searchText"
          ),
          "programTypes" to com.bumptech.glide.c.z("MOVIE"),
          "limit" to mapOf<String, Any>(
          "kind" to "Variable",
          "variableName" to "limit"
          ),
          "sort" to "AIREDDATETIME",
          "availableWithinHours" to "24"
        ))
      )

      /**
       * Each lambda calls the nested type's companion invoke with the child reader, since the
       * constructors take fields rather than a reader. A null object from readObject is stored as
       * null without the lambda's result being needed.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(
        episodes = reader.readObject<Episodes>(RESPONSE_FIELDS[0]) { reader ->
          Episodes(reader)
        },
        clips = reader.readObject<Clips>(RESPONSE_FIELDS[1]) { reader ->
          Clips(reader)
        },
        programs = reader.readObject<Programs>(RESPONSE_FIELDS[2]) { reader ->
          Programs(reader)
        },
        movies = reader.readObject<Movies>(RESPONSE_FIELDS[3]) { reader ->
          Movies(reader)
        }
      )
    }
  }

  data class Series(
    val __typename: String,
    val id: String?,
    val title: String?,
    val slug: String?,
  ) {
    companion object {
      /**
       * The boolean third argument is false only for __typename, and that field alone is read with
       * !! in invoke.
       */
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        com.bumptech.glide.c.t("__typename", "__typename", false),
        com.bumptech.glide.c.t("id", "id", true),
        com.bumptech.glide.c.t("title", "title", true),
        com.bumptech.glide.c.t("slug", "slug", true)
      )

      /**
       * __typename uses !!, so a response object without it throws NullPointerException here. The
       * other three fields pass null through.
       */
      operator fun invoke(reader: ResponseReader): Series = Series(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        id = reader.readString(RESPONSE_FIELDS[1]),
        title = reader.readString(RESPONSE_FIELDS[2]),
        slug = reader.readString(RESPONSE_FIELDS[3])
      )
    }
  }

  data class ImageMedium(
    val __typename: String,
    val url: String?,
    val label: String?,
    val type: ImageMediaType?,
  ) {
    companion object {
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        com.bumptech.glide.c.t("__typename", "__typename", false),
        com.bumptech.glide.c.t("url", "url", true),
        com.bumptech.glide.c.t("label", "label", true),
        com.bumptech.glide.c.o()
      )

      /**
       * The raw type string is converted with ImageMediaType.safeValueOf only when it is non-null;
       * a missing type stays null without that call.
       */
      operator fun invoke(reader: ResponseReader): ImageMedium = ImageMedium(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        url = reader.readString(RESPONSE_FIELDS[1]),
        label = reader.readString(RESPONSE_FIELDS[2]),
        type = reader.readString(RESPONSE_FIELDS[3])?.let { ImageMediaType.safeValueOf(it) }
      )
    }
  }

  data class Medium(
    val __typename: String,
    val airedDateTime: Any?,
    val availableDate: String?,
    val availabilityState: Boolean?,
    val expirationDate: String?,
    val type: MediaType?,
  ) {
    companion object {
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        com.bumptech.glide.c.t("__typename", "__typename", false),
        com.bumptech.glide.c.m("airedDateTime", "airedDateTime", CustomType.AWSDATETIME),
        com.bumptech.glide.c.t("availableDate", "availableDate", true),
        com.bumptech.glide.c.l("availabilityState", "availabilityState"),
        com.bumptech.glide.c.t("expirationDate", "expirationDate", true),
        com.bumptech.glide.c.o()
      )

      /**
       * The cast to CustomTypeField throws ClassCastException if entry 1 is ever replaced by a
       * non-custom field. airedDateTime is left as Any? because its value depends on the adapter
       * registered for AWSDATETIME.
       */
      operator fun invoke(reader: ResponseReader): Medium = Medium(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        airedDateTime = reader.readCustomType<Any>(RESPONSE_FIELDS[1] as CustomTypeField),
        availableDate = reader.readString(RESPONSE_FIELDS[2]),
        availabilityState = reader.readBoolean(RESPONSE_FIELDS[3]),
        expirationDate = reader.readString(RESPONSE_FIELDS[4]),
        type = reader.readString(RESPONSE_FIELDS[5])?.let { MediaType.safeValueOf(it) }
      )
    }
  }

  data class Rating(
    val __typename: String,
    val rating: String?,
    val subRatings: List<String?>?,
  ) {
    companion object {
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        com.bumptech.glide.c.t("__typename", "__typename", false),
        com.bumptech.glide.c.t("rating", "rating", true),
        com.bumptech.glide.c.r("subRatings", "subRatings", true)
      )

      /**
       * readList maps each element through readString, so subRatings can be null as a whole and
       * can also hold null entries.
       */
      operator fun invoke(reader: ResponseReader): Rating = Rating(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        rating = reader.readString(RESPONSE_FIELDS[1]),
        subRatings = reader.readList<String>(RESPONSE_FIELDS[2]) { listItemReader ->
          listItemReader.readString()
        }
      )
    }
  }

  data class Item(
    val __typename: String,
    val id: String?,
    val guid: String?,
    val title: String?,
    val seasonNumber: Int?,
    val seriesEpisodeNumber: Int?,
    val tvSeasonEpisodeNumber: Int?,
    val tvSeasonId: String?,
    val duration: Double?,
    val epgDate: Any?,
    val updated: Any?,
    val seriesId: String?,
    val metadata: Any?,
    val publicationDateTime: Any?,
    val series: Series?,
    val imageMedia: List<ImageMedium?>?,
    val media: List<Medium?>?,
    val ratings: List<Rating?>?,
  ) {
    companion object {
      /**
       * There are 18 entries, indexed 0 to 17 by invoke. Inserting or reordering one shifts every
       * later index and makes invoke read the wrong field. Entries 9, 10, 12 and 13 must stay
       * custom-type fields for the casts in invoke.
       */
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        com.bumptech.glide.c.t("__typename", "__typename", false),
        com.bumptech.glide.c.t("id", "id", true),
        com.bumptech.glide.c.t("guid", "guid", true),
        com.bumptech.glide.c.t("title", "title", true),
        com.bumptech.glide.c.q("seasonNumber", "seasonNumber"),
        com.bumptech.glide.c.q("seriesEpisodeNumber", "seriesEpisodeNumber"),
        com.bumptech.glide.c.q("tvSeasonEpisodeNumber", "tvSeasonEpisodeNumber"),
        com.bumptech.glide.c.t("tvSeasonId", "tvSeasonId", true),
        com.bumptech.glide.c.n("duration", "duration"),
        com.bumptech.glide.c.m("epgDate", "epgDate", CustomType.LONG),
        com.bumptech.glide.c.m("updated", "updated", CustomType.LONG),
        com.bumptech.glide.c.t("seriesId", "seriesId", true),
        com.bumptech.glide.c.m("metadata", "metadata", CustomType.JSON),
        com.bumptech.glide.c.m("publicationDateTime", "publicationDateTime", CustomType.AWSDATETIME),
        com.bumptech.glide.c.s("series", "series", null),
        com.bumptech.glide.c.r("imageMedia", "imageMedia", true),
        com.bumptech.glide.c.r("media", "media", true),
        com.bumptech.glide.c.r("ratings", "ratings", true)
      )

      /**
       * Scalars are read in array order. The three lists then read each element as an object built
       * by the matching companion invoke, so a list and any element of it may be null.
       */
      operator fun invoke(reader: ResponseReader): Item = Item(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        id = reader.readString(RESPONSE_FIELDS[1]),
        guid = reader.readString(RESPONSE_FIELDS[2]),
        title = reader.readString(RESPONSE_FIELDS[3]),
        seasonNumber = reader.readInt(RESPONSE_FIELDS[4]),
        seriesEpisodeNumber = reader.readInt(RESPONSE_FIELDS[5]),
        tvSeasonEpisodeNumber = reader.readInt(RESPONSE_FIELDS[6]),
        tvSeasonId = reader.readString(RESPONSE_FIELDS[7]),
        duration = reader.readDouble(RESPONSE_FIELDS[8]),
        epgDate = reader.readCustomType<Any>(RESPONSE_FIELDS[9] as CustomTypeField),
        updated = reader.readCustomType<Any>(RESPONSE_FIELDS[10] as CustomTypeField),
        seriesId = reader.readString(RESPONSE_FIELDS[11]),
        metadata = reader.readCustomType<Any>(RESPONSE_FIELDS[12] as CustomTypeField),
        publicationDateTime = reader.readCustomType<Any>(RESPONSE_FIELDS[13] as CustomTypeField),
        series = reader.readObject<Series>(RESPONSE_FIELDS[14]) { reader ->
          Series(reader)
        },
        imageMedia = reader.readList<ImageMedium>(RESPONSE_FIELDS[15]) { listItemReader ->
          listItemReader.readObject<ImageMedium> { reader -> ImageMedium(reader) }
        },
        media = reader.readList<Medium>(RESPONSE_FIELDS[16]) { listItemReader ->
          listItemReader.readObject<Medium> { reader -> Medium(reader) }
        },
        ratings = reader.readList<Rating>(RESPONSE_FIELDS[17]) { listItemReader ->
          listItemReader.readObject<Rating> { reader -> Rating(reader) }
        }
      )
    }
  }

  data class Programs(
    val __typename: String,
    val fragments: Fragments,
  ) {
    companion object {
      /**
       * Only entry 0 is read below; the fragment data comes from Fragments, which reads the same
       * object level through its own field.
       */
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField(FieldType.STRING, "__typename", "__typename", emptyMap(), false, emptyList()),
        ResponseField(FieldType.STRING, "__typename", "__typename", emptyMap(), false, emptyList())
      )

      /**
       * __typename and the fragment are read from the same reader, so Items parses fields of this
       * programs object itself, not of a nested child.
       */
      operator fun invoke(reader: ResponseReader): Programs = Programs(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        fragments = Fragments(reader)
      )
    }

    data class Fragments(
      val items: Items,
    ) {
      companion object {
        val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField(FieldType.FRAGMENT, "__typename", "__typename", emptyMap(), false, emptyList())
        )

        /**
         * The !! makes a null fragment result throw NullPointerException, so a Programs value
         * always holds a non-null Items.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
          items = reader.readFragment<Items>(RESPONSE_FIELDS[0]) { reader -> Items(reader) }!!
        )
      }
    }
  }

  data class Movies(
    val __typename: String,
    val fragments: Fragments,
  ) {
    companion object {
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField(FieldType.STRING, "__typename", "__typename", emptyMap(), false, emptyList()),
        ResponseField(FieldType.STRING, "__typename", "__typename", emptyMap(), false, emptyList())
      )

      /**
       * Movies repeats the Programs pattern: __typename first, then the Items fragment read from
       * the same object level.
       */
      operator fun invoke(reader: ResponseReader): Movies = Movies(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        fragments = Fragments(reader)
      )
    }

    data class Fragments(
      val items: Items,
    ) {
      companion object {
        val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField(FieldType.FRAGMENT, "__typename", "__typename", emptyMap(), false, emptyList())
        )

        /**
         * As in Programs, a null fragment result throws NullPointerException rather than leaving
         * items empty.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
          items = reader.readFragment<Items>(RESPONSE_FIELDS[0]) { reader -> Items(reader) }!!
        )
      }
    }
  }

  data class Episodes(
    val __typename: String,
    val totalResults: Int?,
    val items: List<Item?>?,
  ) {
    companion object {
      /**
       * Indices 0 to 2 here line up with the reads in invoke; totalResults is read as Int and may
       * be null.
       */
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        com.bumptech.glide.c.t("__typename", "__typename", false),
        com.bumptech.glide.c.q("totalResults", "totalResults"),
        com.bumptech.glide.c.r("items", "items", true)
      )

      /**
       * items is read as a list of objects, each parsed by Item's companion invoke, so both the
       * list and its entries may be null.
       */
      operator fun invoke(reader: ResponseReader): Episodes = Episodes(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        totalResults = reader.readInt(RESPONSE_FIELDS[1]),
        items = reader.readList<Item>(RESPONSE_FIELDS[2]) { listItemReader ->
          listItemReader.readObject<Item> { reader -> Item(reader) }
        }
      )
    }
  }

  data class Clips(
    val __typename: String,
    val fragments: Fragments,
  ) {
    companion object {
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField(FieldType.STRING, "__typename", "__typename", emptyMap(), false, emptyList()),
        ResponseField(FieldType.STRING, "__typename", "__typename", emptyMap(), false, emptyList())
      )

      /**
       * Clips uses the same fragment-based reading as Programs and Movies; its sort order lives
       * only in the query arguments, not in this type.
       */
      operator fun invoke(reader: ResponseReader): Clips = Clips(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        fragments = Fragments(reader)
      )
    }

    data class Fragments(
      val items: Items,
    ) {
      companion object {
        val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField(FieldType.FRAGMENT, "__typename", "__typename", emptyMap(), false, emptyList())
        )

        /**
         * The !! means a missing items fragment fails the whole Clips parse with
         * NullPointerException instead of producing a partial value.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
          items = reader.readFragment<Items>(RESPONSE_FIELDS[0]) { reader -> Items(reader) }!!
        )
      }
    }
  }
}
