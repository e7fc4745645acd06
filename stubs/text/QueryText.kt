// Stands in for the query-text helpers the project's GraphQL classes call under these names;
// each minifies the document with Apollo 2's QueryDocumentMinifier.
package text

import com.apollographql.apollo.api.internal.QueryDocumentMinifier

object CmpFlags {
    fun minify(document: String): String = QueryDocumentMinifier.minify(document)
    fun toDocument(document: String): String = minify(document)
    fun format(document: String): String = minify(document)
    fun normalizeQuery(document: String): String = minify(document)
}

object QueryMinifier {
    fun minify(document: String): String = QueryDocumentMinifier.minify(document)
}

object StringBuilders {
    fun appendAndBuild(builder: StringBuilder, value: Any?, suffix: String): String =
        builder.append(value).append(suffix).toString()
}
