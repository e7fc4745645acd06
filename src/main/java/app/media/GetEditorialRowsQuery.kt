/*
 * Describes the GetEditorialRows query for one overview slug and client. It returns the query
 * text, a fixed identifier string, variables built from this instance and the operation name
 * through the z.w_2 methods. The query asks for the overview's editorial tabs and its items.
 * Collection-only fields such as programs and images, and HighlightedSection-only fields such as
 * button text, come through inline fragments. Equality and hashing use only slug and client.
 */
package app.media

import mapper.ResponseMappers

class GetEditorialRowsQuery(
    val slug: String,
    val client: z.q_2<Any?>
) : z.w_2<GetEditorialRowsQuery.Data> {
    @Transient
    val variables: QueryVariables = QueryVariables(this, 0)

    /**
     * Returns the same constant for every instance, whatever the slug or client.
     */
    override fun d(): String =
        "69320fab49e98198fc13100e2986152723ad0ba01a07fa7a1c9aca9d1b5e706b"

    override fun b(): String = QUERY_DOCUMENT

    override fun f(): z.t_2 = variables

    override fun e(data: z.s_2?): Data? = data as EditorialRowsData?

    override fun a(): B.h_2 = ResponseMappers(1)

    override fun name(): z.OperationName = OPERATION_NAME

    /**
     * Hands this query and the three arguments unchanged to D5.l_2.E.
     */
    override fun c(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: z.ScalarTypeAdapters): I5.ByteString =
        D5.l_2.E(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetEditorialRowsQuery) return false
        if (slug != other.slug) return false
        if (client != other.client) return false
        return true
    }

    /**
     * Multiplies slug's hash by 31 and adds client's hash. The variables field is left out, being
     * built from those two.
     */
    override fun hashCode(): Int = slug.hashCode() * 31 + client.hashCode()

    override fun toString(): String = "GetEditorialRowsQuery(slug=$slug, client=$client)"

    /** The query's data: its overview, the page its readers build the format's rows from. */
    data class Data(val page: Overview3?) : z.s_2

    companion object {
        /**
         * The literal requires $slug as a non-null String! while $client is nullable. The text
         * goes once through K5.b_2.P when the companion initialises, and the result is shared by
         * every instance.
         */
        @JvmField
        val QUERY_DOCUMENT: String = K5.b_2.P(
            "query GetEditorialRows(\$slug: String!, \$client: Client) {\n  overview(slug: \$slug, client: \$client) {\n    __typename\n    slug\n    editorialTabs {\n      __typename\n      slug\n      title\n    }\n    items {\n      __typename\n      slug\n      type\n      title\n      ... on Collection {\n        onEditorialTabs\n        backgroundColor\n        heroImage {\n          __typename\n          url\n        }\n        logoImage {\n          __typename\n          url\n        }\n        programs {\n          __typename\n          id\n          slug\n          guid\n          title\n          duration\n          displayGenre\n          tvSeasonId\n          seasonNumber\n          seriesEpisodeNumber\n          tvSeasonEpisodeNumber\n          epgDate\n          type\n          updated\n          longDescription\n          seriesId\n          publicationDateTime\n          metadata\n          imageMedia {\n            __typename\n            url\n            label\n            type\n          }\n          seriesTvSeasons {\n            __typename\n            id\n            title\n          }\n          series {\n            __typename\n            id\n            title\n            slug\n          }\n          media {\n            __typename\n            airedDateTime\n            expirationDate\n            availabilityState\n            availableDate\n            type\n          }\n          sources {\n            __typename\n            file\n          }\n          ratings {\n            __typename\n            rating\n            subRatings\n          }\n        }\n      }\n      ... on HighlightedSection {\n        slug\n        title\n        type\n        label\n        description\n        imageMedia {\n          __typename\n          url\n          label\n          type\n        }\n        buttonText\n        buttonLink\n        buttonTarget\n      }\n    }\n  }\n}"
        )

        /**
         * name() returns this one shared OperationNames(0) instance for every query.
         */
        @JvmField
        val OPERATION_NAME: z.OperationName = OperationNames(0)
    }
}
