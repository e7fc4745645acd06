/*
 * Builds a GraphQL query that asks the server's programs field, aliased as clips, for CLIP-type
 * programs of one series sorted by ADDED, and turns the reply into a nested Data object. The
 * optional seriesId and limit inputs feed both the variables map and the marshaller, so an input
 * that is not defined is left out of the request entirely. The request body comes from handing the
 * whole query to OtUtils.serializeOperation. The reply is parsed by Data.Mapper, then
 * Clips.Mapper, then Fragments.map, which passes the fragment's fields to Items.map. Each
 * RESPONSE_FIELDS array has to stay in step with the aliases and fragment in QUERY_DOCUMENT.
 */
package nl.raltalin.kijk.graphql

import marshal.InputFieldMarshaller
import marshal.ResponseMapper
import bytes.ByteString
import text.CmpFlags
import responses.ResponseReader
import app.onetrust.util.OtUtils
import nl.raltalin.kijk.graphql.fragment.Items
import graphqlapi.FieldType
import graphqlapi.Input
import graphqlapi.OperationName
import graphqlapi.Query
import graphqlapi.ResponseData
import graphqlapi.ResponseField
import graphqlapi.ScalarTypeAdapters
import graphqlapi.Variables

/**
 * Two queries with equal seriesId and limit inputs are equal, because a data class compares only
 * its constructor properties and variables is declared in the body.
 */
