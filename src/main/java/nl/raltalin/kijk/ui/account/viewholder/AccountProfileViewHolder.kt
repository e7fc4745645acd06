/*
 * View holder for account profile rows, wrapping the info-item binding so the adapter can reach
 * its views.
 */
package nl.raltalin.kijk.ui.account.viewholder

import nl.raltalin.kijk.databinding.ViewAccountListInfoItemBinding
import nl.raltalin.kijk.ui.account.model.AccountPrefsModel

class AccountProfileViewHolder( val binding: ViewAccountListInfoItemBinding) :
    BaseViewHolder<AccountPrefsModel>(binding.root)
