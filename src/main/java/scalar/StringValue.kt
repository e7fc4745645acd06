package scalar

/** A custom scalar that arrived as a string (Apollo's CustomTypeValue). */
typealias StringValue = com.apollographql.apollo.api.CustomTypeValue.GraphQLString