data class GetFormatClipsQuery(
    val seriesId: Input<String>,
    val limit: Input<Int>
) : Query<GetFormatClipsQuery.Data, GetFormatClipsQuery.Data, Variables> {

    /**
     * Kept out of Java serialization. The anonymous object reads seriesId and limit from this
     * instance each time it is called, so it never holds copies of them.
     */
    @Transient
    private val variables: Variables = object : Variables() {

        // A key is added whenever its input is defined, whatever the value. For example, with
        // seriesId defined as "abc" and limit not defined, the result is {seriesId=abc}.
        override fun valueMap(): Map<String, Any?> {
            val map = mutableMapOf<String, Any?>()

            if (seriesId.defined) map["seriesId"] = seriesId.value
            if (limit.defined) map["limit"] = limit.value

            return map
        }

        // Writes the same defined-only subset as valueMap, seriesId first and then limit. Both
        // methods must change together, or the serialized variables will differ from the map.
        override fun marshaller(): InputFieldMarshaller {
            return InputFieldMarshaller { writer ->
                if (seriesId.defined) {
                    writer.writeString("seriesId", seriesId.value)
                }
                if (limit.defined) {
                    writer.writeInteger("limit", limit.value)
                }
            }
        }
    }


    override fun name(): OperationName {
        return OPERATION_NAME
    }

    override fun queryDocument(): String {
        return QUERY_DOCUMENT
    }

    override fun operationId(): String {
        return "87f075f6d7b3dd03f6a4c0bcc9824388cb25a08539e1f805094ceb285a917713"
    }

    /**
     * The three flags are passed through untouched, and the query itself is handed over as the
     * source of its name, document, id and variables.
     */
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        return OtUtils.serializeOperation(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
    }

    /**
     * The cast throws if data is null, so callers get either a non-null Data or an exception.
     */
    override fun wrapData(data: Data?): Data {
        return data as Data
    }

    override fun variables(): Variables {
        return variables
    }

    /**
     * Each call returns a new lambda, and parsing always starts at Data.Mapper.
     */
    override fun responseFieldMapper(): ResponseMapper<Data> {
        return ResponseMapper { reader -> Data.Companion.Mapper.map(reader) }
    }


    /**
     * clips is nullable, so when readObject yields null for the programs result, Data holds null
     * instead of failing.
     */
    data class Data(val clips: Clips?) : ResponseData {

        companion object {
            /**
             * Describes the single top-level field, with response name clips and server field
             * programs. seriesId and limit are bound to query variables, while programTypes and
             * sort are fixed, matching the arguments written in QUERY_DOCUMENT.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField(
                    FieldType.OBJECT,
                    "clips",
                    "programs",
                    mapOf(
                        "seriesId" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "seriesId"
                        ),
                        "programTypes" to com.bumptech.glide.c.z(
                            "CLIP"
                        ),
                        "limit" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "limit"
                        ),
                        "sort" to "ADDED"
                    ),
                    true,
                    emptyList()
                )
            )

            object Mapper : ResponseMapper<Data> {
                override fun map(reader: ResponseReader): Data {
                    // readObject moves into the object under RESPONSE_FIELDS[0] and gives the
                    // nested reader to Clips.Mapper.
                    val clips = reader.readObject<Clips>(RESPONSE_FIELDS[0]) { reader2 ->
                        Clips.Companion.Mapper.map(reader2)
                    }

                    return Data(clips)
                }
            }
        }
    }

    /**
     * Pairs the __typename read from the clips object with the items fragment parsed from that
     * same object.
     */
    data class Clips(val typename: String, val fragments: Fragments) {

        companion object {
            val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField(
                    FieldType.STRING,
                    "__typename",
                    "__typename",
                    mapOf(),
                    false,
                    emptyList()
                ),
                ResponseField(
                    FieldType.STRING,
                    "__typename",
                    "__typename",
                    mapOf(),
                    false,
                    emptyList()
                )
            )

            object Mapper : ResponseMapper<Clips> {
                override fun map(reader: ResponseReader): Clips {
                    // The !! throws if __typename is missing or null, which makes the whole parse
                    // fail.
                    val typename = reader.readString(RESPONSE_FIELDS[0])!!
                    // The fragment is read from the same reader rather than from a child field,
                    // because its fields sit beside __typename in one object.
                    val fragments = Fragments.map(reader)

                    return Clips(typename, fragments)
                }
            }
        }

        data class Fragments(val items: Items) {

            companion object {
                val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField(
                        FieldType.FRAGMENT,
                        "__typename",
                        "__typename",
                        mapOf(),
                        false,
                        emptyList()
                    )
                )

                /**
                 * Parses the fragment through RESPONSE_FIELDS[0] using Items.map. The !! turns a
                 * missing fragment into an exception instead of a null items.
                 */
                fun map(reader: ResponseReader): Fragments {
                    return Fragments(
                        items = reader.readFragment<Items>(RESPONSE_FIELDS[0]) { reader2 ->
                            Items.map(reader2)
                        }!!
                    )
                }

                /**
                 * Wraps Fragments.map so it can be passed wherever a ResponseMapper is expected.
                 */
                object Mapper : ResponseMapper<Fragments> {
                    override fun map(reader: ResponseReader): Fragments {
                        return Fragments.map(reader)
                    }
                }
            }
        }
    }

    companion object {
        val QUERY_DOCUMENT: String = CmpFlags.toDocument("query GetFormatClips(\$seriesId: String, \$limit: Int) {\n" +
                "  clips: programs(seriesId: \$seriesId, programTypes: [CLIP], limit: \$limit, sort: ADDED) {\n" +
                "    __typename\n" +
                "    ...items\n" +
                "  }\n" +
                "}\n" +
                "fragment items on ProgramsResult {\n" +
                "  __typename\n" +
                "  totalResults\n" +
                "  items {\n" +
                "    __typename\n" +
                "    guid\n" +
                "    id\n" +
                "    title\n" +
                "    slug\n" +
                "    updated\n" +
                "    epgDate\n" +
                "    duration\n" +
                "    displayGenre\n" +
                "    metadata\n" +
                "    publicationDateTime\n" +
                "    series {\n" +
                "      __typename\n" +
                "      id\n" +
                "      title\n" +
                "      slug\n" +
                "    }\n" +
                "    imageMedia {\n" +
                "      __typename\n" +
                "      url\n" +
                "      label\n" +
                "      type\n" +
                "    }\n" +
                "    media {\n" +
                "      __typename\n" +
                "      airedDateTime\n" +
                "      availableDate\n" +
                "      availabilityState\n" +
                "      expirationDate\n" +
                "      type\n" +
                "    }\n" +
                "  }\n" +
                "}")
        /**
         * Returned by name(), and it matches the operation name declared in QUERY_DOCUMENT.
         */
        val OPERATION_NAME = object : OperationName {
            override fun name(): String {
                return "GetFormatClips"
            }
        }
    }
}
