package H

/** The GraphQL client error the view models catch (Apollo 2). */
typealias b_2 = com.apollographql.apollo.exception.ApolloException
