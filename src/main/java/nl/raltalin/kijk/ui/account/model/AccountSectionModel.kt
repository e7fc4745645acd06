/*
 * Account-list entry for a section heading, holding an optional title and its type, with fixed
 * order 2.
 */
package nl.raltalin.kijk.ui.account.model

import nl.raltalin.kijk.ui.account.AccountPreferenceType
import nl.raltalin.kijk.ui.account.interfaces.BaseAccountPref

class AccountSectionModel(
    val title: String?,
    override val type: AccountPreferenceType
) : BaseAccountPref {

    override val order: Int = 2

}
