/*
 * Declares an empty class with no members, constructors or behavior.
 */
package nl.raltalin.kijk.graphql

class HeaderMediumMarshaller
