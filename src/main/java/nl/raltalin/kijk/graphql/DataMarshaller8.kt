/*
 * Declares an empty class visible only within its own module.
 */
package nl.raltalin.kijk.graphql

internal class DataMarshaller8 {
}
