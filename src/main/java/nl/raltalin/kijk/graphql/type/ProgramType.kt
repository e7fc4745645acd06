package nl.raltalin.kijk.graphql.type

import z.k_2

/**
 * The type of a program.
 */
enum class ProgramType(override val rawValue: String) :
    k_2 {
    CLIP("CLIP"),
    EPISODE("EPISODE"),
    MOVIE("MOVIE"),
    SERIES("SERIES"),
    /**
     * Used for raw values that do not match any of the other cases
     */
    UNKNOWN__("UNKNOWN__");
    companion object {
        fun safeValueOf(rawValue: String) = fromRawValue(rawValue)

        /**
         * Linear scan over all cases. A raw value with no match, such as "TRAILER", becomes
         * UNKNOWN__.
         */
        fun fromRawValue(rawValue: String) = ProgramType.values().find { it.rawValue == rawValue }
            ?: UNKNOWN__
    }
}
