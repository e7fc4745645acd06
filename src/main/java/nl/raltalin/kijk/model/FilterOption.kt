package nl.raltalin.kijk.model

/**
 * Plain class rather than data class, so two options compare by identity, not by name and value.
 */
class FilterOption (
    val name: String,
    val value: String,
)
