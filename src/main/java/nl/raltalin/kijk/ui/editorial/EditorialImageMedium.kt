/*
 * An editorial image's URL, label and media type; @Parcelize generates its Parcelable code.
 */
package nl.raltalin.kijk.ui.editorial

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import nl.raltalin.kijk.common.enums.CustomImageMediaType

@Parcelize
data class EditorialImageMedium(
    val url: String?,
    val label: String?,
    val type: CustomImageMediaType?
) : Parcelable
