/*
 * Declares no members, so instances carry no state or behaviour.
 */
package nl.raltalin.kijk.graphql

internal class MediumMarshaller6 {
}
