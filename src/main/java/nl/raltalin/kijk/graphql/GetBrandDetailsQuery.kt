/*
 * Defines a GraphQL query that asks for brands by an optional list of ids and turns the response
 * into a tree of immutable data classes. The single `input` feeds both the variable map and the
 * marshaller, and leaves the variable out entirely when it is undefined. Parsing starts in
 * `responseFieldMapper`, which reads the `brands` list. Each nested type then reads its values by
 * index from its own companion `FIELDS` array through `invoke`, and `Mapper` wraps that `invoke`.
 * Serializing the request is handed to `OtUtils.serializeOperation` along with this operation.
 */
package nl.raltalin.kijk.graphql

import B.InputFieldMarshaller
import B.ListWriter
import B.ResponseFieldMapper
import I5.ByteString
import K5.CmpFlags
import D5.OtUtils
import Q.ResponseReader
import com.bumptech.glide.c
import nl.raltalin.kijk.graphql.type.CustomType
import nl.raltalin.kijk.graphql.type.ImageMediaType
import z.ResponseField
import z.Type
import z.Query
import z.CustomTypeField
import z.ScalarTypeAdapters
import z.Variables
import z.Input
import z.Data as OperationData
import z.OperationName

/**
 * GraphQL operation class
 *
 * f865ed247a991226ffd6219ef207afcfb5fbdbf552bee83da6fa0790923cf870
 */
class GetBrandDetailsQuery(val input: Input<List<String?>>): Query<GetBrandDetailsQuery.Data, GetBrandDetailsQuery.Data, Variables> {
	/**
	 * The field is marked transient, so any Java serialization of the query leaves out this
	 * anonymous object.
	 */
	@Transient
	val variables: Variables = object: Variables() {
		// A new map is built on each call. Undefined input gives an empty map, while defined input
		// puts its value under "ids" even when that value is null; for example, input defined as
		// ["a", null] gives {"ids"=["a", null]}.
		override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
			if (input.defined) {
				put("ids", input.value)
			}
		}

