/*
 * Describes one GraphQL query that fetches an overview by an optional slug, along with its items.
 * For promotion collections it also fetches their promotions, with image media and a full nested
 * program. The query object hands back its own document, name, variables and mapper, and
 * composeRequestBody passes the query itself to OperationSerializer with the caller's flags. The
 * document text is minified once, when the companion is first loaded, and every instance then
 * shares it. Equality and hashing depend on slug alone.
 */
package app.media

import bytes.RequestBody
import graphql.Input
import graphql.Name
import graphql.Query
import graphql.ResponseData
import graphql.ScalarTypeAdapters
import graphql.Variables
import mapper.ResponseMapper
import parsers.MapperImpl
import requests.OperationSerializer
import text.QueryMinifier

class GetHomeHeaderPromotionQuery(val slug: Input<String>) : Query<Data, Data, Variables> {
    @Transient
    val queryVariables = QueryVariables(this, 1)

    override fun responseFieldMapper(): ResponseMapper<Data> {
        return MapperImpl()
    }

    override fun queryDocument(): String {
        return QUERY_DOCUMENT
    }

    /**
     * Both flags and the scalar adapters are passed straight through, so OperationSerializer alone
     * decides what the body holds.
     */
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): RequestBody {
        return OperationSerializer.serializeOperation(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
    }

    override fun operationId(): String {
        return "285f1957dfcff8467337ecebb475ad000e144806ba55949337ae7cb4c504cb6c"
    }

    override fun wrapData(data: Data?): Data? {
        // Returned as is: a null data part passes through as null.
        return data
    }

    override fun variables(): Variables {
        return queryVariables
    }

    override fun name(): Name {
        return OPERATION_NAME
    }

    override fun toString(): String {
        return "GetHomeHeaderPromotionQuery(slug=$slug)"
    }

    override fun hashCode(): Int {
        return slug.hashCode()
    }

    /**
     * Two queries whose slug inputs are equal count as equal, which matches hashCode, since it
     * also uses only slug.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetHomeHeaderPromotionQuery) return false
        if (slug != other.slug) return false
        return true
    }

    companion object {
        /**
         * The backslash before each dollar sign keeps $slug as literal query text instead of a
         * Kotlin string template. The fragment on PromotionCollection is the only branch that asks
         * for promotions.
         */
        val QUERY_DOCUMENT: String = QueryMinifier.minify("query GetHomeHeaderPromotionQuery(\$slug: String) {\n  overview(slug: \$slug) {\n    __typename\n    slug\n    items {\n      __typename\n      title\n      slug\n      type\n      ... on PromotionCollection {\n        promotions {\n          __typename\n          title\n          slug\n          description\n          imageMedia {\n            __typename\n            url\n            type\n          }\n          program {\n            __typename\n            id\n            guid\n            slug\n            tvSeasonId\n            type\n            title\n            sortTitle\n            added\n            publicationDateTime\n            description\n            longDescription\n            shortDescription\n            displayGenre\n            tvSeasonEpisodeNumber\n            seasonNumber\n            seriesId\n            duration\n            series {\n              __typename\n              id\n              guid\n              slug\n              title\n            }\n            metadata\n            imageMedia {\n              __typename\n              url\n              label\n              type\n            }\n            media {\n              __typename\n              expirationDate\n              availabilityState\n              availableDate\n              airedDateTime\n              type\n            }\n            seriesTvSeasons {\n              __typename\n              id\n              title\n            }\n            sources {\n              __typename\n              file\n            }\n            tracks {\n              __typename\n              file\n              kind\n              label\n              type\n            }\n            ratings {\n              __typename\n              rating\n              subRatings\n              scheme\n            }\n            airDate\n          }\n        }\n      }\n    }\n  }\n}")

        val OPERATION_NAME = QueryOperationName(1)
    }

}
