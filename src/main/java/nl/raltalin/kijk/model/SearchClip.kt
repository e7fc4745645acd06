/*
 * Parcelable search result for a clip, carrying format data, timing, progress, availability and
 * image media; getImage chooses the image to show and prefers an editorial landscape entry.
 */
package nl.raltalin.kijk.model

import android.os.Parcelable

import java.util.Date

import kotlinx.parcelize.Parcelize

import nl.raltalin.kijk.common.enums.CustomImageMediaType
import nl.raltalin.kijk.common.enums.CustomMediaType
import nl.raltalin.kijk.ui.editorial.EditorialImageMedium

import r4.i_2

import s4.j_2

@Parcelize
data class SearchClip(
    val title: String?,
    val guid: String?,
    val formatData: FormatData,
    val airedDateTime: String?,
    val publicationDateTime: String?,
    val duration : Double?,
    val progress : Double?,
    val imageMedia : ArrayList<EditorialImageMedium>?,
    val updated: Date?,
    val availabilityState: Boolean?,
    val availabilityData: String?,
    val expirationDate: Long?,
    val type: CustomMediaType?,
    val metadata: Map<String,String>,
) : Parcelable {
    /**
     * Starts from what j_2.Z yields for the image list; a medium labelled editorial_landscape then
     * replaces it.
     */
    fun getImage(): i_2<String, CustomImageMediaType> {
        var image: String? = imageMedia?.let { j_2.Z(it) }?.url
        var type: CustomImageMediaType? = imageMedia?.let { j_2.Z(it) }?.type
        imageMedia?.forEach {
            // The loop never breaks, so the last match wins: if two media carry this label, the
            // second one's url and type are used.
            if (it.label == "editorial_landscape") {
                image = it.url
                type = it.type
            }
        }

        // A null url becomes an empty string and a null type becomes INVALID, as happens when
        // imageMedia is null.
        return i_2(image ?: "", type ?: CustomImageMediaType.INVALID)
    }
}
