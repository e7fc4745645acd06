// Stands in for the query-text helper the GraphQL classes call under this name (it minifies
// with Apollo 2's QueryDocumentMinifier), and for the consent SDK's CMP-flow switch its UI reads.
package cmp

object CmpFlags {
    /** Whether the consent SDK runs its CMP flow (the ".OT_CMP_" stores); the app's setup is the plain flow. */
    @JvmStatic var isCmpFlow: Boolean = false

    fun normalize(document: String): String = com.apollographql.apollo.api.internal.QueryDocumentMinifier.minify(document)
}
