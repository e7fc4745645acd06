/*
 * Defines the parameterless GetFilms GraphQL query and turns its JSON response into nested data
 * classes. The query asks for up to 100 programs of type MOVIE, sorted by AIREDDATETIME. The
 * client gets the document, id, name and empty variables from the query object, and parses the
 * response through Mapper, which calls Data.invoke. Each companion's invoke reads values by
 * position from its own fields array. Nested objects and lists hand a sub-reader to the child
 * type's invoke, so parsing runs from Data to Programs to Item, and from Item to ImageMedium,
 * Rating and Medium.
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
import nl.raltalin.kijk.graphql.type.CustomType
import nl.raltalin.kijk.graphql.type.ImageMediaType
import okio.ByteString

/**
 * Has no constructor parameters, so every instance describes the same request; all per-query
 * constants live in the companion object.
 */
class GetFilmsQuery : Query<GetFilmsQuery.Data, GetFilmsQuery.Data, Operation.Variables> {
    /**
     * Returns the constant from the companion; nothing here derives it from QUERY_DOCUMENT.
     */
    override fun operationId(): String = OPERATION_ID

    override fun queryDocument(): String = QUERY_DOCUMENT

    /**
     * The query declares no variables, so the shared empty variables object from Operation is
     * returned.
     */
    override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

    override fun name(): OperationName = OPERATION_NAME

    /**
     * A new Mapper is created on each call; it holds no state, so instances are interchangeable.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = Mapper()

    /**
     * Data is already the result type, so the parsed value, including null, is returned as is.
     */
    override fun wrapData(data: Data?): Data? = data

    /**
     * Delegates to the library composer, which builds the request body from this operation,
     * passing the two flags and the scalar adapters through unchanged.
     */
    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    /**
     * Root of the response; programs is declared optional, so it is null when the response carries
     * no programs object.
     */
    data class Data(
        val programs: Programs?
    ) : graphql.OperationData {
        companion object {
            /**
             * Single entry describing the programs field; its argument map repeats the arguments
             * written in QUERY_DOCUMENT, and the true marks the field as optional.
             */
            val fields: Array<ResponseField> = arrayOf(
                ResponseField.forObject(
                    "programs", "programs",
                    mapOf(
                        "programTypes" to listOf("MOVIE"),
                        "limit" to "100",
                        "sort" to "AIREDDATETIME"
                    ),
                    true, null
                )
            )

            /**
             * reader.run makes the reader's methods callable without a prefix; fields[0] is read
             * as an object, and its nested reader is passed to Programs.invoke.
             */
            fun invoke(reader: ResponseReader): Data = reader.run {
                Data(
                    programs = readObject<Programs>(fields[0]) {
                        Programs.invoke(it)
                    }
                )
            }
        }
    }

