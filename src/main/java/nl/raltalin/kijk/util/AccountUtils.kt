package nl.raltalin.kijk.util

import nl.raltalin.kijk.ui.account.interfaces.BaseAccountPref

/** The rows of the account menu, kept across the page's starts, and where its logout row goes. */
object AccountUtils {
    val preferences: ArrayList<BaseAccountPref> = arrayListOf()
    var logoutIndex: Int = 0
}
