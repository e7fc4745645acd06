/*
 * Builds the overview tab of a format page: a vertical scroll view with horizontal episode and
 * clip lists, two shimmer placeholders, and a container for editorial rows and highlighted
 * sections. The constructor binds the views by hand, injects its dependencies and builds two
 * horizontal skeletons. The view then acts as the listener for its adapters, editorial rows and
 * highlighted sections. It turns each of their callbacks into a call on the weakly held
 * SegmentListener, adding analytics names, click flags and shifted indexes. setSegmentListener
 * must run after both adapters are assigned, and it wires only the rows already present in the
 * third container.
 */
package nl.raltalin.kijk.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.facebook.shimmer.ShimmerFrameLayout
import java.lang.ref.WeakReference
import javax.inject.Inject
import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.enums.HighlightedButtonTarget
import nl.raltalin.kijk.databinding.FragmentFormatOverviewSegmentBinding
import nl.raltalin.kijk.databinding.SkeletonShimmerLayoutBinding
import nl.raltalin.kijk.listeners.HighlightedSectionViewListener
import nl.raltalin.kijk.model.Clip
import nl.raltalin.kijk.model.Episode
import nl.raltalin.kijk.ui.adapter.FormatOverviewClipsAdapter
import nl.raltalin.kijk.ui.adapter.FormatOverviewEpisodesAdapter
import nl.raltalin.kijk.ui.editorial.EditorialCommon
import nl.raltalin.kijk.ui.editorial.EditorialRow
import nl.raltalin.kijk.ui.view.editorial.HighlightedSectionView
import nl.raltalin.kijk.util.SkeletonUtils

