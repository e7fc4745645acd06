package nl.raltalin.kijk.graphql.type

import z.k_2

/**
 * Different media types of a image
 */
enum class ImageMediaType(override val rawValue: String) : k_2 {
    CLOUDINARY("CLOUDINARY"),
    INVALID("INVALID"),
    REMOTE("REMOTE"),
    /**
     * Used for raw values that do not match any of the other cases
     */
    UNKNOWN__("UNKNOWN__");

    companion object {
        fun safeValueOf(rawValue: String) = fromRawValue(rawValue)

        /**
         * Matching is exact and case-sensitive. Any raw value with no match becomes UNKNOWN__.
         */
        fun fromRawValue(rawValue: String) = ImageMediaType.values().find { it.rawValue == rawValue } ?: UNKNOWN__
    }
}
