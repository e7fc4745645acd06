/*
 * Fills a titled home-feed section with trending programs from a GraphQL response carried in a
 * Placeholder, and reports taps on them. The binding, taqManager and trendFormatsAdapter must be
 * assigned before setupData or a tap runs, or the lateinit access throws. A tap records a manual
 * view and a click event, then goes to a weakly held listener.
 */
package nl.raltalin.kijk.ui.view.editorial

import analytics.AnalyticsEvent
import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import com.apollographql.apollo.api.Response
import java.lang.ref.WeakReference
import nl.raltalin.kijk.common.resetMargins
import nl.raltalin.kijk.databinding.HomeTrendingViewBinding
import nl.raltalin.kijk.graphql.GetTrendingProgramsQuery
import nl.raltalin.kijk.graphql.type.ProgramType
import nl.raltalin.kijk.listeners.EditorialTrendingViewListener
import nl.raltalin.kijk.ui.adapter.TrendingProgramsAdapter
import nl.raltalin.kijk.ui.home.Placeholder
import nl.raltalin.kijk.ui.home.PlaceholderViewItem
import nl.raltalin.kijk.ui.home.TAQManagerHome
import nl.raltalin.kijk.util.convertJsonToStringMap
import tracking.recordManualView
import tracking.track2

class EditorialTrendingView(context: Context) : LinearLayout(context), TrendingProgramsAdapter.OnFormatSelectedListener, PlaceholderViewItem {
    lateinit var binding: HomeTrendingViewBinding
    lateinit var taqManager: TAQManagerHome
    private var listener: WeakReference<EditorialTrendingViewListener>? = null

    private var dataLoaded: Boolean = false


    override fun onFormatSelected(
        id: String,
        title: String,
        url: String,
        imageUrl: String,
        programType: ProgramType,
        metadata: Any,
        itemIndex: Int
    ) {
        val dId = id ?: ""
        val dImageUrl = imageUrl ?: ""

        val taq = taqManager.taq
        val sectionTitle = binding.titleView.text.toString()
        // The view's tag must hold an Int, or the cast throws; tag 0 gives section index 1.
        val sIndex = tag as Int + 1

        // Keys from metadata are added last, so a metadata key named c_section_id would replace
        // "trending".
        taq.recordManualView(mapOf(
            Pair(
                "c_section_id",
                "trending"
            ),
            Pair("c_section_index", sIndex),
            Pair("c_section_item_id", itemIndex + 1)

        ) + metadata.convertJsonToStringMap(), false, false)

        // The event's last value is the one-based position, so itemIndex 0 is sent as "1".
        taq.track2(
            AnalyticsEvent(
                "content_listing_click",
                "content_listing",
                sectionTitle.lowercase(),
                "${itemIndex + 1}"
            )
        )


        // If no listener was set or it has been collected, the tap is tracked but goes no further.
        listener?.get()?.onTrendingClicked(dId, title, url, dImageUrl, programType)
    }

    override fun release() {
        resetMargins(this)
    }

    /**
     * This stays false until setupData receives a non-empty program list.
     */
    override fun isAttached(): Boolean = dataLoaded

    fun setListener(trendingViewListener: WeakReference<EditorialTrendingViewListener>?) {
        listener = trendingViewListener
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun <T> setupData(data: T) {
        (data as Placeholder).let {
            binding.titleView.text = it.title

            // If the response data or its trending list is null or empty, the adapter is left
            // unchanged.
            val tPrograms = (it.source as Response<GetTrendingProgramsQuery.Data>).data?.trendingPrograms

            tPrograms?.let { pItems ->
                if(pItems.isNotEmpty()) {
                    dataLoaded = true
                    trendFormatsAdapter.items = pItems
                    trendFormatsAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    lateinit var trendFormatsAdapter: TrendingProgramsAdapter
}
