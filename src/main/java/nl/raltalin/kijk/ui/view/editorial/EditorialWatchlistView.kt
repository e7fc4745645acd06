/*
 * Shows one titled watchlist row on the home screen: setupData fills the shared model list of
 * adapterMyKijkItems from a Placeholder, and the adapter's callbacks are passed on to a weakly
 * held listener. binding and adapterMyKijkItems are lateinit, so both must be assigned before
 * setupData or any adapter callback runs. dataLoaded becomes true once either real items or the
 * sign-in hint are shown, and isAttached reports that flag.
 */
package nl.raltalin.kijk.ui.view.editorial

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import java.lang.ref.WeakReference
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.resetMargins
import nl.raltalin.kijk.databinding.HomeWatchlistViewBinding
import nl.raltalin.kijk.graphql.GetProgramsQuery
import nl.raltalin.kijk.listeners.EditorialWatchlistViewListener
import nl.raltalin.kijk.ui.adapter.ProgramMyKijkAdapter
import nl.raltalin.kijk.ui.home.Placeholder
import nl.raltalin.kijk.ui.home.PlaceholderViewItem

class EditorialWatchlistView constructor(context: Context): LinearLayout(context), PlaceholderViewItem, ProgramMyKijkAdapter.MyKijksAdapterListener {

    lateinit var binding: HomeWatchlistViewBinding
    /**
     * Held weakly, so once the listener is collected, every callback below does nothing.
     */
    private var listener: WeakReference<EditorialWatchlistViewListener>? = null
    lateinit var adapterMyKijkItems: ProgramMyKijkAdapter
    var dataLoaded = false

    fun setListener(watchlistViewListener: WeakReference<EditorialWatchlistViewListener>?) {
        listener = watchlistViewListener
    }

    override fun release() {
        resetMargins(this)
    }

    override fun isAttached(): Boolean {
        return dataLoaded
    }

    override fun onPrimaryAction(id: String, slug: String, title: String, item: Any, position: Int) {
        // The cast requires the view's tag to hold the Int index of this row; the current title
        // text is passed along with the item.
        listener?.get()?.onWatchlistItemClicked(id, slug, title, position, tag as Int, binding.titleView.text.toString(), item)
    }

    override fun onSecondaryAction(id: String, slug: String, title: String, item: Any, position: Int) {
        listener?.get()?.onWatchlistItemRemoved(id, slug, title, position, tag as Int, binding.titleView.text.toString(), item)
    }

    override fun onDismiss() {
        listener?.get()?.onWatchlistEmpty()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun <T> setupData(t: T) {
        val placeholder = t as Placeholder

        binding.titleView.text = placeholder.title

        // When the placeholder is not loaded, the row shows only a sign-in hint and returns before
        // the source is read.
        if (!placeholder.loaded) {
            // Set empty list with sign in req view
            dataLoaded = true
            val items = adapterMyKijkItems.itemModels

            // Check if we're already showing the label (view type 6 is the login-required item)
            if (items.size != 1 || items[0].getViewType() != 6) {
                val label = adapterMyKijkItems.ctx.resources.getString(R.string.mykijk_watchlist_signin_hint)
                items.clear()
                items.add(ProgramMyKijkAdapter.KijkLoginRequiredItemModel(label))
                adapterMyKijkItems.notifyDataSetChanged()
            }
            return
        }

        // A null source leaves both the adapter contents and dataLoaded unchanged.
        val source = placeholder.source as List<GetProgramsQuery.Item>?

        source?.let { watchlistItems ->
            dataLoaded = true
            val items = adapterMyKijkItems.itemModels
            // Clearing first makes a repeated call replace the row's contents instead of appending
            // to them.
            items.clear()
            val itemModels = watchlistItems.map {
                ProgramMyKijkAdapter.MyKijkItemModel(it, adapterMyKijkItems.cloudinary)
            }.toMutableList<ProgramMyKijkAdapter.BaseMyKijkItemModel>()

            // Add a button after the item row if the user has 1 item or less
            if (itemModels.size <= 1) {
                val label = adapterMyKijkItems.ctx.resources.getString(R.string.mykijk_watchlist_add_more)
                itemModels.add(ProgramMyKijkAdapter.KijkAddMoreItemModel(label))
            }
            items.addAll(itemModels)
            adapterMyKijkItems.notifyDataSetChanged()
        }
    }
}
