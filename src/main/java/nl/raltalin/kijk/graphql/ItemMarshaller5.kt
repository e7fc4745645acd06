/*
 * Declares an empty internal class with no members, fields or methods.
 */
package nl.raltalin.kijk.graphql

internal class ItemMarshaller5 {
}
