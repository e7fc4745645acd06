/*
 * Two-argument function taking a nullable list of ratings and a ResponseWriter.ListItemWriter; the
 * second cast throws for anything else, and a null or empty list writes nothing.
 */
package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.internal.ResponseWriter

@Suppress("PARAMETER_NAME_CHANGED_ON_OVERRIDE")
class ItemRatingWriter : (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {
        val list = p1 as List<GetFilmsQuery.Rating?>?
        p2 as ResponseWriter.ListItemWriter
        list?.forEach {
            // A non-empty list is rejected.
            throw NullPointerException()
        }
    }
}
