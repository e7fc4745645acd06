/*
 * Declares no members, so it holds no state and writes nothing.
 */
package nl.raltalin.kijk.graphql

internal class ProgramsMarshaller3 {
}
