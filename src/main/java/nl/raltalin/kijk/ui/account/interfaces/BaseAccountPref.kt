package nl.raltalin.kijk.ui.account.interfaces

import nl.raltalin.kijk.ui.account.AccountPreferenceType

/**
 * Interface representing a base account preference.
 * Provides a contract for objects that define account-related preferences.
 *
 * Properties:
 * - order: An integer representing the order of the preference.
 * - type: An AccountPreferenceType indicating the type of the preference.
 */
interface BaseAccountPref {

    /**
     * Order is a plain int. Ties and negative values are not prevented here.
     */
    val order: Int

    val type: AccountPreferenceType

    /**
     * Companion object for BaseAccountPref.
     */
    companion object
}
