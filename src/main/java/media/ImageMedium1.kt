/*
 * Holds an image entry's __typename, url, label and type, with FIELDS giving one entry per
 * property in constructor order.
 */
package media

import graphql.ResponseField
import types.MediaType2

data class ImageMedium1(
  public val __typename: String,
  public val url: String?,
  public val label: String?,
  public val type: MediaType2?,
) {

  public companion object {

    /**
     * The last entry takes no arguments and sits in the position of the type property.
     */
    public val FIELDS: Array<ResponseField> = arrayOf(
        com.bumptech.glide.c.t("__typename", "__typename", false),
        com.bumptech.glide.c.t("url", "url", true),
        com.bumptech.glide.c.t("label", "label", true),
        com.bumptech.glide.c.o(),
        )
  }
}
