/*
 * Holds a series' __typename plus an optional id, guid, slug and title, with FIELDS giving one
 * entry per property in constructor order.
 */
package media

import graphql.ResponseField

data class Series1(
  public val __typename: String,
  public val id: String?,
  public val guid: String?,
  public val slug: String?,
  public val title: String?,
) {

  public companion object {

    /**
     * Only __typename gets false as the third argument, matching its non-nullable type.
     */
    public val FIELDS: Array<ResponseField> = arrayOf(
        com.bumptech.glide.c.t("__typename", "__typename", false),
        com.bumptech.glide.c.t("id", "id", true),
        com.bumptech.glide.c.t("guid", "guid", true),
        com.bumptech.glide.c.t("slug", "slug", true),
        com.bumptech.glide.c.t("title", "title", true),
        )
  }
}
