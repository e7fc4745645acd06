/*
 * View holder for account section headings, wrapping the section-item binding so the adapter can
 * reach its views.
 */
package nl.raltalin.kijk.ui.account.viewholder

import nl.raltalin.kijk.databinding.ViewAccountListSectionItemBinding
import nl.raltalin.kijk.ui.account.model.AccountSectionModel

class AccountSectionViewHolder(val binding: ViewAccountListSectionItemBinding) :
    BaseViewHolder<AccountSectionModel>(binding.root)
