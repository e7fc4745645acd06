// Stands in for the query-text helper named here; it minifies with Apollo 2's QueryDocumentMinifier.
package document

object DocumentMinifier {
    fun minify(document: String): String = com.apollographql.apollo.api.internal.QueryDocumentMinifier.minify(document)
}
