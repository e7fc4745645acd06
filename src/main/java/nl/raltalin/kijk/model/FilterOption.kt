package nl.raltalin.kijk.model

/**
 * Plain class rather than data class, so two options compare by identity, not by name and value.
 */
class FilterOption (
    val name: String,
    val value: String,
) {
    /** The shown text, as the season filter reads it. */
    val title: String get() = value
}
