// Stands in for the query-text helpers named here; they minify with Apollo 2's QueryDocumentMinifier.
// b_2.R joins two coroutine contexts (kotlinx.coroutines' plus).
package K5

import com.apollographql.apollo.api.internal.QueryDocumentMinifier

object CmpFlags {
    fun minifyQuery(document: String): String = QueryDocumentMinifier.minify(document)
}

object QueryDocumentFormatter {
    fun format(document: String): String = QueryDocumentMinifier.minify(document)
}

/** Also builds the entries list the project's enums keep. */
object b_2 {
    fun P(document: String): String = QueryDocumentMinifier.minify(document)

    @JvmStatic
    fun <E : Enum<E>> E(values: Array<E>): y4.a_2<E> = y4.a_2(values)

    /** A coroutine context joined with another (the DI scope's job and dispatcher). */
    @JvmStatic
    fun R(first: kotlin.coroutines.CoroutineContext, second: kotlin.coroutines.CoroutineContext): kotlin.coroutines.CoroutineContext =
        first + second
}
