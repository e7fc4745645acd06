/*
 * Declares an empty public class; instances carry no state or behaviour.
 */
package nl.raltalin.kijk.graphql

class ItemMarshaller3
