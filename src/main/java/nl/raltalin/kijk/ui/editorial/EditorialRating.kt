/*
 * A rating label with optional sub-ratings, either of which may be null.
 */
package nl.raltalin.kijk.ui.editorial

data class EditorialRating(
    val rating: String?,
    val subRatings: List<String?>?
)
