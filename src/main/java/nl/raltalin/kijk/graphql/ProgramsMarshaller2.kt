/*
 * Declares no members, so it holds no state and writes nothing.
 */
package nl.raltalin.kijk.graphql

class ProgramsMarshaller2
