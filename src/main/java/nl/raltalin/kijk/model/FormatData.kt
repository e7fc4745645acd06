package nl.raltalin.kijk.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * Class representing format data.
 * @property id the format id
 * @property title the format title
 * @property slug the format slug
 */
@Parcelize
data class FormatData(
    val id: String,
    val title: String,
    val slug: String?
) : Parcelable {

    /** The names the screens read the id and title by. */
    val formatId: String get() = id
    val formatTitle: String get() = title
    val guid: String get() = id
}
