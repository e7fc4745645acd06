package nl.raltalin.kijk.graphql.type

import z.k_2

/**
 * Indicates the media type ('VOD' or 'LIVE')
 */
enum class MediaType(override val rawValue: String) :
    k_2 {
    LIVE("LIVE"),
    VOD("VOD"),
    /**
     * Used for raw values that do not match any of the other cases
     */
    UNKNOWN__("UNKNOWN__");

    companion object {
        fun safeValueOf(rawValue: String) = fromRawValue(rawValue)

        /**
         * Matching is exact and case-sensitive, so "vod" becomes UNKNOWN__ and not VOD.
         */
        fun fromRawValue(rawValue: String) = MediaType.values().find { it.rawValue == rawValue }
            ?: UNKNOWN__
    }
}
