/*
 * Declares an empty internal class, visible only inside its module.
 */
package nl.raltalin.kijk.graphql

internal class ImageMediumMarshaller6 {
}
