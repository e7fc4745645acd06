/*
 * Declares an empty public class that holds no state and does nothing.
 */
package nl.raltalin.kijk.graphql

class DataMarshaller5
