/*
 * Holds a rating value and scheme along with an untyped subRatings list. It overrides hashCode and
 * toString so they walk the properties in the order FIELDS lists them, not the order the
 * constructor declares them.
 */
package media

import graphql.ResponseField

data class Rating(
  public val __typename: String,
  public val rating: String?,
  public val scheme: String?,
  public val subRatings: List<Any?>?,
) {

  // Hashed and printed in response field order, not constructor order.
  override fun hashCode(): Int {
    // With rating, subRatings and scheme all null, the result is __typename.hashCode() times 29791
    // (31 cubed), wrapping on Int overflow.
    var result = __typename.hashCode()
    result = 31 * result + (rating?.hashCode() ?: 0)
    result = 31 * result + (subRatings?.hashCode() ?: 0)
    result = 31 * result + (scheme?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String =
      "Rating(__typename=$__typename, rating=$rating, subRatings=$subRatings, scheme=$scheme)"

  public companion object {

    public val FIELDS: Array<ResponseField> = arrayOf(
        com.bumptech.glide.c.t("__typename", "__typename", false),
        com.bumptech.glide.c.t("rating", "rating", true),
        com.bumptech.glide.c.r("subRatings", "subRatings", true),
        com.bumptech.glide.c.t("scheme", "scheme", true),
        )
  }
}
