/*
 * Account-list entry holding an optional title and its preference type, always sorted with order
 * 3.
 */
package nl.raltalin.kijk.ui.account.model

import nl.raltalin.kijk.ui.account.AccountPreferenceType
import nl.raltalin.kijk.ui.account.interfaces.BaseAccountPref

class AccountInfoModel(
    val title: String?,
    override val type: AccountPreferenceType
) : BaseAccountPref {

    override val order: Int = 3

}
