/*
 * Declares DrmTokenMarshaller as an empty class with no members or behavior.
 */
package nl.raltalin.kijk.graphql

class DrmTokenMarshaller()
