/*
 * Shows one filtered segment of a format page, either clips or episodes, in a grid, with a shimmer
 * skeleton until the first page arrives. The constructor inflates the layout and builds the
 * binding by hand. It also wires an endless-scroll listener that forwards page requests to the
 * weakly held SegmentListener, and builds skeletons sized for phone or tablet. The host assigns
 * clipAdapter and episodeAdapter, calls setSegmentListener and refreshSkeleton, then calls
 * showData first with startIndex 0 and later with the grown list and the index where new items
 * begin. On tablets, setOrientation switches the grid between 3 and 4 columns.
 */
package nl.raltalin.kijk.ui.view

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.facebook.shimmer.ShimmerFrameLayout
import java.lang.ref.WeakReference
import nl.raltalin.kijk.R
import nl.raltalin.kijk.databinding.FragmentFormatSegmentBinding
import nl.raltalin.kijk.databinding.SkeletonShimmerLayoutBinding
import nl.raltalin.kijk.model.BaseSegmentData
import nl.raltalin.kijk.model.Clip
import nl.raltalin.kijk.model.Episode
import nl.raltalin.kijk.model.EpisodeAdapterItem
import nl.raltalin.kijk.ui.activity.BaseActivity
import nl.raltalin.kijk.ui.adapter.EndlessScrollEventListener
import nl.raltalin.kijk.ui.adapter.FormatClipsAdapter
import nl.raltalin.kijk.ui.adapter.FormatEpisodesAdapter

class FilteredSegment : FrameLayout {

    /**
     * Both adapters are lateinit. setSegmentListener touches both, and showData touches the one
     * for its type, so they must be assigned first or those calls throw
     * UninitializedPropertyAccessException.
     */
    lateinit var clipAdapter: FormatClipsAdapter
    lateinit var episodeAdapter: FormatEpisodesAdapter

    private val binding: FragmentFormatSegmentBinding
    /**
     * Holds the type passed to the last showData call, and stays null until the first call.
     */
    var segmentType: FormatSegmentType? = null
    /**
     * Weak handle to the endless-scroll listener; once the constructor adds the listener, the
     * RecyclerView's scroll-listener list holds it strongly.
     */
    val listenerRef: WeakReference<EndlessScrollEventListener>
    /**
     * The listener property, setSegmentListener and the load-more callback all share this
     * reference; when it is unset or its target was collected, events are dropped.
     */
    private var segmentListenerRef: WeakReference<SegmentListener>? = null

    /** The page's listener; the page clears it when its view goes. */
    var listener: SegmentListener?
        get() = segmentListenerRef?.get()
        set(value) { segmentListenerRef = value?.let { WeakReference(it) } }

    /**
     * Depending on isTablet, either the phone skeleton or both tablet skeletons are built, so the
     * others stay null.
     */
    private var phoneSkeleton: LinearLayout? = null
    private var portraitSkeleton: NestedScrollView? = null
    private var landscapeSkeleton: NestedScrollView? = null

