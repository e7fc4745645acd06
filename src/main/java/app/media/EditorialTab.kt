/*
 * Holds one editorial tab from a GraphQL response; FIELDS lists its response fields in the order
 * ResponseMapper reads them, with only __typename required.
 */
package app.media

import com.apollographql.apollo.api.ResponseField

data class EditorialTab(
    val __typename: String,
    val slug: String?,
    val title: String?
) {
    companion object {
        val FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forString("slug", "slug", null, true, null),
            ResponseField.forString("title", "title", null, true, null)
        )
    }
}
