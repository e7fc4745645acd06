/*
 * View holder for account info rows, wrapping the list-item binding and looking up its title
 * TextView once, when constructed.
 */
package nl.raltalin.kijk.ui.account.viewholder

import android.widget.TextView

import nl.raltalin.kijk.R
import nl.raltalin.kijk.databinding.ViewAccountListItemBinding
import nl.raltalin.kijk.ui.account.model.AccountInfoModel

class AccountInfoViewHolder(val binding: ViewAccountListItemBinding) :
    BaseViewHolder<AccountInfoModel>(binding.root) {
    init {
        val title: TextView = view.findViewById(R.id.titleTextView)
    }
}