    /**
     * Each lookup stores its id in id first. When a view is missing, control falls out of the
     * nested checks with that id, and the exception at the end names the view that was not found.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.fragment_format_segment, this, false)
        addView(view)

        var id = 2131428167
        val skeletonView = ViewBindings.findChildViewById<View>(view, id)
        if (skeletonView != null) {
            val skeletonBinding = SkeletonShimmerLayoutBinding(skeletonView as ShimmerFrameLayout)
            // The inflated root must be a LinearLayout, or this cast throws.
            val root = view as LinearLayout
            id = 2131428773
            val container = ViewBindings.findChildViewById<RelativeLayout>(view, id)
            if (container != null) {
                id = R.id.recycler_view
                val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, id)
                if (recyclerView != null) {
                    binding = FragmentFormatSegmentBinding(root, skeletonBinding, container, recyclerView)
                    // The grid starts with one span; on tablets, setOrientation later raises it to
                    // 3 or 4.
                    val layoutManager = GridLayoutManager(context, 1)
                    binding.recyclerView.layoutManager = layoutManager
                    listenerRef = WeakReference<EndlessScrollEventListener>(object :
                        EndlessScrollEventListener(layoutManager) {
                        // The call is posted to the view, so the listener runs after the current
                        // scroll callback instead of inside it. The listener is read when the post
                        // runs, so a later setSegmentListener still takes effect.
                        override fun onLoadMore(page: Int, view: RecyclerView) {
                            view?.post {
                                segmentListenerRef?.get()?.onLoadMore(page)
                            }
                        }
                    })
                    listenerRef.get()?.let { binding.recyclerView.addOnScrollListener(it) }

                    // The context must be a BaseActivity or this cast throws ClassCastException;
                    // the same holds in setOrientation, refreshSkeleton and showData.
                    val baseActivity = (context as BaseActivity)
                    if (baseActivity.isTablet()) {
                        // Tablets get two grid skeletons, 3 columns for portrait and 4 for
                        // landscape, matching the span counts that setOrientation sets;
                        // refreshSkeleton picks one by the current orientation.
                        portraitSkeleton = baseActivity.skeletonUtils.createSkeletonGrid(
                            context,
                            R.layout.skeleton_tile_clip,
                            3,
                            null
                        )
                        landscapeSkeleton = baseActivity.skeletonUtils.createSkeletonGrid(
                            context,
                            R.layout.skeleton_tile_clip,
                            4,
                            null
                        )
                    } else {
                        // Phones get a single-column skeleton container, which is cast to
                        // LinearLayout and used by refreshSkeleton.
                        phoneSkeleton = baseActivity.skeletonUtils.createSkeletonContainer(
                            context,
                            1,
                            R.layout.skeleton_tile_clip,
                            resources.getDimension(R.dimen.list_item_narrow_skeleton_margin_tablet).toInt()
                        ) as LinearLayout
                    }

                    // On tablets, the container's layout params are replaced with match-parent
                    // LinearLayout params that carry a start margin.
                    if (baseActivity.isTablet()) {
                        val params = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        params.setMargins(resources.getDimensionPixelSize(R.dimen.list_item_narrow_skeleton_margin_tablet),0,0,0)
                        container.layoutParams = params
                    }
                    // Returning here skips the exception, which is reached only when a lookup
                    // returned null.
                    return
                }
            }
        }
        val name = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: ".plus(name))
    }

    /**
     * Only tablets react: orientation 0 gives 3 columns and any other value gives 4. Phones keep
     * the single span.
     */
    fun setOrientation(orientation: Int) {
        if ((context as BaseActivity).isTablet()) {
            if (orientation == 0) {
                setRecyclerViewSpanCount(3)
            } else {
                setRecyclerViewSpanCount(4)
            }
        }
    }

    private fun setRecyclerViewSpanCount(spancount: Int) {
        (binding.recyclerView.layoutManager as GridLayoutManager).spanCount = spancount
    }

    enum class FormatSegmentType {
        CLIP,
        EPISODE,
        BANNER,
        FILM
    }

