/*
 * Declares an empty class that has no fields, state or methods.
 */
package nl.raltalin.kijk.graphql

class ImageMediumMarshaller5
