/*
 * Shows a titled, collapsible row of programs for one date from a placeholder's GraphQL response,
 * and the placeholder's opened flag decides whether the list is shown and the header is clickable.
 * Program taps, format taps and the view-all call from the injected adapter go to a weakly held
 * parent listener together with the row's title, and taps also carry its Int tag. The binding and
 * adapter must be set before setupData, and tag must hold an Int before taps.
 */
package nl.raltalin.kijk.ui.view.editorial

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import com.apollographql.apollo.api.Response
import java.lang.ref.WeakReference
import javax.inject.Inject
import nl.raltalin.kijk.common.resetMargins
import nl.raltalin.kijk.common.setVisibleOrGone
import nl.raltalin.kijk.databinding.HomeMissedOutViewBinding
import nl.raltalin.kijk.graphql.GetProgramsByDateQuery
import nl.raltalin.kijk.listeners.EditorialMissedOutViewListener
import nl.raltalin.kijk.model.FormatData
import nl.raltalin.kijk.model.FormatEpisodeData
import nl.raltalin.kijk.ui.adapter.ProgramsByDateAdapter
import nl.raltalin.kijk.ui.home.Placeholder
import nl.raltalin.kijk.ui.home.PlaceholderViewItem

class EditorialMissedOutView(context: Context) : LinearLayout(context),
    PlaceholderViewItem,
    ProgramsByDateAdapter.ProgramsByDateListener {

    lateinit var binding: HomeMissedOutViewBinding
    private var listener: WeakReference<EditorialMissedOutViewListener>? = null
    /**
     * Only setupData sets it, and only to true when a non-empty list arrives; nothing here clears
     * it.
     */
    private var hasContent: Boolean = false

    @Inject
    lateinit var adapterMissedOut: ProgramsByDateAdapter

    override fun release() {
        resetMargins()
    }

    override fun isAttached(): Boolean {
        return hasContent
    }

    fun setListener(missedOutViewListener: WeakReference<EditorialMissedOutViewListener>?) {
        this.listener = missedOutViewListener
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun <T> setupData(data: T) {
        val placeholder = data as Placeholder
        /** set title */
        binding.titleView.text = placeholder.title
        /** set data */
        binding.container.setVisibleOrGone(placeholder.opened)
        binding.headerView.isClickable = placeholder.opened
        val response = placeholder.source as Response<GetProgramsByDateQuery.Data>
        // Only the first date group's items are shown, and any further groups in the response are
        // ignored. A null or empty result keeps the previous adapter items.
        val items = response.data?.programsByDate?.firstOrNull()?.items
        if (!items.isNullOrEmpty()) {
            hasContent = true
            adapterMissedOut.items = items
            adapterMissedOut.notifyDataSetChanged()
        }
    }

    /**
     * Passes the adapter's values on with position moved ahead of the row's tag and title, which
     * is a different order from the one the adapter uses.
     */
    override fun onProgramSelected(
        epgId: String,
        epgTitle: String,
        epgImage: String,
        extras: Any?,
        position: Int
    ) {
        /** notify parent listener */
        listener?.get()?.onMissedOutItemAction(
            epgId,
            epgTitle,
            epgImage,
            position,
            tag as Int,
            binding.titleView.text.toString(),
            extras
        )
    }

    /** The row's "view all" link: the parent opens the missed-out page. */
    fun onViewAllClicked() {
        // Sends the title as currently displayed, so it reflects the last setupData.
        listener?.get()?.onMissedOutError(binding.titleView.text.toString())
    }

    override fun onFormatSelected(
        formatData: FormatData,
        episodeData: FormatEpisodeData?,
        extras: Any?,
        position: Int
    ) {
        /** notify parent listener */
        listener?.get()?.onMissedOutEpisodeClicked(
            formatData,
            episodeData,
            position,
            tag as Int,
            binding.titleView.text.toString(),
            extras
        )
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