		// Writes the same variable that `valueMap` exposes. When the input is defined but its
		// value is null, `writeList` receives null instead of a `ListWriter`.
		override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
			if (input.defined) {
				writer.writeList("ids", input.value?.let { value ->
					ListWriter { listItemWriter ->
						for (item in value) {
							// Null items are passed through unchanged, so their positions in the
							// list are kept.
							listItemWriter.writeString(item)
						}
					}
				})
			}
		}
	}

	override fun variables(): Variables = variables

	override fun responseFieldMapper() = ResponseFieldMapper {
		// This builds the same `Data` as `Data.Mapper()`, so any change to how brands are read has
		// to be made in both places.
		Data(it.readList(Data.FIELDS[0], SeasonBrandFilmMapper(9)) as List<Brand>?)
	}

	override fun queryDocument(): String = QUERY_DOCUMENT

	/**
	 * The two formatting flags and the scalar adapters are passed through unchanged.
	 */
	override fun composeRequestBody(
		withDefaultValues: Boolean,
		withBeautifiedFormat: Boolean,
		scalarTypeAdapters: ScalarTypeAdapters
	): ByteString = OtUtils.serializeOperation(
		this,
		withDefaultValues,
		withBeautifiedFormat,
		scalarTypeAdapters
	)

	override fun operationId(): String = OPERATION_ID

	/**
	 * The cast changes nothing, because `data` already has type `Data?`.
	 */
	override fun wrapData(data: Data?) = data as Data?

	override fun equals(other: Any?): Boolean {
		if(this === other) return true
		if(other !is GetBrandDetailsQuery) return false
		// Equality depends only on `input`, and `variables` is derived from it, so two queries
		// with equal inputs compare equal; `hashCode` below uses the same single value, which
		// keeps the two consistent.
		if(this.input != other.input) return false
		return (true && true)
	}

	override fun hashCode(): Int {
		return this.input.hashCode()
	}

	override fun name(): OperationName = OPERATION_NAME

	/**
	 * The input is labelled "ids" to match the GraphQL variable name.
	 */
	override fun toString(): String = "GetBrandDetailsQuery(ids=${this.input})"

	/**
	 * Data from the response after executing this GraphQL operation
	 */
	data class Data(
		val brands: List<Brand>?
	): OperationData {
		companion object {
			/**
			 * The only entry is the nullable `brands` list. Its argument map binds the field
			 * argument `ids` to the query variable `ids` rather than to a literal value.
			 */
			val FIELDS = arrayOf<ResponseField>(
				ResponseField(Type.LIST, "brands", "brands", mapOf<String, Any>(
				"ids" to mapOf<String, Any>(
				"kind" to "Variable", "variableName" to "ids"
				)
				), true, emptyList())
			)

			fun Mapper() = ResponseFieldMapper {
				Data(it.readList(FIELDS[0], SeasonBrandFilmMapper(9)) as List<Brand>?)
			}
		}
	}

	/**
	 * A brand entry
	 */
	data class Brand(
		val __typename: String,
		val title: String?,
		val description: String?,
		val logoMedia: List<LogoMedium>?,
		val headerMedia: List<HeaderMedium>?,
		val programs: List<Program>?
	) {
		companion object {
			/**
			 * The order here must match the indices read in `invoke`, so reordering entries would
			 * assign values to the wrong properties. The third argument is false only for
			 * `__typename`, the one value `invoke` reads with `!!`.
			 */
			val FIELDS = arrayOf<ResponseField>(
				c.t("__typename", "__typename", false), 
				c.t("title", "title", true), 
				c.t("description", "description", true), 
				c.r("logoMedia", "logoMedia", true), 
				c.r("headerMedia", "headerMedia", true), 
				c.r("programs", "programs", true))

			operator fun invoke(reader: ResponseReader): Brand {
				// A missing `__typename` throws a `NullPointerException`. Every other property of
				// `Brand` may be null.
				val __typename = reader.readString(FIELDS[0])!!
				val title = reader.readString(FIELDS[1])
				val description = reader.readString(FIELDS[2])
				// Each nested list is parsed by a `SeasonBrandFilmMapper` built with a different
				// number, and the result is cast to the element type expected by the property.
				val logoMedia = reader.readList(FIELDS[3], SeasonBrandFilmMapper(3)) as List<LogoMedium>?
				val headerMedia = reader.readList(FIELDS[4], SeasonBrandFilmMapper(4)) as List<HeaderMedium>?
				val programs = reader.readList(FIELDS[5], SeasonBrandFilmMapper(5)) as List<Program>?
				return Brand(
					__typename = __typename, 
					title = title, 
					description = description, 
					logoMedia = logoMedia, 
					headerMedia = headerMedia, 
					programs = programs
				)
			}

			fun Mapper() = ResponseFieldMapper {
				Brand(it)
			}
		}
	}

	/**
	 * Associated media (logo)
	 */
	data class LogoMedium(
		val __typename: String,
		val url: String?,
		val title: String?,
		val label: String?,
		val type: ImageMediaType?
	) {
		companion object {
			/**
			 * `LogoMedium`, `HeaderMedium` and `ImageMedium` share the same five-entry layout, so
			 * the matching blocks in `QUERY_DOCUMENT` must keep the same field order.
			 */
			val FIELDS = arrayOf<ResponseField>(
				c.t("__typename", "__typename", false), 
				c.t("url", "url", true), 
				c.t("title", "title", true), 
				c.t("label", "label", true), 
				c.o())

			operator fun invoke(reader: ResponseReader): LogoMedium {
				val __typename = reader.readString(FIELDS[0])!!
				val url = reader.readString(FIELDS[1])
				val title = reader.readString(FIELDS[2])
				val label = reader.readString(FIELDS[3])
				// `type` stays null when the response has no value. Otherwise the raw string is
				// converted through `ImageMediaType.fromRawValue`.
				val type = reader.readString(FIELDS[4])?.let {
					ImageMediaType.Companion.fromRawValue(it)
				}
				return LogoMedium(
					__typename = __typename, 
					url = url, 
					title = title, 
					label = label, 
					type = type
				)
			}

			fun Mapper() = ResponseFieldMapper {
				LogoMedium(it)
			}
		}
	}

	/**
	 * Associated media (header)
	 */
	data class HeaderMedium(
		val __typename: String,
		val url: String?,
		val title: String?,
		val label: String?,
		val type: ImageMediaType?
	) {
		companion object {
			val FIELDS = arrayOf<ResponseField>(
				c.t("__typename", "__typename", false), 
				c.t("url", "url", true), 
				c.t("title", "title", true), 
				c.t("label", "label", true), 
				c.o())

			operator fun invoke(reader: ResponseReader): HeaderMedium {
				val __typename = reader.readString(FIELDS[0])!!
				val url = reader.readString(FIELDS[1])
				val title = reader.readString(FIELDS[2])
				val label = reader.readString(FIELDS[3])
				val type = reader.readString(FIELDS[4])?.let {
					ImageMediaType.Companion.fromRawValue(it)
				}
				return HeaderMedium(
					__typename = __typename, 
					url = url, 
					title = title, 
					label = label, 
					type = type
				)
			}

			fun Mapper() = ResponseFieldMapper {
				HeaderMedium(it)
			}
		}
	}

	/**
	 * Program reference item
	 */
	data class Program(
		val __typename: String,
		val id: String?,
		val guid: String?,
		val slug: String?,
		val title: String?,
		val updated: Any?,
		val metadata: Any?,
		val imageMedia: List<ImageMedium>?,
		val seriesTvSeasons: List<SeriesTvSeason>?
	) {
		companion object {
			/**
			 * `updated` and `metadata` are declared with `CustomType.LONG` and `CustomType.JSON`,
			 * and `invoke` casts entries 5 and 6 to `CustomTypeField`. Those two entries must
			 * therefore stay custom-type fields, or the cast throws `ClassCastException`.
			 */
			val FIELDS = arrayOf<ResponseField>(
				c.t("__typename", "__typename", false), 
				c.t("id", "id", true), 
				c.t("guid", "guid", true), 
				c.t("slug", "slug", true), 
				c.t("title", "title", true), 
				c.m("updated", "updated", CustomType.LONG), 
				c.m("metadata", "metadata", CustomType.JSON), 
				c.r("imageMedia", "imageMedia", true), 
				c.r("seriesTvSeasons", "seriesTvSeasons", true))

			operator fun invoke(reader: ResponseReader): Program {
				val __typename = reader.readString(FIELDS[0])!!
				val id = reader.readString(FIELDS[1])
				val guid = reader.readString(FIELDS[2])
				val slug = reader.readString(FIELDS[3])
				val title = reader.readString(FIELDS[4])
				// The value is typed as `Any` because its runtime type comes from whatever adapter
				// handles the custom type.
				val updated = reader.readCustomType<Any>(FIELDS[5] as CustomTypeField)
				val metadata = reader.readCustomType<Any>(FIELDS[6] as CustomTypeField)
				// Image media and seasons are parsed by their own `SeasonBrandFilmMapper`
				// instances, built with 11 and 12.
				val imageMedia = reader.readList(FIELDS[7], SeasonBrandFilmMapper(11)) as List<ImageMedium>?
				val seriesTvSeasons = reader.readList(FIELDS[8], SeasonBrandFilmMapper(12)) as List<SeriesTvSeason>?
				return Program(
					__typename = __typename, 
					id = id, 
					guid = guid, 
					slug = slug, 
					title = title, 
					updated = updated, 
					metadata = metadata, 
					imageMedia = imageMedia, 
					seriesTvSeasons = seriesTvSeasons
				)
			}

			fun Mapper() = ResponseFieldMapper {
				Program(it)
			}
		}
	}

	/**
	 * Associated media (image)
	 */
	data class ImageMedium(
		val __typename: String,
		val url: String?,
		val title: String?,
		val label: String?,
		val type: ImageMediaType?
	) {
		companion object {
			val FIELDS = arrayOf<ResponseField>(
				c.t("__typename", "__typename", false), 
				c.t("url", "url", true), 
				c.t("title", "title", true), 
				c.t("label", "label", true), 
				c.o())

			operator fun invoke(reader: ResponseReader): ImageMedium {
				val __typename = reader.readString(FIELDS[0])!!
				val url = reader.readString(FIELDS[1])
				val title = reader.readString(FIELDS[2])
				val label = reader.readString(FIELDS[3])
				val type = reader.readString(FIELDS[4])?.let {
					ImageMediaType.Companion.fromRawValue(it)
				}
				return ImageMedium(
					__typename = __typename, 
					url = url, 
					title = title, 
					label = label, 
					type = type
				)
			}

			fun Mapper() = ResponseFieldMapper {
				ImageMedium(it)
			}
		}
	}

	/**
	 * Season of a series
	 */
	data class SeriesTvSeason(
		val __typename: String,
		val id: String?,
		val title: String?
	) {
		companion object {
			/**
			 * The three entries match the `seriesTvSeasons` block of the query document, and
			 * `invoke` reads them by index in the same order.
			 */
			val FIELDS = arrayOf<ResponseField>(
				c.t("__typename", "__typename", false), 
				c.t("id", "id", true), 
				c.t("title", "title", true))

			operator fun invoke(reader: ResponseReader): SeriesTvSeason {
				val __typename = reader.readString(FIELDS[0])!!
				val id = reader.readString(FIELDS[1])
				val title = reader.readString(FIELDS[2])
				return SeriesTvSeason(
					__typename = __typename, 
					id = id, 
					title = title
				)
			}

			fun Mapper() = ResponseFieldMapper {
				SeriesTvSeason(it)
			}
		}
	}

	companion object {
		/**
		 * This is the same string shown in the class KDoc, and `operationId()` returns it.
		 */
		const val OPERATION_ID: String = "f865ed247a991226ffd6219ef207afcfb5fbdbf552bee83da6fa0790923cf870"

		/**
		 * The document is built once. `trimIndent` runs before `minifyQuery`, and `${'$'}`
		 * produces a literal dollar sign so Kotlin does not read `$ids` as a string template. Each
		 * selection block lists its fields in the same order as the `FIELDS` array of the matching
		 * class.
		 */
		val QUERY_DOCUMENT: String = CmpFlags.minifyQuery("""
    query GetBrandDetails(${'$'}ids: [String]) {
      brands(ids: ${'$'}ids) {
        __typename
        title
        description
        logoMedia {
          __typename
          url
          title
          label
          type
        }
        headerMedia {
          __typename
          url
          title
          label
          type
        }
        programs {
          __typename
          id
          guid
          slug
          title
          updated
          metadata
          imageMedia {
            __typename
            url
            title
            label
            type
          }
          seriesTvSeasons {
            __typename
            id
            title
          }
        }
      }
    }
    """.trimIndent())

		/**
		 * The returned name matches the operation name declared in `QUERY_DOCUMENT`.
		 */
		val OPERATION_NAME: OperationName = object: OperationName {
			override fun name() = "GetBrandDetails"
		}
	}
}
