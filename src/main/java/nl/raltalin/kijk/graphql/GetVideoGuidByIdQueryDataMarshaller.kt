/*
 * Declares an empty marshaller class with no supertype and no members.
 */
package nl.raltalin.kijk.graphql

class GetVideoGuidByIdQueryDataMarshaller
