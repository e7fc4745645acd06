/*
 * Wraps a single untyped value, with data class equality and copy.
 */
package nl.raltalin.kijk.graphql.type

data class ProfileValue(
    val value: Any
)