    /**
     * Picks the skeleton for the device and for the orientation in resources.configuration, then
     * passes it with the shimmer layout and the list to skeletonUtils.showShimmer. With a null
     * context, nothing happens.
     */
    fun refreshSkeleton() {
        context?.let {
            val baseActivity = (it as BaseActivity)
            if (baseActivity.isTablet()) {
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    baseActivity.skeletonUtils.showShimmer(
                        binding.skeletonShimmer.shimmerLayout,
                        landscapeSkeleton,
                        binding.recyclerView
                    )
                } else {
                    baseActivity.skeletonUtils.showShimmer(
                        binding.skeletonShimmer.shimmerLayout,
                        portraitSkeleton,
                        binding.recyclerView
                    )
                }
            } else {
                baseActivity.skeletonUtils.showShimmer(
                    binding.skeletonShimmer.shimmerLayout,
                    phoneSkeleton,
                    binding.recyclerView
                )
            }
        }
    }

    /**
     * data is the whole list so far, and startIndex is the position of its first new item. For
     * example, with 20 rows shown and 40 passed at startIndex 20, 20 rows are reported inserted at
     * position 20. Only startIndex 0 attaches the adapter and calls showContent to leave the
     * skeleton, so the first call must use 0.
     */
    fun showData(data: List<Any>, segmentType: FormatSegmentType, startIndex: Int) {
        this.segmentType = segmentType

        when (segmentType) {
            FormatSegmentType.BANNER -> {
                // Nothing is shown for banners
            }
            FormatSegmentType.CLIP -> {
                if (startIndex == INITIAL_INDEX) {
                    binding.recyclerView.setHasFixedSize(true)
                    binding.recyclerView.adapter = clipAdapter
                    context?.let {
                        (it as BaseActivity).skeletonUtils.showContent(
                            binding.skeletonShimmer.shimmerLayout,
                            binding.recyclerView
                        )
                    }
                }

                // The clip list is assigned as passed rather than copied, so the adapter and the
                // caller share it.
                clipAdapter.items = data as List<BaseSegmentData>
                clipAdapter.notifyItemRangeInserted(
                    startIndex,
                    data.size - startIndex
                )
            }
            FormatSegmentType.EPISODE -> {
                if (startIndex == INITIAL_INDEX) {
                    binding.recyclerView.setHasFixedSize(true)
                    binding.recyclerView.adapter = episodeAdapter
                    context?.let {
                        (it as BaseActivity).skeletonUtils.showContent(
                            binding.skeletonShimmer.shimmerLayout,
                            binding.recyclerView
                        )
                    }
                }

                // A trailing null entry is the loading placeholder; drop it before new data arrives
                if (episodeAdapter.episodes.isNotEmpty() && episodeAdapter.episodes.lastOrNull() == null) {
                    // The placeholder is removed and reported before the new list is set, so the
                    // adapter's count stays in step. For example, 21 entries with a null last
                    // entry become 20 before the range insert.
                    var index = episodeAdapter.episodes.size - 1
                    episodeAdapter.episodes.removeAt(index)
                    val activity = episodeAdapter.ctx as? Activity
                    val recyclerView = activity?.findViewById<RecyclerView>(R.id.recycler_view)
                    // If the activity's recycler_view has a GridLayoutManager, the adapter gets a
                    // full refresh; any other manager, or no view at all, gets a single removal
                    // notice.
                    if (recyclerView?.layoutManager is GridLayoutManager) {
                        episodeAdapter.notifyDataSetChanged()
                    } else {
                        episodeAdapter.notifyItemRemoved(index)
                    }
                }

                // The episodes are copied into a new ArrayList, so the adapter can remove its own
                // placeholder entries without touching the caller's list.
                episodeAdapter.episodes = ArrayList(data as List<EpisodeAdapterItem?>)
                episodeAdapter.notifyItemRangeInserted(
                    startIndex,
                    data.size - startIndex
                )
            }
            FormatSegmentType.FILM -> {
                // Nothing is shown for films
            }
        }
    }

    /**
     * Sets the same weak reference on both adapters and on this view, which the listener property
     * setter does not do. Both adapters must be initialised before this call.
     */
    fun setSegmentListener(listener: WeakReference<SegmentListener>) {
        episodeAdapter.recyclerRef = listener
        clipAdapter.recyclerRef = listener
        segmentListenerRef = listener
    }

    /**
     * Returns the stored weak reference itself, not its target.
     */
    val segmentListener: WeakReference<SegmentListener>?
        get() = segmentListenerRef

    interface SegmentListener {
        fun onTitleSelected(title: String?)
        fun onItemClicked(item: BaseSegmentData, position: Int)
        fun onLoadMore(page: Int)
    }

    companion object {
        /**
         * The startIndex value that marks a first load in showData.
         */
        private const val INITIAL_INDEX = 0
    }
}
