/*
 * Models player error outcomes: none, a non-retryable error, or a retryable error with a message,
 * a guid and the last progress (default 0.0).
 */
package nl.raltalin.kijk.player

sealed class PlayerErrorState {
    object None : PlayerErrorState()
    object ShowNonRetryError : PlayerErrorState()
    data class ShowRetryError(val message: String, val guid: String?, val lastProgress: Double = 0.0) : PlayerErrorState()
}
