/*
 * Read-only data class holding one clip's metadata, images, timing, viewing progress and
 * availability; several date fields are typed Any?, so their format is left to whoever reads them.
 */
package nl.raltalin.kijk.model

import nl.raltalin.kijk.common.enums.CustomMediaType
import nl.raltalin.kijk.ui.editorial.EditorialImageMedium

/**
 * As a data class, equals, hashCode and copy compare and carry every constructor property,
 * including the metadata map and image list.
 */
data class Clip(
    val id: String?,
    val guid: String?,
    val title: String?,
    val formatData: FormatData,
    val imageMedia: ArrayList<EditorialImageMedium>?,
    val updated: Any?,
    val epgDate: Any?,
    val publicationDateTime: Any?,
    val duration: Double?,
    val progress: Double,
    val metadata: Map<String, Any?>,
    val availabilityState: Boolean?,
    val availabilityData: String?,
    val expirationDate: Long?,
    val airedDateTime: Any?,
    val type: CustomMediaType?,
    /** The editorial vote for this clip (0.0 when it has none). */
    val editorialRating: Double = 0.0,
)
