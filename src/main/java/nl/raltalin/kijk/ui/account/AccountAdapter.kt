/*
 * Feeds the account screen's RecyclerView from a list of BaseAccountPref models, using each
 * model's order value as the view type. onCreateViewHolder inflates one of three bindings per type
 * and, for types 1 and 3, attaches a click handler that reports the tapped model to listener.
 * onBindViewHolder then fills in the holder's title, and for type 1 also the icon and optional
 * background color. items must be set before the adapter is used. A model's order must match its
 * class (1 for AccountPrefsModel, 2 for AccountSectionModel, 3 for AccountInfoModel), or the casts
 * in onBindViewHolder throw ClassCastException.
 */
package nl.raltalin.kijk.ui.account

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import nl.raltalin.kijk.databinding.ViewAccountListInfoItemBinding
import nl.raltalin.kijk.databinding.ViewAccountListItemBinding
import nl.raltalin.kijk.databinding.ViewAccountListSectionItemBinding
import nl.raltalin.kijk.ui.account.interfaces.BaseAccountPref
import nl.raltalin.kijk.ui.account.interfaces.PreferenceAdapterListener
import nl.raltalin.kijk.ui.account.model.AccountInfoModel
import nl.raltalin.kijk.ui.account.model.AccountPrefsModel
import nl.raltalin.kijk.ui.account.model.AccountSectionModel
import nl.raltalin.kijk.ui.account.viewholder.AccountInfoViewHolder
import nl.raltalin.kijk.ui.account.viewholder.AccountProfileViewHolder
import nl.raltalin.kijk.ui.account.viewholder.AccountSectionViewHolder
import nl.raltalin.kijk.ui.account.viewholder.BaseViewHolder

class AccountAdapter : RecyclerView.Adapter<BaseViewHolder<*>>() {
    /**
     * Receives taps on type 1 and type 3 rows; while it is null, taps are ignored.
     */
    var listener: PreferenceAdapterListener? = null

    /**
     * This is lateinit, so calling getItemCount before assignment throws
     * UninitializedPropertyAccessException. The adapter holds the caller's list itself, so any
     * change made to that list elsewhere must be followed by a matching notify call.
     */
    lateinit var items: ArrayList<BaseAccountPref>

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // The model picks its own row layout; any order value other than 1, 2 or 3 makes both
        // onCreateViewHolder and onBindViewHolder throw RuntimeException.
        return items[position].order
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        when (getItemViewType(position)) {
            1 -> {
                val profileHolder = holder as AccountProfileViewHolder
                val model = items[position] as AccountPrefsModel
                val binding = profileHolder.binding
                // A null color leaves the row background untouched.
                model.color?.let { binding.root.setBackgroundColor(it) }
                binding.icon.background = model.icon
                binding.title.text = model.title
            }
            2 -> {
                val sectionHolder = holder as AccountSectionViewHolder
                val model = items[position] as AccountSectionModel
                sectionHolder.binding.title.text = model.title
            }
            3 -> {
                val infoHolder = holder as AccountInfoViewHolder
                val model = items[position] as AccountInfoModel
                infoHolder.binding.title.text = model.title
            }
            else -> throw RuntimeException("Bind unknown view holder")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val holder: BaseViewHolder<*>

        when (viewType) {
            1 -> {
                val binding = ViewAccountListInfoItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                holder = AccountProfileViewHolder(binding)
                holder.itemView.setOnClickListener {
                    // The position is read at tap time rather than captured when the holder is
                    // created, because holders are reused for different rows. NO_POSITION covers a
                    // row that is being removed or not yet laid out.
                    val position = holder.bindingAdapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        listener?.onPreferenceSelected(items[position])
                    }
                }
            }
            2 -> {
                val binding = ViewAccountListSectionItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                // Section rows get no click listener, so headers never reach listener.
                holder = AccountSectionViewHolder(binding)
            }
            3 -> {
                val binding = ViewAccountListItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                holder = AccountInfoViewHolder(binding)
                holder.itemView.setOnClickListener {
                    val position = holder.bindingAdapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        listener?.onPreferenceSelected(items[position])
                    }
                }
            }
            else -> {
                throw RuntimeException("Type unknown")
            }
        }
        return holder
    }
}
