/*
 * Airing, expiry and availability of one program medium; dates stay unparsed strings, and every
 * field is nullable.
 */
package nl.raltalin.kijk.ui.editorial

import nl.raltalin.kijk.common.enums.CustomMediaType

data class EditorialMedium(
    val airedDateTime: String?,
    val expirationDate: String?,
    val availabilityState: Boolean?,
    val availableDate: String?,
    val type: CustomMediaType?
)
