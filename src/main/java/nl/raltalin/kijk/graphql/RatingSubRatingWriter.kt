/*
 * Writes each string of a nullable list to the given ResponseWriter.ListItemWriter in order,
 * passing null entries through; a null list writes nothing.
 */
package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.internal.ResponseWriter

@Suppress("PARAMETER_NAME_CHANGED_ON_OVERRIDE")
class RatingSubRatingWriter : (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {
        val list = p1 as List<String?>?
        val listItemWriter = p2 as ResponseWriter.ListItemWriter
        list?.forEach {
            listItemWriter.writeString(it)
        }
    }
}
