/*
 * Holds a promotion's __typename, title, slug and description, its untyped imageMedia list and a
 * nested program of type Program2, with FIELDS mirroring that order.
 */
package media

import graphql.ResponseField

data class Promotion(
  public val __typename: String,
  public val title: String?,
  public val slug: String?,
  public val description: String?,
  public val imageMedia: List<Any?>?,
  public val program: Program2?,
) {

  public companion object {

    /**
     * Only __typename is passed false as the third argument, matching it being the one
     * non-nullable property.
     */
    public val FIELDS: Array<ResponseField> = arrayOf(
        com.bumptech.glide.c.t("__typename", "__typename", false),
        com.bumptech.glide.c.t("title", "title", true),
        com.bumptech.glide.c.t("slug", "slug", true),
        com.bumptech.glide.c.t("description", "description", true),
        com.bumptech.glide.c.r("imageMedia", "imageMedia", true),
        com.bumptech.glide.c.s("program", "program", null),
        )
  }
}
