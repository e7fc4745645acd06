// Joins the names this package gives the GraphQL enum and scalar types to the ones in nl.raltalin.kijk.graphql.type.
package app.type

typealias AvailabilityState = nl.raltalin.kijk.graphql.type.AvailabilityState
typealias MediaType2 = nl.raltalin.kijk.graphql.type.ImageMediaType
typealias ImageMediaType = nl.raltalin.kijk.graphql.type.ImageMediaType
typealias ProgramType2 = nl.raltalin.kijk.graphql.type.ProgramType
typealias ProgramType = nl.raltalin.kijk.graphql.type.ProgramType
typealias MediaType = nl.raltalin.kijk.graphql.type.MediaType
typealias MediumType = nl.raltalin.kijk.graphql.type.MediaType
typealias PayloadFormat = nl.raltalin.kijk.graphql.type.CustomType
