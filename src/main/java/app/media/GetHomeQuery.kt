/*
 * Defines a GraphQL query that asks for an overview page by slug and client, with its editorial
 * tabs and a mixed list of items. A caller builds GetHomeQuery from two variable holders. The
 * overridden accessors then expose the query text, a fixed hex constant, the operation name, the
 * variables object and a response mapper. Serializing the request is handed to
 * OtUtils.serializeOperation, and a parsed result comes back through e(), which only casts it to
 * OverviewData. The query text and operation name live in the companion and are shared by every
 * instance, so only slug, client and the variables object differ per instance.
 */
package app.media

import B.h_2
import I5.ByteString
import app.onetrust.util.OtUtils
import graphql.QueryDocument
import mappers.ResponseMapper
import z.ScalarTypeAdapters
import z.q_2
import z.s_2
import z.t_2
import z.OperationName
import z.w_2

/**
 * slug and client are the only constructor properties, so data-class equals, hashCode and copy
 * depend on them alone. variables is a body property built once per instance from this with the
 * argument 2, and a copy builds its own from the new instance. Its backing field is marked
 * transient, so JVM serialization that honours that flag leaves it out.
 */
data class GetHomeQuery( val slug:q_2<Any?>, val client:q_2<Any?>):w_2<OverviewData>{@Transient val variables :OperationVariables=OperationVariables(this, 2)
        /**
         * Builds a new ResponseMapper on every call rather than caching one, always with the
         * argument 2, the same number passed to OperationVariables and QueryName in this file.
         */
        override fun a() :h_2=ResponseMapper(2)
            /**
             * Hands out the shared companion text, so every instance returns the same query
             * whatever its slug and client.
             */
            override fun b() =QUERY_TEXT
            /**
             * Passes this operation and the three caller-given flags unchanged to
             * OtUtils.serializeOperation and returns its ByteString; no request bytes are
             * assembled or checked in this class.
             */
            override fun c( autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString{return OtUtils.serializeOperation( this,  autoPersistQueries,  withQueryDocument,  scalarTypeAdapters);}



                /**
                 * A literal 64-character hexadecimal constant, so editing QUERY_TEXT does not
                 * change what this returns.
                 */
                override fun d() ="206c66c3be5d99b120cc42a4f47e0eac85af8c88f04e42c0b20e6c1e776c4320"
                /**
                 * The cast is the whole conversion: null returns null, an OverviewData returns
                 * itself, and any other non-null value throws ClassCastException instead of
                 * returning null.
                 */
                override fun e(data:s_2?): OverviewData? = data as OverviewData?
                    override fun f() :t_2{ return variables;}
                        /**
                         * Returns the companion value, so the name cannot vary with slug or
                         * client.
                         */
                        override fun name() :OperationName = OPERATION_NAME
                        /**
                         * Prints only slug and client; variables is left out, so two instances
                         * with equal holders log identically.
                         */
                        override fun toString() = "GetHomeQuery(slug=$slug, client=$client)"
                    /**
                     * Both values are set up once when the class is first initialised, so
                     * QueryDocument.minify runs once for the whole program, not once per query
                     * instance.
                     */
                    companion object{
                        /**
                         * Declares $slug as String and $client as Client, both optional since
                         * neither is marked with !. Every object selection asks for __typename so
                         * the response names its concrete type. items is polymorphic, with title,
                         * slug and type on every item and inline fragments for Collection,
                         * PromotionCollection, Placeholder and HighlightedSection. Collection
                         * programs and the promotion program select different fields: only the
                         * first asks for updated, seriesEpisodeNumber, epgDate and an image title,
                         * and only the second for airDate. A change to one field list therefore
                         * does not carry over to the other.
                         */
                        val QUERY_TEXT = QueryDocument.minify("query GetHomeQuery(\$slug: String, \$client: Client) {\n" +
                                "  overview(slug: \$slug, client: \$client) {\n" +
                                "    __typename\n" +
                                "    slug\n" +
                                "    config\n" +
                                "    editorialTabs {\n" +
                                "      __typename\n" +
                                "      slug\n" +
                                "      title\n" +
                                "    }\n" +
                                "    items {\n" +
                                "      __typename\n" +
                                "      title\n" +
                                "      slug\n" +
                                "      type\n" +
                                "      ... on Collection {\n" +
                                "        onEditorialTabs\n" +
                                "        programs {\n" +
                                "          __typename\n" +
                                "          id\n" +
                                "          guid\n" +
                                "          slug\n" +
                                "          tvSeasonId\n" +
                                "          type\n" +
                                "          updated\n" +
                                "          title\n" +
                                "          sortTitle\n" +
                                "          added\n" +
                                "          publicationDateTime\n" +
                                "          description\n" +
                                "          longDescription\n" +
                                "          shortDescription\n" +
                                "          displayGenre\n" +
                                "          seriesEpisodeNumber\n" +
                                "          tvSeasonEpisodeNumber\n" +
                                "          epgDate\n" +
                                "          seasonNumber\n" +
                                "          seriesId\n" +
                                "          duration\n" +
                                "          series {\n" +
                                "            __typename\n" +
                                "            id\n" +
                                "            guid\n" +
                                "            slug\n" +
                                "            title\n" +
                                "          }\n" +
                                "          metadata\n" +
                                "          imageMedia {\n" +
                                "            __typename\n" +
                                "            url\n" +
                                "            title\n" +
                                "            label\n" +
                                "            type\n" +
                                "          }\n" +
                                "          media {\n" +
                                "            __typename\n" +
                                "            expirationDate\n" +
                                "            availabilityState\n" +
                                "            availableDate\n" +
                                "            airedDateTime\n" +
                                "            type\n" +
                                "          }\n" +
                                "          seriesTvSeasons {\n" +
                                "            __typename\n" +
                                "            id\n" +
                                "            title\n" +
                                "          }\n" +
                                "          sources {\n" +
                                "            __typename\n" +
                                "            file\n" +
                                "          }\n" +
                                "          tracks {\n" +
                                "            __typename\n" +
                                "            file\n" +
                                "            kind\n" +
                                "            label\n" +
                                "            type\n" +
                                "          }\n" +
                                "          ratings {\n" +
                                "            __typename\n" +
                                "            rating\n" +
                                "            subRatings\n" +
                                "            scheme\n" +
                                "          }\n" +
                                "        }\n" +
                                "        heroImage {\n" +
                                "          __typename\n" +
                                "          url\n" +
                                "        }\n" +
                                "        logoImage {\n" +
                                "          __typename\n" +
                                "          url\n" +
                                "        }\n" +
                                "        backgroundColor\n" +
                                "      }\n" +
                                "      ... on PromotionCollection {\n" +
                                "        promotions {\n" +
                                "          __typename\n" +
                                "          title\n" +
                                "          slug\n" +
                                "          description\n" +
                                "          imageMedia {\n" +
                                "            __typename\n" +
                                "            url\n" +
                                "            type\n" +
                                "          }\n" +
                                "          program {\n" +
                                "            __typename\n" +
                                "            id\n" +
                                "            guid\n" +
                                "            slug\n" +
                                "            tvSeasonId\n" +
                                "            type\n" +
                                "            title\n" +
                                "            sortTitle\n" +
                                "            added\n" +
                                "            publicationDateTime\n" +
                                "            description\n" +
                                "            longDescription\n" +
                                "            shortDescription\n" +
                                "            displayGenre\n" +
                                "            tvSeasonEpisodeNumber\n" +
                                "            seasonNumber\n" +
                                "            seriesId\n" +
                                "            duration\n" +
                                "            series {\n" +
                                "              __typename\n" +
                                "              id\n" +
                                "              guid\n" +
                                "              slug\n" +
                                "              title\n" +
                                "            }\n" +
                                "            metadata\n" +
                                "            imageMedia {\n" +
                                "              __typename\n" +
                                "              url\n" +
                                "              label\n" +
                                "              type\n" +
                                "            }\n" +
                                "            media {\n" +
                                "              __typename\n" +
                                "              expirationDate\n" +
                                "              availabilityState\n" +
                                "              availableDate\n" +
                                "              airedDateTime\n" +
                                "              type\n" +
                                "            }\n" +
                                "            seriesTvSeasons {\n" +
                                "              __typename\n" +
                                "              id\n" +
                                "              title\n" +
                                "            }\n" +
                                "            sources {\n" +
                                "              __typename\n" +
                                "              file\n" +
                                "            }\n" +
                                "            tracks {\n" +
                                "              __typename\n" +
                                "              file\n" +
                                "              kind\n" +
                                "              label\n" +
                                "              type\n" +
                                "            }\n" +
                                "            ratings {\n" +
                                "              __typename\n" +
                                "              rating\n" +
                                "              subRatings\n" +
                                "              scheme\n" +
                                "            }\n" +
                                "            airDate\n" +
                                "          }\n" +
                                "        }\n" +
                                "      }\n" +
                                "      ... on Placeholder {\n" +
                                "        type\n" +
                                "        slug\n" +
                                "        title\n" +
                                "      }\n" +
                                "      ... on HighlightedSection {\n" +
                                "        slug\n" +
                                "        title\n" +
                                "        type\n" +
                                "        label\n" +
                                "        description\n" +
                                "        imageMedia {\n" +
                                "          __typename\n" +
                                "          url\n" +
                                "          label\n" +
                                "          type\n" +
                                "        }\n" +
                                "        buttonText\n" +
                                "        buttonLink\n" +
                                "        buttonTarget\n" +
                                "      }\n" +
                                "    }\n" +
                                "  }\n" +
                                "}")
                        /**
                         * Constructed once with 2 and returned by name() for all instances.
                         */
                        val OPERATION_NAME = QueryName(2)
                        }

                        }
