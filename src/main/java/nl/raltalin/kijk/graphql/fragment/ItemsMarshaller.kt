/*
 * Declares a class with only a no-argument constructor and no members.
 */
package nl.raltalin.kijk.graphql.fragment

class ItemsMarshaller()
