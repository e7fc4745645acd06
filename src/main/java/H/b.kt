package H

/** The GraphQL client error the format page's details block catches (Apollo 2), as `b_2` is for the others. */
typealias b = com.apollographql.apollo.exception.ApolloException
