/*
 * Pairs a nullable guid with the last progress value for a retry.
 */
package nl.raltalin.kijk.player

data class RetryInfo(val guid: String?, val lastProgress: Double)
