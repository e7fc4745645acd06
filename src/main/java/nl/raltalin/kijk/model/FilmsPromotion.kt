/*
 * Immutable holder of a film promotion's title, guid and id.
 */
package nl.raltalin.kijk.model

data class FilmsPromotion(val filmTitle: String, val filmGuid: String, val filmId: String)
