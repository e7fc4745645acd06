// Stands in for the query-text helper the GraphQL classes call under this name; it minifies
// with Apollo 2's QueryDocumentMinifier.
package cmp

object CmpFlags {
    fun normalize(document: String): String = com.apollographql.apollo.api.internal.QueryDocumentMinifier.minify(document)
}
