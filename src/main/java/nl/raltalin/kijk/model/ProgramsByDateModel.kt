/*
 * Groups a list of items of any element type under one date string.
 */
package nl.raltalin.kijk.model

data class ProgramsByDateModel(
    val items: ArrayList<*>,
    val date: String,
) {
}
