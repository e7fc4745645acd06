/*
 * Defines the GetBrands GraphQL query: its text, an optional limit variable, and the classes that
 * hold the parsed response. Callers build it with a q_2 wrapping the limit. The variables object
 * exposes that value both as a writer callback and as a map, and includes it only when the
 * wrapper's b flag is set. On reading, a() yields a mapper that fills Data from the brands list,
 * and each Brand, LogoMedium and HeaderMedium is read field by field in the order of its
 * responseFields array. Query equality depends only on the limit wrapper, while the value classes
 * compare every field.
 */
package nl.raltalin.kijk.graphql

import B.h_2
import nl.raltalin.kijk.graphql.type.ImageMediaType
import z.ResponseField
import z.ScalarTypeAdapters
import z.q_2
import z.s_2
import z.t_2
import z.OperationName
import z.w_2
import z.FieldType

/**
 * The type parameter ties this operation to Data, which is the type e() casts the generic response
 * to.
 */
class GetBrandsQuery(limit: q_2<Int?>) : w_2<GetBrandsQuery.Data> {
  /**
   * Holds the limit wrapper: field a carries the value, and field b decides whether limit is sent
   * at all, as both variable views check.
   */
  val arguments = limit

  @Transient
  val variables: t_2 = object : t_2() {
    override fun c(): B.c {
      return object : B.c {
        override fun f(writer: C.b_2) {
          // Only a set wrapper writes the key, so an unset limit is left out entirely. A set
          // wrapper whose value is null still passes that null on to writeInteger.
          if (arguments.b) {
            writer.writeInteger("limit", arguments.a as Int?)
          }
        }
      }
    }

    // Builds the same view as c() in map form. The two b checks must stay in step, or the written
    // variables and the map would disagree.
    override fun d(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      if (arguments.b) {
        result.put("limit", arguments.a)
      }
      return result
    }
  }

  /**
   * Returns a fixed identifier string for this operation, the same for every limit.
   */
  override fun d(): String = "e065f40b71613d883138fba6c50c120c659bff5f8e02ad4934e9ec47edccd8d4"

  override fun b(): String = OPERATION_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Delegates to D5.l_2.E, passing this query, both flags and the adapters unchanged.
   */
  override fun c(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): I5.ByteString =
      D5.l_2.E(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  override fun f(): t_2 = variables

  /**
   * A null input returns null, and a non-null value that is not Data throws ClassCastException.
   */
  override fun e(data: s_2?): Data? = data as Data?

  override fun a(): h_2 = object : h_2 {
    // Reads the brands list with ListItemMapper(19) and wraps it in Data, the same steps as
    // DataMapper, so a change to one must be made in the other.
    override fun b(reader: Q.ResponseReader): Any =
        Data(reader.g(Data.responseFields[0], ListItemMapper(19)) as List<Brand>?)
  }

  /**
   * Two queries are equal when their limit wrappers are equal by the wrapper's own equals.
   * hashCode below uses the same wrapper, so equal queries hash alike.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is GetBrandsQuery) {
      return false
    }
    if (this.arguments != other.arguments) {
      return false
    }
    return true
  }

  override fun hashCode(): Int = arguments.hashCode()

  override fun toString(): String = "GetBrandsQuery(limit=$arguments)"

  /**
   * Root of the response; brands stays null when the reader returns null for the list.
   */
  class Data(
    val brands: List<Brand>?
  ) : s_2 {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is Data) {
        return false
      }
      if (this.brands != other.brands) {
        return false
      }
      return true
    }

    /**
     * A null list hashes to 0, matching equals, which treats two null lists as equal.
     */
    override fun hashCode(): Int = brands?.hashCode() ?: 0

    override fun toString(): String = "Data(brands=$brands)"

