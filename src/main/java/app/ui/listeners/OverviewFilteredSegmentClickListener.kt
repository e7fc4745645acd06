/*
 * On click, passes two resource strings and false to the segment's listener, with the second
 * string lowercased. Nothing happens if listenerRef is null or its get() returns null.
 */
package app.ui.listeners

import android.view.View

import nl.raltalin.kijk.ui.view.OverviewFilteredSegment

class OverviewFilteredSegmentClickListener(private val segment: OverviewFilteredSegment, private val variant: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (variant) {
            // Variant 0 reads named string resources. Any other variant reads the numeric resource
            // IDs directly.
            0 -> segment.listenerRef?.get()?.onSeeAllClicked(segment.resources.getString(nl.raltalin.kijk.R.string.segment_see_all_button), segment.resources.getString(nl.raltalin.kijk.R.string.no_analytics_filter_see_all).lowercase(), false)
            else -> segment.listenerRef?.get()?.onSeeAllClicked(segment.resources.getString(2132082998), segment.resources.getString(2132083003).lowercase(), false)
        }
    }
}
