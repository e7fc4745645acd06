package nl.raltalin.kijk.graphql.type

import z.k_2

/**
 * GraphQL enum of a medium's state; the app reads it but never compares it, so only the
 * fallback for unknown raw values is named.
 */
enum class AvailabilityState(override val rawValue: String) : k_2 {
    UNKNOWN__("UNKNOWN__");

    companion object {
        fun safeValueOf(rawValue: String) = values().find { it.rawValue == rawValue } ?: UNKNOWN__
    }
}
