/*
 * Shows a titled row of free films taken straight from a placeholder's list of GraphQL items, and
 * hides its container when the list is empty. Film taps from the injected adapter are reported
 * through taqManager's taq and then passed to a weakly held parent listener, and onViewAllClicked
 * reaches the same listener. The binding and injected fields must be set before use, and tag must
 * hold the row's Int index for taps.
 */
package nl.raltalin.kijk.ui.view.editorial

import M3.a_2
import a4.AnalyticsEvent
import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import java.lang.ref.WeakReference
import javax.inject.Inject
import nl.raltalin.kijk.common.resetMargins
import nl.raltalin.kijk.common.setVisibleOrGone
import nl.raltalin.kijk.databinding.HomeGratisMovieViewBinding
import nl.raltalin.kijk.graphql.GetGratisFilmsQuery
import nl.raltalin.kijk.listeners.EditorialGratisMovieViewListener
import nl.raltalin.kijk.ui.adapter.GratisFilmsAdapter
import nl.raltalin.kijk.ui.home.Placeholder
import nl.raltalin.kijk.ui.home.PlaceholderViewItem
import nl.raltalin.kijk.ui.home.TAQManagerHome
import nl.raltalin.kijk.util.convertJsonToStringMap

class EditorialGratisMovieView(context: Context) : LinearLayout(context),
    PlaceholderViewItem,
    GratisFilmsAdapter.OnGratisFilmSelectedListener {

    lateinit var binding: HomeGratisMovieViewBinding
    private var listener: WeakReference<EditorialGratisMovieViewListener>? = null
    /**
     * Starts false, so isAttached reports true before any setupData call; after that it tracks
     * whether the latest list was empty.
     */
    private var isEmpty: Boolean = false

    @Inject
    lateinit var adapterGratisFilmsAdapter: GratisFilmsAdapter

    @Inject
    lateinit var taqManager: TAQManagerHome

    override fun release() {
        resetMargins()
    }

    override fun isAttached(): Boolean {
        return !isEmpty
    }

    fun setListener(gratisMovieViewListener: WeakReference<EditorialGratisMovieViewListener>?) {
        this.listener = gratisMovieViewListener
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun <T> setupData(data: T) {
        val placeholder = data as Placeholder
        /** set data */
        val source = (placeholder.source as List<GetGratisFilmsQuery.Item>)
        isEmpty = source.isEmpty()
        /** set title */
        binding.titleView.text = placeholder.title
        /** set visibility */
        binding.container.setVisibleOrGone(!isEmpty)
        /** set values */
        if (!isEmpty) {
            adapterGratisFilmsAdapter.items = source
            adapterGratisFilmsAdapter.notifyDataSetChanged()
        }
    }

    override fun onFilmSelected(gratisFilm: GetGratisFilmsQuery.Item, position: Int) {
        /** track event */
        a_2.T(
            taqManager.taq,
            mapOf(
                "c_section_id" to "gratis-films",
                "c_section_index" to (tag as Int + 1),
                "c_section_item_id" to (position + 1),
            ).plus(gratisFilm.metadata.convertJsonToStringMap()),
            false,
            false
        )

        val event =
            AnalyticsEvent(
                "content_listing_click",
                "content_listing",
                binding.titleView.text.toString().lowercase(),
                (position + 1).toString()
            )
        a_2.U(taqManager.taq, event)

        /** notify parent listener */
        listener?.get()?.let {
            tag as Int
            it.onGratisMovieClicked(gratisFilm)
        }
    }

    /** The row's "view all" link: the parent opens the free-films list. */
    fun onViewAllClicked() {
        listener?.get()?.onGratisMoviesLoaded()
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
