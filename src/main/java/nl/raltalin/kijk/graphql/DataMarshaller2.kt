/*
 * Declares an empty class with no members, state or behaviour.
 */
package nl.raltalin.kijk.graphql

class DataMarshaller2()
