/*
 * Describes one GraphQL read operation, GetPrograms, which asks the server for programs matching a
 * list of guids, along with the typed response model that the answer is parsed into. A caller
 * builds a GetProgramsQuery from its guids input. The client then asks it for its id, document,
 * name and variables, and composeRequestBody turns those into request bytes. Responses flow back
 * through responseFieldMapper into Data, which reads Programs, which reads each Item, which in
 * turn reads its nested ImageMedium, SeriesTvSeason, Series and Medium objects. Each response
 * class pairs a RESPONSE_FIELDS array with a reader and a marshaller that must use the same
 * indices in the same order, and these must match the selections in QUERY_DOCUMENT.
 */
package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import graphql.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import nl.raltalin.kijk.graphql.type.CustomType
import nl.raltalin.kijk.graphql.type.ImageMediaType
import nl.raltalin.kijk.graphql.type.ProgramType
import okio.ByteString

/**
 * Equality and hashCode come from guids alone, because variables is declared in the class body
 * rather than in the constructor.
 */
data class GetProgramsQuery(
  val guids: Input<List<String?>>
) : Query<GetProgramsQuery.Data, GetProgramsQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Builds an insertion-ordered map and puts guids into it only when the Input is defined. An
    // undefined Input gives an empty map, while a defined null gives {"guids": null}, so "not
    // sent" stays distinct from "sent as null".
    override fun valueMap(): Map<String, Any?> = LinkedHashMap<String, Any?>().apply {
      if (this@GetProgramsQuery.guids.defined) {
        this["guids"] = this@GetProgramsQuery.guids.value
      }
    }

    // Writes the same variable into the request JSON. When the value is a defined null, let
    // returns null, so writeList gets a null list writer and the variable is sent as null. An
    // undefined Input writes nothing. For guids ["a", null], the list writer emits two entries,
    // and the second is written as null.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
      if (this@GetProgramsQuery.guids.defined) {
        writer.writeList("guids", this@GetProgramsQuery.guids.value?.let { value ->
          InputFieldWriter.ListWriter { listItemWriter ->
            value.forEach { guid ->
              listItemWriter.writeString(guid)
            }
          }
        })
      }
    }
  }

  /**
   * These three methods return companion constants, so every instance reports the same id,
   * document and name whatever its guids are.
   */
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Both the data type and the wrapped data type of this query are Data, so the input is returned
   * unchanged, including null.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  /**
   * Parsing entry point: the mapper hands the root ResponseReader to Data.invoke, which builds the
   * whole response tree recursively.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { Data(it) }

  /**
   * Delegates to the library composer with this operation as argument, so the body is built from
   * the operationId, queryDocument, name and variables overrides above. The two flags decide
   * whether the id and the document text are included.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(operation = this,
      autoPersistQueries = autoPersistQueries, withQueryDocument = withQueryDocument,
      scalarTypeAdapters = scalarTypeAdapters)

  companion object {
    // Fixed string returned by operationId and passed to the composer. It is not computed from
    // QUERY_DOCUMENT at run time, so editing the document leaves this value unchanged.
    const val OPERATION_ID: String = 
        "44d37e1ec79c0fddb897a0b8d189c07c53e8803d795ec80a7a950daf4c8dc37f"

    // Minified once, when the companion is initialised, so every request carries the compact form.
    // The ${'$'} pieces produce a literal dollar sign, which stops Kotlin from reading $guids as a
    // string template. The selections here, each __typename included, must line up with the
    // RESPONSE_FIELDS arrays of the nested classes.
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query GetPrograms(${'$'}guids: [String]) {\n" +
        "  programs(guid: ${'$'}guids) {\n" +
        "    __typename\n" +
        "    items {\n" +
        "      __typename\n" +
        "      id\n" +
        "      guid\n" +
        "      title\n" +
        "      duration\n" +
        "      displayGenre\n" +
        "      tvSeasonId\n" +
        "      seasonNumber\n" +
        "      seriesEpisodeNumber\n" +
        "      tvSeasonEpisodeNumber\n" +
        "      epgDate\n" +
        "      type\n" +
        "      updated\n" +
        "      slug\n" +
        "      metadata\n" +
        "      imageMedia {\n" +
        "        __typename\n" +
        "        url\n" +
        "        label\n" +
        "        type\n" +
        "      }\n" +
        "      seriesTvSeasons {\n" +
        "        __typename\n" +
        "        id\n" +
        "        title\n" +
        "      }\n" +
        "      series {\n" +
        "        __typename\n" +
        "        id\n" +
        "        slug\n" +
        "        title\n" +
        "      }\n" +
        "      media {\n" +
        "        __typename\n" +
        "        expirationDate\n" +
        "      }\n" +
        "    }\n" +
        "  }\n" +
        "}"
    )

    // Must equal the operation name declared at the start of QUERY_DOCUMENT.
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetPrograms"
    }
  }

  /**
   * Root of the response. programs is nullable because its field is declared optional in
   * RESPONSE_FIELDS.
   */
  data class Data(
    val programs: Programs?
  ) : graphql.OperationData {
    /**
     * Writes programs back in response shape; a null programs is written as a null object.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { 
      it.writeObject(RESPONSE_FIELDS[0], programs?.marshaller())
    }

    override fun toString(): String = "Data(programs=$programs)"

    /**
     * Compares programs only, which agrees with the data-class hashCode, since that is also
     * derived from programs alone.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other is Data) {
        return (this.programs == other.programs)
      }
      return false
    }

    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    companion object {
      /**
       * Reads the programs object and builds Programs from the nested reader. If the response
       * holds null there, the block is skipped and programs stays null.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        val programs = readObject<Programs>(RESPONSE_FIELDS[0]) { reader ->
          Programs(reader)
        }
        Data(
          programs = programs
        )
      }

      /**
       * Gives a second route into the same parsing path as responseFieldMapper; both routes end in
       * invoke.
       */
      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { invoke(it) }

      /**
       * The guid argument of programs is stored as a reference to the operation variable guids,
       * not as a literal value. The map key is the argument name used in the query, and
       * variableName is the query variable it takes its value from.
       */
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("programs", "programs", mapOf("guid" to mapOf(
          "kind" to "Variable", 
          "variableName" to "guids"
        )), true, emptyList())
      )
    }
  }

  /**
   * One programs result: __typename is required, while both items and any entry inside it may be
   * null.
   */
  data class Programs(
    val __typename: String,
    val items: List<Item?>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { 
      it.writeString(RESPONSE_FIELDS[0], __typename)
      // Null entries in items are written as null list elements, so positions are kept; a null
      // items list writes nothing per element.
      it.writeList(RESPONSE_FIELDS[1], items) { value, listItemWriter ->
          value?.forEach { item -> listItemWriter.writeObject(item?.marshaller()) } }
    }

    override fun toString(): String = "Programs(__typename=$__typename, items=$items)"

    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other is Programs) {
        return (this.__typename == other.__typename) &&
         (this.items == other.items)
      }
      return false
    }

    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    companion object {
      operator fun invoke(reader: ResponseReader): Programs = reader.run {
        val __typename = this.readString(RESPONSE_FIELDS[0])
        // Each list element is read as an object and turned into an Item. Null entries stay null,
        // so items can look like [Item, null, Item].
        val items = readList<Item>(RESPONSE_FIELDS[1]) { reader ->
          reader.readObject<Item> { reader ->
            Item(reader)
          }
        }

        // __typename comes from a field marked non-optional. If the response still has it null, !!
        // throws a NullPointerException that propagates out through Data.invoke.
        Programs(
          __typename = __typename!!,
          items = items
        )
      }

      fun Mapper(): ResponseFieldMapper<Programs> = ResponseFieldMapper { invoke(it) }

      /**
       * Index 0 is __typename and index 1 is items; invoke and marshaller address the fields by
       * these positions.
       */
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, emptyList()),
        ResponseField.forList("items", "items", null, true, emptyList())
      )
    }
  }

  /**
   * One program in the result. epgDate, updated and metadata are typed Any because they are custom
   * scalars, and their Kotlin values depend on the adapters registered for CustomType.LONG and
   * CustomType.JSON.
   */
  data class Item(
    val __typename: String,
    val id: String?,
    val guid: String?,
    val title: String?,
    val duration: Double?,
    val displayGenre: String?,
    val tvSeasonId: String?,
    val seasonNumber: Int?,
    val seriesEpisodeNumber: Int?,
    val tvSeasonEpisodeNumber: Int?,
    val epgDate: Any?,
    val type: ProgramType?,
    val updated: Any?,
    val slug: String?,
    val metadata: Any?,
    val imageMedia: List<ImageMedium?>?,
    val seriesTvSeasons: List<SeriesTvSeason?>?,
    val series: Series?,
    val media: List<Medium?>?
  ) {
    /**
     * Writes the fields in RESPONSE_FIELDS order, indices 0 to 18. Adding a field means adding it
     * to the array, here and in invoke, all at the same index.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { 
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeString(RESPONSE_FIELDS[1], id)
      it.writeString(RESPONSE_FIELDS[2], guid)
      it.writeString(RESPONSE_FIELDS[3], title)
      it.writeDouble(RESPONSE_FIELDS[4], duration)
      it.writeString(RESPONSE_FIELDS[5], displayGenre)
      it.writeString(RESPONSE_FIELDS[6], tvSeasonId)
      it.writeInt(RESPONSE_FIELDS[7], seasonNumber)
      it.writeInt(RESPONSE_FIELDS[8], seriesEpisodeNumber)
      it.writeInt(RESPONSE_FIELDS[9], tvSeasonEpisodeNumber)
      // The casts at indices 10, 12 and 14 hold because those entries are created with
      // forCustomType. Putting a different kind of field into one of these slots would make the
      // cast throw ClassCastException.
      it.writeCustom(RESPONSE_FIELDS[10] as ResponseField.CustomTypeField, epgDate)
      // The enum is written back as its raw string, the same form in which invoke reads it.
      it.writeString(RESPONSE_FIELDS[11], type?.rawValue)
      it.writeCustom(RESPONSE_FIELDS[12] as ResponseField.CustomTypeField, updated)
      it.writeString(RESPONSE_FIELDS[13], slug)
      it.writeCustom(RESPONSE_FIELDS[14] as ResponseField.CustomTypeField, metadata)
      it.writeList(RESPONSE_FIELDS[15], imageMedia) { value, listItemWriter ->
          value?.forEach { item -> listItemWriter.writeObject(item?.marshaller()) } }
      it.writeList(RESPONSE_FIELDS[16], seriesTvSeasons) { value, listItemWriter ->
          value?.forEach { item -> listItemWriter.writeObject(item?.marshaller()) } }
      it.writeObject(RESPONSE_FIELDS[17], series?.marshaller())
      it.writeList(RESPONSE_FIELDS[18], media) { value, listItemWriter ->
          value?.forEach { item -> listItemWriter.writeObject(item?.marshaller()) } }
    }

    override fun toString(): String = "Item(__typename=$__typename, id=$id, guid=$guid, title=$title, " +
        "duration=$duration, displayGenre=$displayGenre, tvSeasonId=$tvSeasonId, " +
        "seasonNumber=$seasonNumber, seriesEpisodeNumber=$seriesEpisodeNumber, " +
        "tvSeasonEpisodeNumber=$tvSeasonEpisodeNumber, epgDate=$epgDate, type=$type, " +
        "updated=$updated, slug=$slug, metadata=$metadata, imageMedia=$imageMedia, " +
        "seriesTvSeasons=$seriesTvSeasons, series=$series, media=$media)"

    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other is Item) {
        return (this.__typename == other.__typename) &&
         (this.id == other.id) &&
         (this.guid == other.guid) &&
         (this.title == other.title) &&
         (this.duration == other.duration) &&
         (this.displayGenre == other.displayGenre) &&
         (this.tvSeasonId == other.tvSeasonId) &&
         (this.seasonNumber == other.seasonNumber) &&
         (this.seriesEpisodeNumber == other.seriesEpisodeNumber) &&
         (this.tvSeasonEpisodeNumber == other.tvSeasonEpisodeNumber) &&
         (this.epgDate == other.epgDate) &&
         (this.type == other.type) &&
         (this.updated == other.updated) &&
         (this.slug == other.slug) &&
         (this.metadata == other.metadata) &&
         (this.imageMedia == other.imageMedia) &&
         (this.seriesTvSeasons == other.seriesTvSeasons) &&
         (this.series == other.series) &&
         (this.media == other.media)
      }
      return false
    }

    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    companion object {
      /**
       * Reads all 19 fields by position. Nested objects and lists recurse into the companion
       * invoke of their own class.
       */
      operator fun invoke(reader: ResponseReader): Item = reader.run {
        val __typename = this.readString(RESPONSE_FIELDS[0])
        val id = this.readString(RESPONSE_FIELDS[1])
        val guid = this.readString(RESPONSE_FIELDS[2])
        val title = this.readString(RESPONSE_FIELDS[3])
        val duration = this.readDouble(RESPONSE_FIELDS[4])
        val displayGenre = this.readString(RESPONSE_FIELDS[5])
        val tvSeasonId = this.readString(RESPONSE_FIELDS[6])
        val seasonNumber = this.readInt(RESPONSE_FIELDS[7])
        val seriesEpisodeNumber = this.readInt(RESPONSE_FIELDS[8])
        val tvSeasonEpisodeNumber = this.readInt(RESPONSE_FIELDS[9])
        // Goes through whatever adapter the client's ScalarTypeAdapters hold for CustomType.LONG,
        // so the runtime type of epgDate, and of updated below, depends on that configuration.
        val epgDate = readCustomType<Any>(RESPONSE_FIELDS[10] as
            ResponseField.CustomTypeField)
        // A null type stays null; any other raw string is passed to ProgramType.safeValueOf.
        val type = this.readString(RESPONSE_FIELDS[11])?.let { ProgramType.safeValueOf(it) }
        val updated = readCustomType<Any>(RESPONSE_FIELDS[12] as
            ResponseField.CustomTypeField)
        val slug = this.readString(RESPONSE_FIELDS[13])
        val metadata = readCustomType<Any>(RESPONSE_FIELDS[14] as
            ResponseField.CustomTypeField)
        // This list, like the other lists read here, is null when the response holds null and
        // keeps null elements in place.
        val imageMedia = readList<ImageMedium>(RESPONSE_FIELDS[15]) { reader ->
          reader.readObject<ImageMedium> { reader ->
            ImageMedium(reader)
          }
        }

        val seriesTvSeasons = readList<SeriesTvSeason>(RESPONSE_FIELDS[16]) { reader ->
          reader.readObject<SeriesTvSeason> { reader ->
            SeriesTvSeason(reader)
          }
        }

        // series is a single object rather than a list, so it is read with readObject and may be
        // null.
        val series = readObject<Series>(RESPONSE_FIELDS[17]) { reader ->
          Series(reader)
        }
        val media = readList<Medium>(RESPONSE_FIELDS[18]) { reader ->
          reader.readObject<Medium> { reader ->
            Medium(reader)
          }
        }

        // Only __typename is forced non-null; every other field is passed through as read, null
        // included.
        Item(
          __typename = __typename!!,
          id = id,
          guid = guid,
          title = title,
          duration = duration,
          displayGenre = displayGenre,
          tvSeasonId = tvSeasonId,
          seasonNumber = seasonNumber,
          seriesEpisodeNumber = seriesEpisodeNumber,
          tvSeasonEpisodeNumber = tvSeasonEpisodeNumber,
          epgDate = epgDate,
          type = type,
          updated = updated,
          slug = slug,
          metadata = metadata,
          imageMedia = imageMedia,
          seriesTvSeasons = seriesTvSeasons,
          series = series,
          media = media
        )
      }

      fun Mapper(): ResponseFieldMapper<Item> = ResponseFieldMapper { invoke(it) }

      /**
       * Nineteen entries, and only __typename is non-optional. Each entry's position is the
       * contract shared by invoke and marshaller, so reordering this array without changing both
       * of them mixes up the fields.
       */
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, emptyList()),
        ResponseField.forString("id", "id", null, true, emptyList()),
        ResponseField.forString("guid", "guid", null, true, emptyList()),
        ResponseField.forString("title", "title", null, true, emptyList()),
        ResponseField.forDouble("duration", "duration", null, true, emptyList()),
        ResponseField.forString("displayGenre", "displayGenre", null, true, emptyList()),
        ResponseField.forString("tvSeasonId", "tvSeasonId", null, true, emptyList()),
        ResponseField.forInt("seasonNumber", "seasonNumber", null, true, emptyList()),
        ResponseField.forInt("seriesEpisodeNumber", "seriesEpisodeNumber", null, true, emptyList()),
        ResponseField.forInt("tvSeasonEpisodeNumber", "tvSeasonEpisodeNumber", null, true, emptyList()),
        ResponseField.forCustomType("epgDate", "epgDate", null, true, CustomType.LONG, emptyList()),
        ResponseField.forString("type", "type", null, true, emptyList()),
        ResponseField.forCustomType("updated", "updated", null, true, CustomType.LONG, emptyList()),
        ResponseField.forString("slug", "slug", null, true, emptyList()),
        ResponseField.forCustomType("metadata", "metadata", null, true, CustomType.JSON, emptyList()),
        ResponseField.forList("imageMedia", "imageMedia", null, true, emptyList()),
        ResponseField.forList("seriesTvSeasons", "seriesTvSeasons", null, true, emptyList()),
        ResponseField.forObject("series", "series", null, true, emptyList()),
        ResponseField.forList("media", "media", null, true, emptyList())
      )
    }
  }

  /**
   * An image attached to a program. type is read as a string, converted with
   * ImageMediaType.safeValueOf, and written back as its rawValue.
   */
  data class ImageMedium(
    val __typename: String,
    val url: String?,
    val label: String?,
    val type: ImageMediaType?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { 
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeString(RESPONSE_FIELDS[1], url)
      it.writeString(RESPONSE_FIELDS[2], label)
      it.writeString(RESPONSE_FIELDS[3], type?.rawValue)
    }

    override fun toString(): String = "ImageMedium(__typename=$__typename, url=$url, label=$label, type=$type)"

    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other is ImageMedium) {
        return (this.__typename == other.__typename) &&
         (this.url == other.url) &&
         (this.label == other.label) &&
         (this.type == other.type)
      }
      return false
    }

    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    companion object {
      operator fun invoke(reader: ResponseReader): ImageMedium = reader.run {
        val __typename = this.readString(RESPONSE_FIELDS[0])
        val url = this.readString(RESPONSE_FIELDS[1])
        val label = this.readString(RESPONSE_FIELDS[2])
        // A null type string skips the conversion and leaves type null.
        val type = this.readString(RESPONSE_FIELDS[3])?.let { ImageMediaType.safeValueOf(it) }
        ImageMedium(
          __typename = __typename!!,
          url = url,
          label = label,
          type = type
        )
      }

      fun Mapper(): ResponseFieldMapper<ImageMedium> = ResponseFieldMapper { invoke(it) }

      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, emptyList()),
        ResponseField.forString("url", "url", null, true, emptyList()),
        ResponseField.forString("label", "label", null, true, emptyList()),
        ResponseField.forString("type", "type", null, true, emptyList())
      )
    }
  }

  /**
   * One season entry from a program's seriesTvSeasons list; only __typename is required.
   */
  data class SeriesTvSeason(
    val __typename: String,
    val id: String?,
    val title: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { 
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeString(RESPONSE_FIELDS[1], id)
      it.writeString(RESPONSE_FIELDS[2], title)
    }

    override fun toString(): String = "SeriesTvSeason(__typename=$__typename, id=$id, title=$title)"

    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other is SeriesTvSeason) {
        return (this.__typename == other.__typename) &&
         (this.id == other.id) &&
         (this.title == other.title)
      }
      return false
    }

    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    companion object {
      operator fun invoke(reader: ResponseReader): SeriesTvSeason = reader.run {
        val __typename = this.readString(RESPONSE_FIELDS[0])
        val id = this.readString(RESPONSE_FIELDS[1])
        val title = this.readString(RESPONSE_FIELDS[2])
        SeriesTvSeason(
          __typename = __typename!!,
          id = id,
          title = title
        )
      }

      fun Mapper(): ResponseFieldMapper<SeriesTvSeason> = ResponseFieldMapper { invoke(it) }

      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, emptyList()),
        ResponseField.forString("id", "id", null, true, emptyList()),
        ResponseField.forString("title", "title", null, true, emptyList())
      )
    }
  }

  /**
   * The series a program belongs to. Unlike the other nested types, it appears on Item as a single
   * nullable object rather than a list.
   */
  data class Series(
    val __typename: String,
    val id: String?,
    val slug: String?,
    val title: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { 
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeString(RESPONSE_FIELDS[1], id)
      it.writeString(RESPONSE_FIELDS[2], slug)
      it.writeString(RESPONSE_FIELDS[3], title)
    }

    override fun toString(): String = "Series(__typename=$__typename, id=$id, slug=$slug, title=$title)"

    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other is Series) {
        return (this.__typename == other.__typename) &&
         (this.id == other.id) &&
         (this.slug == other.slug) &&
         (this.title == other.title)
      }
      return false
    }

    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    companion object {
      operator fun invoke(reader: ResponseReader): Series = reader.run {
        val __typename = this.readString(RESPONSE_FIELDS[0])
        val id = this.readString(RESPONSE_FIELDS[1])
        val slug = this.readString(RESPONSE_FIELDS[2])
        val title = this.readString(RESPONSE_FIELDS[3])
        Series(
          __typename = __typename!!,
          id = id,
          slug = slug,
          title = title
        )
      }

      fun Mapper(): ResponseFieldMapper<Series> = ResponseFieldMapper { invoke(it) }

      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, emptyList()),
        ResponseField.forString("id", "id", null, true, emptyList()),
        ResponseField.forString("slug", "slug", null, true, emptyList()),
        ResponseField.forString("title", "title", null, true, emptyList())
      )
    }
  }

  /**
   * One media entry of a program. expirationDate is a plain string field, not a custom scalar, so
   * no adapter converts it.
   */
  data class Medium(
    val __typename: String,
    val expirationDate: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { 
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeString(RESPONSE_FIELDS[1], expirationDate)
    }

    override fun toString(): String = "Medium(__typename=$__typename, expirationDate=$expirationDate)"

    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other is Medium) {
        return (this.__typename == other.__typename) &&
         (this.expirationDate == other.expirationDate)
      }
      return false
    }

    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    companion object {
      operator fun invoke(reader: ResponseReader): Medium = reader.run {
        val __typename = this.readString(RESPONSE_FIELDS[0])
        val expirationDate = this.readString(RESPONSE_FIELDS[1])
        Medium(
          __typename = __typename!!,
          expirationDate = expirationDate
        )
      }

      fun Mapper(): ResponseFieldMapper<Medium> = ResponseFieldMapper { invoke(it) }

      /**
       * Index 0 is __typename and index 1 is expirationDate, matching the order used in invoke and
       * marshaller.
       */
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, emptyList()),
        ResponseField.forString("expirationDate", "expirationDate", null, true, emptyList())
      )
    }
  }
}
