/*
 * Account-list entry with an optional icon and title, its preference type and a fixed sort order
 * of 1; badge and colour are vals that start as null.
 */
package nl.raltalin.kijk.ui.account.model

import android.graphics.drawable.Drawable

import nl.raltalin.kijk.ui.account.AccountPreferenceType
import nl.raltalin.kijk.ui.account.interfaces.BaseAccountPref

class AccountPrefsModel(
    val icon: Drawable?,
    val title: String?,
    override val type: AccountPreferenceType,
) : BaseAccountPref {

    override val order: Int = 1

    val badge: Int? = null

    /** Background colour of the row; null keeps the layout's. */
    val color: Int? = null
}
