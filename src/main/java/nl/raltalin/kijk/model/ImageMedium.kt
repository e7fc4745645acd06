/*
 * Mutable image record whose fields all start as null until they are assigned.
 */
package nl.raltalin.kijk.model

import nl.raltalin.kijk.common.enums.CustomImageMediaType

data class ImageMedium(
    var url: String? = null,
    var label: String? = null,
    var type: CustomImageMediaType? = null,
)
