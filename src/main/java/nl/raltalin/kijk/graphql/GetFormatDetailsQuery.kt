/*
 * Defines a GraphQL query that fetches program details for one optional id string and turns the
 * JSON response into nested immutable value objects. The id, wrapped in an Input, is exposed
 * twice, as a variable map and as a marshaller, and both skip it when it was never set. Parsing
 * starts in responseFieldMapper, which reads the "programs" object into Data. Each nested class
 * then reads its own fields in its companion invoke by indexing its RESPONSE_FIELDS array, so the
 * order of that array and the indexes used in invoke must stay in step. Request bodies are built
 * by the library composer from the operation id, the query document and the variables.
 */
package nl.raltalin.kijk.graphql

import nl.raltalin.kijk.graphql.type.CustomType
import nl.raltalin.kijk.graphql.type.ImageMediaType
import nl.raltalin.kijk.graphql.type.ProgramType
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import graphql.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import okio.ByteString

/**
 * id defaults to Input.absent(), so a query built with no argument sends no "id" variable at all,
 * while Input.optional(null) sends an explicit null. Equality and hashCode of this data class
 * depend on id alone.
 */
data class GetFormatDetailsQuery(
  val id: Input<String?> = Input.absent()
) : Query<GetFormatDetailsQuery.Data, GetFormatDetailsQuery.Data, Operation.Variables> {

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name():
      OperationName = OPERATION_NAME

  /**
   * Marked transient so the anonymous object is left out of JVM serialization; it reads id on
   * every call rather than caching it.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Example: with id absent the map is empty; with id defined as "abc" it is {"id": "abc"}; with
    // id defined as null it holds "id" mapped to null.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      if (id.defined) {
        result["id"] = id.value
      }
      return result
    }

    override fun marshaller(): InputFieldMarshaller {
      // Mirrors valueMap by writing the string field only when id is defined, so the marshalled
      // JSON and the variable map agree.
      return InputFieldMarshaller { writer ->
        if (id.defined) {
          writer.writeString("id", id.value)
        }
      }
    }
  }

  override fun variables(): Operation.Variables = variables

  /**
   * The two flags are passed straight to the composer, which decides whether the full query text,
   * the operation hash or both go into the body.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * Returns the parsed data unchanged, because both data type parameters of the query are the same
   * class.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * Element 0 of Data.RESPONSE_FIELDS is the "programs" field. The object read there, possibly
   * null since that field is marked nullable, becomes Data.programs.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { reader ->
    Data(reader.readObject(Data.RESPONSE_FIELDS[0], FilmFormatMapper<Programs>(10)))
  }

  data class Data(
    val programs: Programs?
  ) : graphql.OperationData {
    companion object {
      /**
       * The argument map tells the reader that "ids" takes a list whose single entry is the "id"
       * variable, matching programs(ids: [$id]) in the document. Renaming the variable in one
       * place needs the same change in the other.
       */
      @JvmField
      val RESPONSE_FIELDS = arrayOf(
          ResponseField.forObject(
              "programs",
              "programs",
              mapOf(
                "ids" to listOf(
                  mapOf("kind" to "Variable", "variableName" to "id")
                )
                ),
              true,
              listOf()
              )
      )

    }
  }

  data class Programs(
    val __typename: String,
    val items: List<Item?>?
  ) {
    companion object {
      @JvmField
      val RESPONSE_FIELDS = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, listOf()),
          ResponseField.forList("items", "items", null, true, listOf())
              ,
      )

      /**
       * Indexes 0 and 1 must match the order of the array above. The !! throws when the response
       * omits __typename, which the field marks as non-nullable, while items may be null.
       */
      operator fun invoke(
        reader: ResponseReader
      ): Programs = reader.run {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val items = reader.readList(RESPONSE_FIELDS[1], FilmFormatMapper<Item>(17))
        Programs(
          __typename = __typename,
          items = items
        )
      }
    }
  }

  data class Item(
    val __typename: String,
    val id: String?,
    val guid: String?,
    val seriesId: String?,
    val type: ProgramType?,
    val title: String?,
    val shortTitle: String?,
    val description: String?,
    val longDescription: String?,
    val shortDescription: String?,
    val seriesEpisodeNumber: Int?,
    val tvSeasonEpisodeNumber: Int?,
    val epgDate: Any?,
    val updated: Any?,
    val metadata: Any?,
    val imageMedia: List<ImageMedium?>?,
    val seriesTvSeasons: List<SeriesTvSeason?>?,
    val ratings: List<Rating?>?
  ) {
    /**
     * Each entry's position is the index invoke reads it by, so inserting or removing one shifts
     * every later read. Entry 4 is the field that invoke reads as the program type.
     */
    companion object {
      @JvmField
      val RESPONSE_FIELDS = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, listOf()),
          ResponseField.forString("id", "id", null, true, listOf()),
          ResponseField.forString("guid", "guid", null, true, listOf()),
          ResponseField.forString("seriesId", "seriesId", null, true, listOf())
      , com.bumptech.glide.c.o()
          ,
          ResponseField.forString("title", "title", null, true, listOf()),
          ResponseField.forString("shortTitle", "shortTitle", null, true, listOf()),
          ResponseField.forString("description", "description", null, true, listOf()),
          ResponseField.forString("longDescription", "longDescription", null, true, listOf()),
          ResponseField.forString("shortDescription", "shortDescription", null, true, listOf()),
          ResponseField.forInt("seriesEpisodeNumber", "seriesEpisodeNumber", null, true, listOf()),
          ResponseField.forInt("tvSeasonEpisodeNumber", "tvSeasonEpisodeNumber", null, true, listOf()),
          ResponseField.forCustomType("epgDate", "epgDate", null, true, CustomType.LONG, listOf()),
          ResponseField.forCustomType("updated", "updated", null, true, CustomType.LONG, listOf()),
          ResponseField.forCustomType("metadata", "metadata", null, true, CustomType.JSON, listOf()),
          ResponseField.forList("imageMedia", "imageMedia", null, true, listOf()),
          ResponseField.forList("seriesTvSeasons", "seriesTvSeasons", null, true, listOf()),
          ResponseField.forList("ratings", "ratings", null, true, listOf())
              ,
      )

      operator fun invoke(
        reader: ResponseReader
      ): Item = reader.run {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val id = reader.readString(RESPONSE_FIELDS[1])
        val guid = reader.readString(RESPONSE_FIELDS[2])
        val seriesId = reader.readString(RESPONSE_FIELDS[3])
        // A present string is converted through ProgramType.safeValueOf, while a null string
        // leaves type null without calling it.
        val type = reader.readString(RESPONSE_FIELDS[4])?.let { ProgramType.safeValueOf(it) }
        val title = reader.readString(RESPONSE_FIELDS[5])
        val shortTitle = reader.readString(RESPONSE_FIELDS[6])
        val description = reader.readString(RESPONSE_FIELDS[7])
        val longDescription = reader.readString(RESPONSE_FIELDS[8])
        val shortDescription = reader.readString(RESPONSE_FIELDS[9])
        val seriesEpisodeNumber = reader.readInt(RESPONSE_FIELDS[10])
        val tvSeasonEpisodeNumber = reader.readInt(RESPONSE_FIELDS[11])

        // The casts assume entries 12 to 14 are the custom-type fields declared with
        // CustomType.LONG and CustomType.JSON. If the array order changes, the cast throws
        // ClassCastException. The values are kept as Any, so callers must cast epgDate, updated
        // and metadata themselves.
        val epgDate = reader.readCustomType<Any>(RESPONSE_FIELDS[12] as ResponseField.CustomTypeField)

        val updated = reader.readCustomType<Any>(RESPONSE_FIELDS[13] as ResponseField.CustomTypeField)

        val metadata = reader.readCustomType<Any>(RESPONSE_FIELDS[14] as ResponseField.CustomTypeField)

        // Each list field is read with its own mapper instance. A null list in the response gives
        // a null property, and individual entries may themselves be null.
        val imageMedia = reader.readList(RESPONSE_FIELDS[15], FilmFormatMapper<ImageMedium>(11))
        val seriesTvSeasons = reader.readList(RESPONSE_FIELDS[16], FilmFormatMapper<SeriesTvSeason>(12))
        val ratings = reader.readList(RESPONSE_FIELDS[17], FilmFormatMapper<Rating>(13))
        Item(
          __typename = __typename,
          id = id,
          guid = guid,
          seriesId = seriesId,
          type = type,
          title = title,
          shortTitle = shortTitle,
          description = description,
          longDescription = longDescription,
          shortDescription = shortDescription,
          seriesEpisodeNumber = seriesEpisodeNumber,
          tvSeasonEpisodeNumber = tvSeasonEpisodeNumber,
          epgDate = epgDate,
          updated = updated,
          metadata = metadata,
          imageMedia = imageMedia,
          seriesTvSeasons = seriesTvSeasons,
          ratings = ratings
        )
      }
    }
  }

  data class ImageMedium(
    val __typename: String,
    val url: String?,
    val label: String?,
    val type: ImageMediaType?
  ) {
    companion object {
      /**
       * Entry 3 is read below as the image type string, so it has to stay at that position for the
       * index to hold.
       */
      @JvmField
      val RESPONSE_FIELDS = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, listOf()),
          ResponseField.forString("url", "url", null, true, listOf()),
          ResponseField.forString("label", "label", null, true, listOf())
      , com.bumptech.glide.c.o()
      )

      operator fun invoke(
        reader: ResponseReader
      ): ImageMedium = reader.run {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val url = reader.readString(RESPONSE_FIELDS[1])
        val label = reader.readString(RESPONSE_FIELDS[2])
        // This uses the same conversion as for items: a present string goes through
        // ImageMediaType.safeValueOf, and an absent one leaves type null.
        val type = reader.readString(RESPONSE_FIELDS[3])?.let { ImageMediaType.safeValueOf(it) }
        ImageMedium(
          __typename = __typename,
          url = url,
          label = label,
          type = type
        )
      }
    }
  }

  data class SeriesTvSeason(
    val __typename: String,
    val id: String?,
    val guid: String?,
    val seasonNumber: Int?,
    val title: String?
  ) {
    companion object {
      @JvmField
      val RESPONSE_FIELDS = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, listOf()),
          ResponseField.forString("id", "id", null, true, listOf()),
          ResponseField.forString("guid", "guid", null, true, listOf()),
          ResponseField.forInt("seasonNumber", "seasonNumber", null, true, listOf()),
          ResponseField.forString("title", "title", null, true, listOf())
              ,
      )

      /**
       * Only __typename is forced non-null. seasonNumber is read as a nullable Int and the other
       * fields as nullable strings.
       */
      operator fun invoke(
        reader: ResponseReader
      ): SeriesTvSeason = reader.run {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val id = reader.readString(RESPONSE_FIELDS[1])
        val guid = reader.readString(RESPONSE_FIELDS[2])
        val seasonNumber = reader.readInt(RESPONSE_FIELDS[3])
        val title = reader.readString(RESPONSE_FIELDS[4])
        SeriesTvSeason(
          __typename = __typename,
          id = id,
          guid = guid,
          seasonNumber = seasonNumber,
          title = title
        )
      }
    }
  }

  data class Rating(
    val __typename: String,
    val rating: String?,
    val subRatings: List<String?>?
  ) {
    companion object {
      @JvmField
      val RESPONSE_FIELDS = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, listOf()),
          ResponseField.forString("rating", "rating", null, true, listOf()),
          ResponseField.forList("subRatings", "subRatings", null, true, listOf())
              ,
      )

      /**
       * subRatings is a nullable list of nullable strings, read element by element through its
       * mapper.
       */
      operator fun invoke(
        reader: ResponseReader
      ): Rating = reader.run {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val rating = reader.readString(RESPONSE_FIELDS[1])
        val subRatings = reader.readList(RESPONSE_FIELDS[2], FilmFormatMapper<String>(19))
        Rating(
          __typename = __typename,
          rating = rating,
          subRatings = subRatings
        )
      }
    }
  }

  companion object {
    /**
     * Returned by operationId() and handed to the request composer along with the query text.
     */
    const val OPERATION_ID: String =
        "8d2e78a3918621ea4e913c41e3b25f5b543e3fdba3219f19c15b2e4db107817d"

    /**
     * trimMargin strips the leading "|" from each line, and the minifier then compacts the
     * whitespace of the resulting text. ${'$'} writes a literal dollar sign, because "$id" inside
     * a Kotlin string would be interpolated as a template.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        """
        |query GetFormatDetails(${'$'}id: String) {
        |  programs(ids: [${'$'}id]) {
        |    __typename
        |    items {
        |      __typename
        |      id
        |      guid
        |      seriesId
        |      type
        |      title
        |      shortTitle
        |      description
        |      longDescription
        |      shortDescription
        |      seriesEpisodeNumber
        |      tvSeasonEpisodeNumber
        |      epgDate
        |      updated
        |      metadata
        |      imageMedia {
        |        __typename
        |        url
        |        label
        |        type
        |      }
        |      seriesTvSeasons {
        |        __typename
        |        id
        |        guid
        |        seasonNumber
        |        title
        |      }
        |      ratings {
        |        __typename
        |        rating
        |        subRatings
        |      }
        |    }
        |  }
        |}
        """.trimMargin()
    )

    /**
     * Returned by name(); the string matches the operation name declared in the query document.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name() = "GetFormatDetails"
    }
  }
}