class OverviewFilteredSegment : FrameLayout, EditorialRow.OnEditorialRowClickListener,
    FormatOverviewClipsAdapter.OnAdapterClipSelectedListener,
    FormatOverviewEpisodesAdapter.OnAdapterEpisodeSelectedListener, HighlightedSectionViewListener {

    @Inject
    lateinit var editorialCommon: EditorialCommon
    @Inject
    lateinit var skeletonUtils: SkeletonUtils
    /**
     * Both adapters are lateinit, and setSegmentListener reads both, so they must be assigned
     * before that call.
     */
    lateinit var clipsAdapter: FormatOverviewClipsAdapter
    lateinit var episodesAdapter: FormatOverviewEpisodesAdapter
    val binding: FragmentFormatOverviewSegmentBinding
    /**
     * The constructor builds both skeletons as horizontal containers, one from poster tiles and
     * one from banner tiles.
     */
    private val phoneSkeleton: HorizontalScrollView
    private val tabletSkeleton: HorizontalScrollView
    /**
     * Every callback reads this at call time; when it is null or its target was collected, the
     * callback does nothing.
     */
    var listenerRef: WeakReference<SegmentListener>? = null

    /**
     * id always holds the id of the last lookup, so a missing view makes the chain fall through to
     * the exception below, which names that view. The root must be a NestedScrollView or the cast
     * throws.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.fragment_format_overview_segment, this, false)
        addView(view)

        var id: Int
        id = R.id.edt_first_skeleton
        val edtFirstSkeleton = ViewBindings.findChildViewById<ShimmerFrameLayout>(view, id)
        if (edtFirstSkeleton != null) {
            val shimmerLayout0 = SkeletonShimmerLayoutBinding(edtFirstSkeleton)
            id = R.id.edt_second_skeleton
            val edtSecondSkeleton = ViewBindings.findChildViewById<ShimmerFrameLayout>(view, id)
            if (edtSecondSkeleton != null) {
                val shimmerLayout1 = SkeletonShimmerLayoutBinding(edtSecondSkeleton)
                id = R.id.imgv_first_placeholder
                val imgvFirstPlaceholder = ViewBindings.findChildViewById<ImageView>(view, id)
                if (imgvFirstPlaceholder != null) {
                    id = R.id.imgv_second_placeholder
                    val imgvSecondPlaceholder = ViewBindings.findChildViewById<ImageView>(view, id)
                    if (imgvSecondPlaceholder != null) {
                        id = R.id.lnly_first_container
                        val lnlyFirstContainer = ViewBindings.findChildViewById<LinearLayout>(view, id)
                        if (lnlyFirstContainer != null) {
                            id = R.id.lnly_second_container
                            val lnlySecondContainer = ViewBindings.findChildViewById<LinearLayout>(view, id)
                            if (lnlySecondContainer != null) {
                                id = R.id.lnly_third_container
                                val lnlyThirdContainer = ViewBindings.findChildViewById<LinearLayout>(view, id)
                                if (lnlyThirdContainer != null) {
                                    val nsvOverview = view as NestedScrollView
                                    id = R.id.rcvw_clips
                                    val rcvwClips = ViewBindings.findChildViewById<RecyclerView>(view, id)
                                    if (rcvwClips != null) {
                                        id = R.id.rcvw_episodes
                                        val rcvwEpisodes = ViewBindings.findChildViewById<RecyclerView>(view, id)
                                        if (rcvwEpisodes != null) {
                                            // The scroll view is passed twice, once as the binding
                                            // root and once as its own field.
                                            binding = FragmentFormatOverviewSegmentBinding(
                                                nsvOverview,
                                                shimmerLayout0,
                                                shimmerLayout1,
                                                lnlyFirstContainer,
                                                lnlySecondContainer,
                                                lnlyThirdContainer,
                                                nsvOverview,
                                                rcvwClips,
                                                rcvwEpisodes
                                            )

                                            // Injection must come before the skeleton calls,
                                            // because skeletonUtils is lateinit and stays unset
                                            // until this line.
                                            KijkApp.appComponent.injectOverviewFilteredSegment(this)
                                            phoneSkeleton = skeletonUtils.createSkeletonContainer(
                                                context,
                                                LinearLayout.HORIZONTAL,
                                                R.layout.list_item_skeleton_poster
                                            ) as HorizontalScrollView
                                            tabletSkeleton = skeletonUtils.createSkeletonContainer(
                                                context,
                                                LinearLayout.HORIZONTAL,
                                                R.layout.list_item_skeleton_banner
                                            ) as HorizontalScrollView
                                            // Both the episode list and the clip list scroll
                                            // horizontally.
                                            rcvwEpisodes.layoutManager =
                                                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                                            rcvwClips.layoutManager =
                                                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                                            return
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val name = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: ".plus(name))
    }

    /**
     * For adapter tile selection, type is shifted by one before it is passed as indexStart, so
     * type 0 arrives as 1. isConnected is false, and the lowercased clip analytics name goes in
     * the request URL slot.
     */
    override fun onClipSelected(clip: Clip, index: Int, type: Int) {
        listenerRef?.get()?.let { listener ->
            val text = resources.getString(R.string.analytics_tile_name_clip)
            listener.onClipSelected(clip, false, index, type + 1, text.lowercase())
        }
    }

    /**
     * Works like onClipSelected, but uses the programme analytics name for episodes.
     */
    override fun onEpisodeSelected(episode: Episode, index: Int, type: Int) {
        listenerRef?.get()?.let { listener ->
            val text = resources.getString(R.string.analytics_tile_name_programma)
            listener.onEpisodeSelected(episode, false, index, type + 1, text.lowercase())
        }
    }

    /**
     * Editorial row clicks pass their own indexes and source unchanged, with isConnected true,
     * unlike the adapter path above.
     */
    override fun onClipClicked(clip: Clip, parentIndex: Int, index: Int, source: String?) {
        listenerRef?.get()?.onClipSelected(clip, true, parentIndex, index, source)
    }

    override fun onEpisodeClicked(episode: Episode, parentIndex: Int, index: Int, source: String?) {
        listenerRef?.get()?.onEpisodeSelected(episode, true, parentIndex, index, source)
    }

    /**
     * Only title, programName and format reach the listener; both indexes and source are dropped.
     */
    override fun onProgramClicked(
        index: Int, parentIndex: Int, title: String?, programName: String?,
        format: String?, source: String?
    ) {
        listenerRef?.get()?.onHighlightClicked(title, programName, format)
    }

    /**
     * The three strings are passed in order to onFilmSelected, whose parameters are named filmId,
     * filmUrl and filmTitle; both indexes and source are dropped.
     */
    override fun onFilmClicked(
        index: Int,
        parentIndex: Int,
        title: String?,
        programName: String?,
        format: String?,
        source: String?
    ) {
        listenerRef?.get()?.onFilmSelected(title, programName, format)
    }

    /**
     * Clears the selected item of every [EditorialRow] whose tag differs from the given programGuid.
     */
    fun resetRowsExcept(programGuid: Int?) {
        // Rows are matched by comparing their view tag with programGuid through equals, so a row
        // is kept only if its tag is an Int of the same value. For example, tag 7 with programGuid
        // 7 keeps its selection, while a String tag "7" is cleared. A null programGuid keeps only
        // rows with a null tag, and children that are not EditorialRow are skipped.
        val childCount = binding.lnlyThirdContainer.childCount
        for (i in 0 until childCount) {
            val child = binding.lnlyThirdContainer.getChildAt(i)
            if (child is EditorialRow) {
                if (!child.tag.equals(programGuid)) {
                    // In both the episode and clip adapters, the held holder's indicator is hidden
                    // before the holder and guid are cleared, so no tile in the row stays marked.
                    child.episodesAdapter.selectedHolder?.selectionIndicator?.visibility = View.INVISIBLE
                    child.episodesAdapter.selectedHolder = null
                    child.episodesAdapter.selectedGuid = null
                    child.clipsAdapter.selectedHolder?.selectionIndicator?.visibility = View.INVISIBLE
                    child.clipsAdapter.selectedHolder = null
                    child.clipsAdapter.selectedGuid = null
                }
            }
        }
    }

    /**
     * An index of -1 appends the section to the end of the third container; any other value
     * inserts it at that child position and shifts later children down. The section reports to
     * this view directly, so setSegmentListener does not need to wire it.
     */
    fun addSectionView(highlightedSectionEditorialItem: EditorialCommon.HighlightedSectionEditorialItem, index: Int) {
        val highlightedSectionView = HighlightedSectionView(context)
        highlightedSectionView.setLandscapeConstraints(highlightedSectionEditorialItem.sectionType)
        highlightedSectionView.setupEditorialSectionData(highlightedSectionEditorialItem)
        highlightedSectionView.setListener(WeakReference(this))
        if (index == -1) {
            binding.lnlyThirdContainer.addView(highlightedSectionView);
        } else {
            binding.lnlyThirdContainer.addView(highlightedSectionView, index);
        }
    }

    /**
     * The web URL and button target are passed straight to the page.
     */
    override fun onHighlightedButtonClicked(webUrl: String, buttonTarget: HighlightedButtonTarget) {
        listenerRef?.get()?.onButtonClicked(webUrl, buttonTarget)
    }

    override fun onSectionSelected(title: String, index: Int, editorialRowType: EditorialRow.Type?) {
        // Program rows are skipped. All other rows, including those with a null type, open see-all
        // with an empty request URL and isClip true.
        if (editorialRowType != EditorialRow.Type.PROGRAMS) {
            listenerRef?.get()?.onSeeAllClicked(title, "", true)
        }
    }


    /**
     * Stores the reference, then gives the first two containers click handlers that open see-all
     * with the programme or clip analytics name and isClip false.
     */
    fun setSegmentListener(listener: WeakReference<SegmentListener>) {
        listenerRef = listener
        binding.lnlyFirstContainer.setOnClickListener {
            listenerRef?.get()?.onSeeAllClicked(
                resources.getString(R.string.analytics_tile_name_programma),
                "",
                false
            )
        }
        binding.lnlySecondContainer.setOnClickListener {
            listenerRef?.get()?.onSeeAllClicked(
                resources.getString(R.string.analytics_tile_name_clip),
                "",
                false
            )
        }
        // Only the children present now are wired, and an EditorialRow with a null type makes the
        // !! throw. EditorialRow children added after this call are not wired by this loop.
        for (i in 0 until binding.lnlyThirdContainer.childCount) {
            with(binding.lnlyThirdContainer.getChildAt(i)) {
                if (this is EditorialRow) {
                    setClickListener(
                        WeakReference<EditorialRow.OnEditorialRowClickListener>(this@OverviewFilteredSegment),
                        type!!
                    )
                } else if (this is HighlightedSectionView) {
                    setListener(WeakReference<HighlightedSectionViewListener>(this@OverviewFilteredSegment))
                }
            }
        }
        // Each adapter gets only a weak reference to this view, so the view can be collected while
        // an adapter still exists.
        episodesAdapter.viewRef =
            WeakReference<FormatOverviewEpisodesAdapter.OnAdapterEpisodeSelectedListener?>(this)
        clipsAdapter.viewRef =
            WeakReference<FormatOverviewClipsAdapter.OnAdapterClipSelectedListener?>(this)
    }

    /**
     * Implemented by the page; every call here arrives through listenerRef, with indexes and flags
     * already set by the callbacks above.
     */
    interface SegmentListener {
        fun onClipSelected(clip: Clip, isConnected: Boolean, currentIndex: Int, indexStart: Int, requestUrl: String?)
        fun onSeeAllClicked(title: String, requestUrl: String?, isClip: Boolean)
        fun onEpisodeSelected(item: Episode, isConnected: Boolean, currentIndex: Int, indexStart: Int, requestUrl: String?)
        fun onHighlightClicked(highlightedTitle: String?, programName: String?, format: String?)
        fun onFilmSelected(filmId: String?, filmUrl: String?, filmTitle: String?)
        fun onButtonClicked(action: String, highlightedButtonTarget: HighlightedButtonTarget)
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
