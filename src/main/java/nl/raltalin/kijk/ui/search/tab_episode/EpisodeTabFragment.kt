/*
 * Shows the episode tab of search results. It builds its view binding by hand, injects an
 * EpisodeTabAdapter and TAQManagerSearch, and puts the adapter in a grid where the header row
 * spans the full width. The episode list is read from the fragment arguments on every onResume and
 * cleared on onPause, so the adapter holds data only while the fragment is resumed. On tablets the
 * orientation callbacks switch the grid to three columns in portrait and four in landscape. Taps
 * reach onEpisodeSelected through the adapter's weak fragment reference; it records a search click
 * and opens the format details screen.
 */
package nl.raltalin.kijk.ui.search.tab_episode

import playback.PlaybackState2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewbinding.ViewBindings

import java.lang.ref.WeakReference

import javax.inject.Inject

import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.databinding.FragmentEpisodeTabBinding
import nl.raltalin.kijk.model.SearchEpisode
import nl.raltalin.kijk.ui.activity.BaseActivity
import nl.raltalin.kijk.ui.formatdetails.FormatDetailsFragment
import nl.raltalin.kijk.ui.fragment.BaseFragment
import nl.raltalin.kijk.ui.search.TAQManagerSearch
import nl.raltalin.kijk.ui.search.listeners.OnSearchEpisodeSelectedListener

class EpisodeTabFragment : BaseFragment(), OnSearchEpisodeSelectedListener {
    /**
     * Non-null only between onCreateView and onDestroyView; the binding!! reads elsewhere depend
     * on being called inside that window.
     */
    private var binding: FragmentEpisodeTabBinding? = null

    @Inject
    lateinit var episodeAdapter: EpisodeTabAdapter

    @Inject
    lateinit var taqManager: TAQManagerSearch

    /**
     * Only tablets get a new layout manager; phones keep the single-column grid set in
     * onViewCreated.
     */
    override fun onLandscape() {
        val handleLandscapeSetup = { fragmentActivity: FragmentActivity ->
            val isTablet = (fragmentActivity as BaseActivity).isTablet
            if (isTablet) {
                val recyclerView = binding!!.recyclerView
                val layoutManager = GridLayoutManager(fragmentActivity, 4)

                layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return when (episodeAdapter.getItemViewType(position)) {
                            // Result rows take one cell, while the header takes spanCount cells
                            // and so fills a whole row of four.
                            TYPE_RESULT -> 1
                            else -> layoutManager.spanCount
                        }
                    }
                }

                recyclerView.layoutManager = layoutManager
            }
        }

        activity?.let(handleLandscapeSetup)
    }

    override fun onPortrait() {
        val handlePortraitSetup = { fragmentActivity: FragmentActivity ->
            val isTablet = (fragmentActivity as BaseActivity).isTablet
            if (isTablet) {
                val recyclerView = binding!!.recyclerView
                // Same span rules as landscape, with three columns.
                val layoutManager = GridLayoutManager(fragmentActivity, 3)

                layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return when (episodeAdapter.getItemViewType(position)) {
                            TYPE_RESULT -> 1
                            else -> layoutManager.spanCount
                        }
                    }
                }

                recyclerView.layoutManager = layoutManager
            }
        }

        activity?.let(handlePortraitSetup)
    }

    override fun onEpisodeSelected(episode: SearchEpisode, position: Int) {
        // The block runs only while the fragment is attached, which the resources lookup inside it
        // needs.
        context?.let {
            taqManager.trackSearchClick(
                episode.metadata,
                2,
                position,
                resources.getString(R.string.search_tracking_header_episodes)
            )

            // Tracking is sent even when guid is null, but navigation happens only when the
            // episode has a guid.
            episode.guid?.let { episodeId ->
                val formatId = episode.formatData.formatId

                val navBarItem = "Zoeken"

                // The saved watch progress becomes the playhead, with 0.0 when there is none, and
                // the details screen is told to start in the PLAYING state.
                val currentPlayheadTime = (episode.progress ?: 0.0)
                val episodeTitle = episode.title ?: ""
                val formatName = episode.formatData.formatTitle
                val formatSlug = episode.formatData.slug

                val args = FormatDetailsFragment.createBundle(
                    formatId,
                    formatSlug,
                    navBarItem,
                    formatName,
                    episodeTitle,
                    episodeId,
                    currentPlayheadTime,
                    PlaybackState2.PLAYING
                )
                findNavController().navigate(R.id.show_format_details_fragment, args)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let {
            val episodeAdapterCorrected = episodeAdapter.apply {
                // Set here so row taps can reach onEpisodeSelected; being weak, it does not keep
                // this fragment alive.
                fragmentRef = WeakReference(this@EpisodeTabFragment)
            }

            val recyclerView = binding!!.recyclerView
            val existingAnimator = recyclerView.itemAnimator

            (existingAnimator as SimpleItemAnimator).supportsChangeAnimations = false

            // Starts with one column; on tablets onLandscape and onPortrait may replace this
            // manager.
            val layoutManager = GridLayoutManager(it, 1)

            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when (episodeAdapterCorrected.getItemViewType(position)) {
                        TYPE_RESULT -> 1
                        else -> layoutManager.spanCount
                    }
                }
            }

            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = episodeAdapterCorrected
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_episode_tab, container, false)
        // A missing RecyclerView fails at once with its resource name instead of failing later
        // through binding!!.
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, 2131428802)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131428802))
        binding = FragmentEpisodeTabBinding(view as ConstraintLayout, recyclerView)
        // Injection happens here, before onViewCreated and the orientation callbacks read
        // episodeAdapter.
        KijkApp.appComponent.injectEpisodeTabFragment(this)

        return binding!!.root
    }

    override fun onResume() {
        super.onResume()
        // If the argument is missing, the adapter keeps its current list, which onPause has
        // already emptied.
        arguments?.let { bundle ->
            val resultList = bundle.getParcelableArrayList<SearchEpisode>("SEARCH_RESULT_EPISODES_TAG")

            resultList?.let { result ->
                episodeAdapter.apply {
                    episodes = result
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun onPause() {
        // The list is cleared before super.onPause, so a paused tab shows only the header until
        // onResume reloads the arguments.
        episodeAdapter.apply {
            episodes = emptyList()
            notifyDataSetChanged()
        }

        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping the binding releases the view hierarchy, while the fragment itself may live on.
        binding = null
    }

    companion object {
        /**
         * Must equal the adapter's episode row view type, which is 1.
         */
        private const val TYPE_RESULT = 1
    }
}
