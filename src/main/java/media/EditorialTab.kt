/*
 * Holds a response object with a required __typename and an optional slug and title, plus a FIELDS
 * table listing those three in constructor order.
 */
package media

import graphql.ResponseField

data class EditorialTab(
  public val __typename: String,
  public val slug: String?,
  public val title: String?,
) {

  public companion object {

    public val FIELDS: Array<ResponseField> = arrayOf(
        com.bumptech.glide.c.t("__typename", "__typename", false),
        com.bumptech.glide.c.t("slug", "slug", true),
        com.bumptech.glide.c.t("title", "title", true),
        )
  }
}
