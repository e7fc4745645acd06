/*
 * Composite view that inflates a filter header above a segment list and wires them together.
 * Clicks on the header toggle its expansion, and filter selections reach a weakly held
 * SegmentListener as an id only. During construction it also builds a one-row skeleton list and
 * attaches a shimmer skeleton to the filter area through the hosting context's skeleton manager,
 * so the context must implement ShimmerHost.
 */
package nl.raltalin.kijk.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.common.core.adapter.SegmentAdapter
import app.common.core.base.ShimmerHost
import app.common.core.model.Segment
import app.common.core.util.createSkeletonList
import com.facebook.shimmer.ShimmerFrameLayout
import java.lang.ref.WeakReference
import nl.raltalin.kijk.R

class FilteredSegment @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), View.OnClickListener {

    lateinit var segmentList: RecyclerView
    var filterView: FilterView
    var segmentShimmer: ShimmerFrameLayout? = null
    var filterShimmer: ShimmerFrameLayout? = null

    lateinit var skeletonContainer: LinearLayout

    var adapter: SegmentAdapter? = null

    /**
     * Held weakly, so this view does not keep the listener alive; once the listener is collected,
     * filter callbacks are dropped.
     */
    private var segmentListener: WeakReference<SegmentListener>? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_format_segment, this, true)

        filterView = view.findViewById(R.id.fvSegmentList)
        segmentList = view.findViewById(R.id.rvSegmentList)

        filterView.setOnClickListener(this)
        filterView.setListener(object : FilterView.FilterListener {
            override fun onFilterSelected(filterParam: String, op: Boolean) {
                // The op flag is not passed on; only the filter param reaches the listener.
                segmentListener?.get()?.onFilterChanged(filterParam)
            }
        })

        this.filterShimmer = filterView.findViewById(R.id.ilShimmerFilter)
        this.segmentShimmer = view.findViewById(R.id.ilShimmerSegment)

        // Throws ClassCastException during construction if the context is not a ShimmerHost.
        skeletonContainer = (context as ShimmerHost).skeletonManager.createSkeletonList(
            context,
            1,
            R.layout.skeleton_format_list_item,
            resources.getDimension(R.dimen.spacing_semi_big).toInt()) as LinearLayout

        // This compiles because the earlier as-cast smart-casts context to ShimmerHost.
        context.skeletonManager.attach(
            filterShimmer,
            inflate(context, R.layout.skeleton_shimmer_layout, null),
            null
        )
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch.
        when (v?.id) {
            R.id.fvSegmentList -> filterView.toggleExpanded()
        }
    }

    fun setSegmentListener(listener: WeakReference<SegmentListener>) {
        this.segmentListener = listener
    }

    interface SegmentListener {
        fun onFilterChanged(id: String)

        fun onSegmentSelected(segment: Segment)
    }

    enum class SegmentType {
        CLIP,
        EPISODE,
        CHANNEL,
        BANNER
    }
}