    companion object {
      /**
       * Declares one list field whose response key and name are both brands. Its limit argument is
       * bound to the query variable named limit. The true flag is the same one passed for the
       * nullable fields in Brand.
       */
      val responseFields: Array<ResponseField> = arrayOf(
        ResponseField(
          FieldType.LIST,
          "brands",
          "brands",
          mapOf(
            "limit" to mapOf(
              "kind" to "Variable",
              "variableName" to "limit"
            )
          ),
          true,
          listOf()
        )
      )
    }
  }

  /**
   * One entry of the brands list; only __typename is non-null, and both media lists may be null.
   */
  class Brand(
    val __typename: String,
    val id: String?,
    val title: String?,
    val slug: String?,
    val description: String?,
    val logoMedia: List<LogoMedium>?,
    val headerMedia: List<HeaderMedium>?
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is Brand) {
        return false
      }
      if (this.__typename != other.__typename) {
        return false
      }
      if (this.id != other.id) {
        return false
      }
      if (this.title != other.title) {
        return false
      }
      if (this.slug != other.slug) {
        return false
      }
      if (this.description != other.description) {
        return false
      }
      if (this.logoMedia != other.logoMedia) {
        return false
      }
      if (this.headerMedia != other.headerMedia) {
        return false
      }
      return true
    }

    /**
     * Combines the fields in declaration order with multiplier 31, and each null field adds 0. For
     * example, a __typename hash of 1 with every other field null gives 31^6 = 887503681; larger
     * values wrap in Int arithmetic.
     */
    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + (id?.hashCode() ?: 0)
      result = 31 * result + (title?.hashCode() ?: 0)
      result = 31 * result + (slug?.hashCode() ?: 0)
      result = 31 * result + (description?.hashCode() ?: 0)
      result = 31 * result + (logoMedia?.hashCode() ?: 0)
      result = 31 * result + (headerMedia?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "Brand(__typename=$__typename, id=$id, title=$title, slug=$slug, description=$description, logoMedia=$logoMedia, headerMedia=$headerMedia)"

    companion object {
      /**
       * Field order here sets the indices that invoke reads. Index 0 is __typename and is the only
       * entry passed false, and indices 5 and 6 are the two media lists.
       */
      val responseFields: Array<ResponseField> = arrayOf(
        com.bumptech.glide.c.t("__typename", "__typename", false),
        com.bumptech.glide.c.t("id", "id", true),
        com.bumptech.glide.c.t("title", "title", true),
        com.bumptech.glide.c.t("slug", "slug", true),
        com.bumptech.glide.c.t("description", "description", true),
        com.bumptech.glide.c.r("logoMedia", "logoMedia", true),
        com.bumptech.glide.c.r("headerMedia", "headerMedia", true)
      )

      /**
       * Reads each field by its index in responseFields. The !! makes a missing __typename throw
       * NullPointerException, while the other absent values stay null.
       */
      operator fun invoke(reader: Q.ResponseReader): Brand {
        val __typename = reader.i(responseFields[0])!!
        val id = reader.i(responseFields[1])
        val title = reader.i(responseFields[2])
        val slug = reader.i(responseFields[3])
        val description = reader.i(responseFields[4])
        // The media lists are read with ListItemMapper(15) and ListItemMapper(16) and cast without
        // element checks, so a wrong item type only shows when an element is used.
        val logoMedia = reader.g(responseFields[5], ListItemMapper(15)) as List<LogoMedium>?
        val headerMedia = reader.g(responseFields[6], ListItemMapper(16)) as List<HeaderMedium>?
        return Brand(__typename, id, title, slug, description, logoMedia, headerMedia)
      }
    }
  }

  /**
   * One logo image of a brand; type is parsed into ImageMediaType, while the other fields stay raw
   * strings.
   */
  class LogoMedium(
    val __typename: String,
    val url: String?,
    val title: String?,
    val label: String?,
    val type: ImageMediaType?
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is LogoMedium) {
        return false
      }
      if (this.__typename != other.__typename) {
        return false
      }
      if (this.url != other.url) {
        return false
      }
      if (this.title != other.title) {
        return false
      }
      if (this.label != other.label) {
        return false
      }
      if (this.type != other.type) {
        return false
      }
      return true
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + (url?.hashCode() ?: 0)
      result = 31 * result + (title?.hashCode() ?: 0)
      result = 31 * result + (label?.hashCode() ?: 0)
      result = 31 * result + (type?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "LogoMedium(__typename=$__typename, url=$url, title=$title, label=$label, type=$type)"

    companion object {
      /**
       * Index 4 is built by c.o() with no arguments, and invoke reads it as the type string.
       */
      val responseFields: Array<ResponseField> = arrayOf(
        com.bumptech.glide.c.t("__typename", "__typename", false),
        com.bumptech.glide.c.t("url", "url", true),
        com.bumptech.glide.c.t("title", "title", true),
        com.bumptech.glide.c.t("label", "label", true),
        com.bumptech.glide.c.o()
      )

      operator fun invoke(reader: Q.ResponseReader): LogoMedium {
        val __typename = reader.i(responseFields[0])!!
        val url = reader.i(responseFields[1])
        val title = reader.i(responseFields[2])
        val label = reader.i(responseFields[3])
        val rawType = reader.i(responseFields[4])
        // A null raw type yields null without calling safeValueOf.
        val type = if (rawType != null) ImageMediaType.safeValueOf(rawType) else null
        return LogoMedium(__typename, url, title, label, type)
      }
    }
  }

  /**
   * Has the same shape and reading steps as LogoMedium, as a separate class for the headerMedia
   * list.
   */
  class HeaderMedium(
    val __typename: String,
    val url: String?,
    val title: String?,
    val label: String?,
    val type: ImageMediaType?
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is HeaderMedium) {
        return false
      }
      if (this.__typename != other.__typename) {
        return false
      }
      if (this.url != other.url) {
        return false
      }
      if (this.title != other.title) {
        return false
      }
      if (this.label != other.label) {
        return false
      }
      if (this.type != other.type) {
        return false
      }
      return true
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + (url?.hashCode() ?: 0)
      result = 31 * result + (title?.hashCode() ?: 0)
      result = 31 * result + (label?.hashCode() ?: 0)
      result = 31 * result + (type?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "HeaderMedium(__typename=$__typename, url=$url, title=$title, label=$label, type=$type)"

    companion object {
      /**
       * Same layout as LogoMedium.responseFields, where index 4 again feeds type.
       */
      val responseFields: Array<ResponseField> = arrayOf(
        com.bumptech.glide.c.t("__typename", "__typename", false),
        com.bumptech.glide.c.t("url", "url", true),
        com.bumptech.glide.c.t("title", "title", true),
        com.bumptech.glide.c.t("label", "label", true),
        com.bumptech.glide.c.o()
      )

      operator fun invoke(reader: Q.ResponseReader): HeaderMedium {
        val __typename = reader.i(responseFields[0])!!
        val url = reader.i(responseFields[1])
        val title = reader.i(responseFields[2])
        val label = reader.i(responseFields[3])
        val rawType = reader.i(responseFields[4])
        val type = if (rawType != null) ImageMediaType.safeValueOf(rawType) else null
        return HeaderMedium(__typename, url, title, label, type)
      }
    }
  }

  companion object {
    /**
     * Holds the query text with the limit variable, where ${'$'} yields a literal dollar sign. The
     * selection order matches the responseFields arrays of Brand and both media classes, and the
     * text passes through K5.b_2.P before it is stored.
     */
    val OPERATION_DOCUMENT: String = K5.b_2.P("query GetBrands(${'$'}limit: Int) {\n" +
        "  brands(limit: ${'$'}limit) {\n" +
        "    __typename\n" +
        "    id\n" +
        "    title\n" +
        "    slug\n" +
        "    description\n" +
        "    logoMedia {\n" +
        "      __typename\n" +
        "      url\n" +
        "      title\n" +
        "      label\n" +
        "      type\n" +
        "    }\n" +
        "    headerMedia {\n" +
        "      __typename\n" +
        "      url\n" +
        "      title\n" +
        "      label\n" +
        "      type\n" +
        "    }\n" +
        "  }\n" +
        "}")

    /**
     * Returns the same name as the operation declared in the document text.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetBrands"
    }
  }
}
