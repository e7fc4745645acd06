/*
 * Declares no members, so it neither reads nor writes any field.
 */
package nl.raltalin.kijk.graphql

internal class SeriesTvSeasonMarshaller2 {
}