    /**
     * One programs result: the GraphQL type name plus the list of returned items, where both the
     * list and each entry may be null.
     */
    data class Programs(
        val __typename: String,
        val items: List<Item?>?
    ) {
        companion object {
            /**
             * Order matters: invoke reads __typename from index 0 and items from index 1.
             */
            val fields: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forList("items", "items", null, true, null)
            )

            /**
             * __typename is declared non-optional and read with !!, so a response without it
             * throws here; each element of items is read as an object and handed to Item.invoke.
             */
            fun invoke(reader: ResponseReader): Programs = reader.run {
                Programs(
                    __typename = readString(fields[0])!!,
                    items = readList<Item>(fields[1]) {
                        it.readObject<Item> {
                            Item.invoke(it)
                        }
                    }
                )
            }
        }
    }

    /**
     * One film entry in which every field except __typename is nullable; added, epgDate, updated
     * and metadata are custom scalars kept as Any, so their runtime type depends on the registered
     * scalar adapters.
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
        val media: List<Medium?>?
    ) {
        companion object {
            /**
             * Sixteen entries, at indexes 0 to 15, matching the indexes invoke uses; entries 7,
             * 10, 11 and 12 are built with forCustomType, which the CustomTypeField casts in
             * invoke rely on.
             */
            val fields: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("id", "id", null, true, null),
                ResponseField.forString("guid", "guid", null, true, null),
                ResponseField.forString("title", "title", null, true, null),
                ResponseField.forString("displayGenre", "displayGenre", null, true, null),
                ResponseField.forDouble("duration", "duration", null, true, null),
                ResponseField.forString("longDescription", "longDescription", null, true, null),
                ResponseField.forCustomType("added", "added", null, true, CustomType.LONG, null),
                ResponseField.forInt("seriesEpisodeNumber", "seriesEpisodeNumber", null, true, null),
                ResponseField.forInt("tvSeasonEpisodeNumber", "tvSeasonEpisodeNumber", null, true, null),
                ResponseField.forCustomType("epgDate", "epgDate", null, true, CustomType.LONG, null),
                ResponseField.forCustomType("updated", "updated", null, true, CustomType.LONG, null),
                ResponseField.forCustomType("metadata", "metadata", null, true, CustomType.JSON, null),
                ResponseField.forList("imageMedia", "imageMedia", null, true, null),
                ResponseField.forList("ratings", "ratings", null, true, null),
                ResponseField.forList("media", "media", null, true, null)
            )

            /**
             * Reads each property from a fixed index; if an entry in fields is moved, the index
             * here must change too, or a value lands in the wrong property or a cast fails.
             */
            fun invoke(reader: ResponseReader): Item = reader.run {
                Item(
                    __typename = readString(fields[0])!!,
                    id = readString(fields[1]),
                    guid = readString(fields[2]),
                    title = readString(fields[3]),
                    displayGenre = readString(fields[4]),
                    duration = readDouble(fields[5]),
                    longDescription = readString(fields[6]),
                    added = readCustomType<Any>(fields[7] as ResponseField.CustomTypeField),
                    seriesEpisodeNumber = readInt(fields[8]),
                    tvSeasonEpisodeNumber = readInt(fields[9]),
                    epgDate = readCustomType<Any>(fields[10] as ResponseField.CustomTypeField),
                    updated = readCustomType<Any>(fields[11] as ResponseField.CustomTypeField),
                    metadata = readCustomType<Any>(fields[12] as ResponseField.CustomTypeField),
                    imageMedia = readList<ImageMedium>(fields[13]) {
                        // Each list element is read as an object and converted by
                        // ImageMedium.invoke; ratings and media below follow the same pattern with
                        // Rating and Medium.
                        it.readObject<ImageMedium> {
                            ImageMedium.invoke(it)
                        }
                    },
                    ratings = readList<Rating>(fields[14]) {
                        it.readObject<Rating> {
                            Rating.invoke(it)
                        }
                    },
                    media = readList<Medium>(fields[15]) {
                        it.readObject<Medium> {
                            Medium.invoke(it)
                        }
                    }
                )
            }
        }
    }

    /**
     * One image of an item: its url, its label and an enum type.
     */
    data class ImageMedium(
        val __typename: String,
        val url: String?,
        val label: String?,
        val type: ImageMediaType?
    ) {
        companion object {
            val fields: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("url", "url", null, true, null),
                ResponseField.forString("label", "label", null, true, null),
                ResponseField.forEnum("type", "type", null, true, null)
            )

            /**
             * type arrives as a string and is passed to ImageMediaType.safeValueOf only when
             * present, so a missing type stays null.
             */
            fun invoke(reader: ResponseReader): ImageMedium = reader.run {
                ImageMedium(
                    __typename = readString(fields[0])!!,
                    url = readString(fields[1]),
                    label = readString(fields[2]),
                    type = readString(fields[3])?.let { ImageMediaType.safeValueOf(it) }
                )
            }
        }
    }

    /**
     * A rating value together with an optional list of sub-rating strings.
     */
    data class Rating(
        val __typename: String,
        val subRatings: List<String?>?,
        val rating: String?
    ) {
        companion object {
            val fields: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forList("subRatings", "subRatings", null, true, null),
                ResponseField.forString("rating", "rating", null, true, null)
            )

            /**
             * subRatings holds plain strings, so each element is read directly with readString
             * rather than through a nested object reader.
             */
            fun invoke(reader: ResponseReader): Rating = reader.run {
                Rating(
                    __typename = readString(fields[0])!!,
                    subRatings = readList<String>(fields[1]) { it.readString() },
                    rating = readString(fields[2])
                )
            }
        }
    }

    /**
     * Availability of one medium: two dates kept as raw strings and a boolean state.
     */
    data class Medium(
        val __typename: String,
        val availableDate: String?,
        val availabilityState: Boolean?,
        val expirationDate: String?
    ) {
        companion object {
            val fields: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("availableDate", "availableDate", null, true, null),
                ResponseField.forBoolean("availabilityState", "availabilityState", null, true, null),
                ResponseField.forString("expirationDate", "expirationDate", null, true, null)
            )

            fun invoke(reader: ResponseReader): Medium = reader.run {
                Medium(
                    __typename = readString(fields[0])!!,
                    availableDate = readString(fields[1]),
                    availabilityState = readBoolean(fields[2]),
                    expirationDate = readString(fields[3])
                )
            }
        }
    }

    /**
     * Parses the whole response by forwarding the reader to Data.invoke.
     */
    class Mapper : ResponseFieldMapper<Data> {
        override fun map(reader: ResponseReader): Data = Data.invoke(reader)
    }

    companion object {
        const val OPERATION_ID: String = "038974bc27b29ecc8e5a4205448d5233dac8c07340035df89f328bf16f0b5645"

        /**
         * The readable query text is minified once, when the companion is initialized; each field
         * it selects has a matching entry in a fields array above and is read by the matching
         * invoke.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("query GetFilms {\n  programs(programTypes: [MOVIE], limit: 100, sort: AIREDDATETIME) {\n    __typename\n    items {\n      __typename\n      id\n      guid\n      title\n      displayGenre\n      duration\n      longDescription\n      added\n      seriesEpisodeNumber\n      tvSeasonEpisodeNumber\n      epgDate\n      updated\n      metadata\n      imageMedia {\n        __typename\n        url\n        label\n        type\n      }\n      ratings {\n        __typename\n        subRatings\n        rating\n      }\n      media {\n        __typename\n        availableDate\n        availabilityState\n        expirationDate\n      }\n    }\n  }\n}")

        /**
         * Anonymous OperationName that reports GetFilms, the same name the query document
         * declares.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "GetFilms"
        }
    }
}
