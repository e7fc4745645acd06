/*
 * Shows the combined search-results tab. Four injected RecyclerView adapters for programs,
 * episodes, clips and films are filled from the activity-scoped SearchViewModel's current
 * response, and any section whose list is empty is hidden. Each adapter gets a weak reference back
 * to this fragment, which implements the four selection listeners. A selection reports a tracking
 * click through TAQManagerSearch, then navigates to format details or film details with "Zoeken"
 * as the source label. Injection and the view-model lookup happen in onCreateView, so
 * onViewCreated depends on both already being done.
 */
package nl.raltalin.kijk.ui.search.tab_all

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import java.lang.ref.WeakReference
import javax.inject.Inject
import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.getPluralOrString
import nl.raltalin.kijk.databinding.FragmentAllTabBinding
import nl.raltalin.kijk.model.SearchClip
import nl.raltalin.kijk.model.SearchEpisode
import nl.raltalin.kijk.model.SearchFilm
import nl.raltalin.kijk.ui.films.filmdetails.FilmDetailsFragment
import nl.raltalin.kijk.ui.formatdetails.FormatDetailsFragment
import nl.raltalin.kijk.ui.search.SearchViewModel
import nl.raltalin.kijk.ui.search.TAQManagerSearch
import nl.raltalin.kijk.ui.search.listeners.OnSearchClipSelectedListener
import nl.raltalin.kijk.ui.search.listeners.OnSearchEpisodeSelectedListener
import nl.raltalin.kijk.ui.search.listeners.OnSearchFilmSelectedListener
import nl.raltalin.kijk.ui.search.listeners.OnSearchProgramSelectedListener
import nl.raltalin.kijk.ui.search.tab_all.adapter.AllTabClipAdapter
import nl.raltalin.kijk.ui.search.tab_all.adapter.AllTabEpisodeAdapter
import nl.raltalin.kijk.ui.search.tab_all.adapter.AllTabFilmAdapter
import nl.raltalin.kijk.ui.search.tab_all.adapter.AllTabProgramAdapter
import playback.PlaybackState

class AllTabFragment : Fragment(), OnSearchProgramSelectedListener, OnSearchEpisodeSelectedListener,
    OnSearchClipSelectedListener, OnSearchFilmSelectedListener {

    @Inject
    lateinit var programsAdapter: AllTabProgramAdapter

    @Inject
    lateinit var episodesAdapter: AllTabEpisodeAdapter

    @Inject
    lateinit var clipsAdapter: AllTabClipAdapter

    @Inject
    lateinit var filmsAdapter: AllTabFilmAdapter

    @Inject
    lateinit var taqManager: TAQManagerSearch

    /**
     * Set in onCreateView and cleared in onDestroyView so the fragment does not hold the view
     * hierarchy after the view is gone. The `!!` reads are only valid between those two callbacks.
     */
    private var binding: FragmentAllTabBinding? = null
    private lateinit var searchViewModel: SearchViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must run before onViewCreated reads the lateinit adapters and taqManager. Reading any of
        // them first throws UninitializedPropertyAccessException.
        KijkApp.appComponent.injectAllTabFragment(this)
        val view = inflater.inflate(R.layout.fragment_all_tab, container, false)
        binding = FragmentAllTabBinding.bind(view)

        // Scoping to the activity gives this fragment the same SearchViewModel instance as other
        // fragments of that activity, so it reads results that were already fetched.
        searchViewModel = ViewModelProvider(requireActivity())[SearchViewModel::class.java]
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val mBinding = binding!!

        mBinding.rvPrograms.adapter = programsAdapter
        mBinding.rvEpisodes.adapter = episodesAdapter
        mBinding.rvClips.adapter = clipsAdapter
        mBinding.rvFilms.adapter = filmsAdapter
        // The adapters hold the fragment only weakly as their listener, so an adapter's reference
        // alone does not stop the fragment from being collected.
        programsAdapter.viewRef = WeakReference(this)
        episodesAdapter.recyclerRef = WeakReference(this)
        clipsAdapter.recyclerRef = WeakReference(this)
        filmsAdapter.recyclerRef = WeakReference(this)

        // The response is read once, with no observer, so a value that arrives later is not shown
        // here. If the value is null, the block is skipped and the sections and header keep their
        // layout defaults.
        searchViewModel.responseLiveData.value?.let {
            if (it.programList.isEmpty()) {
                mBinding.programSection.visibility = View.GONE
            } else {
                programsAdapter.programs = it.programList
                // The whole list was replaced, so the adapter is told to rebind everything rather
                // than specific items.
                programsAdapter.notifyDataSetChanged()
                mBinding.programSection.visibility = View.VISIBLE
            }
            if (it.episodeList.isEmpty()) {
                mBinding.episodeSection.visibility = View.GONE
            } else {
                episodesAdapter.episodes = it.episodeList
                episodesAdapter.notifyDataSetChanged()
                mBinding.episodeSection.visibility = View.VISIBLE
            }

            if (it.clipList.isEmpty()) {
                mBinding.clipSection.visibility = View.GONE
            } else {
                clipsAdapter.clips = it.clipList
                clipsAdapter.notifyDataSetChanged()
                mBinding.clipSection.visibility = View.VISIBLE
            }

            if (it.filmList.isEmpty()) {
                mBinding.filmSection.visibility = View.GONE
            } else {
                filmsAdapter.films = it.filmList
                filmsAdapter.notifyDataSetChanged()
                mBinding.filmSection.visibility = View.VISIBLE
            }
            // totalResults is passed twice: once as the count and once as the value for the text.
            val searchResult = resources.getPluralOrString(
                R.plurals.search_result_header,
                R.string.search_result_header,
                it.totalResults,
                it.totalResults
            )
            mBinding.tvSearchResult.text = searchResult.toString()
        }
    }

    // Tracking section indices: 1 programs, 2 episodes, 3 clips, 4 films; positions are 1-based.
    override fun onProgramSelected(formatId: String?, slug: String?, formatTitle: String?, metadata: Map<String, Any>?, position: Int) {
        // The tracking source is the localized category label, so it follows the device language.
        val source = resources.getString(R.string.search_category_programs)
        // Adapter positions are 0-based, so the first program, at index 0, is reported as position
        // 1 in section 1.
        taqManager.trackSearchClick(metadata, 1, position + 1, source)
        val args = FormatDetailsFragment.createArguments(
            formatId,
            slug,
            "Zoeken",
            formatTitle,
            playbackState = PlaybackState.PAUSED,
        )
        // Programs open with PAUSED and pass no episode or season, unlike episodes and clips,
        // which pass a guid and PLAYING.
        findNavController().navigate(R.id.action_navigation_search_results_to_formatDetailsFragment, args)
    }

    override fun onEpisodeSelected(episode: SearchEpisode, position: Int) {
        // Returning while detached avoids the `resources` access below, which throws
        // IllegalStateException when there is no context.
        if (context == null) return
        val source = resources.getString(R.string.search_category_episodes)
        taqManager.trackSearchClick(episode.metadata, 2, position + 1, source)
        // The click is tracked before this check, so an episode without a guid is still counted
        // but does not navigate.
        val guid = episode.guid ?: return
        // A missing season becomes "" and missing progress becomes 0.0, so playback starts from
        // the beginning.
        val args = FormatDetailsFragment.createArguments(
            episode.formatData.formatId,
            episode.formatData.slug,
            "Zoeken",
            episode.formatData.formatTitle,
            episode.tvSeasonId ?: "",
            guid,
            episode.progress ?: 0.0,
            PlaybackState.PLAYING,
        )
        findNavController().navigate(R.id.action_navigation_search_results_to_formatDetailsFragment, args)
    }

    override fun onClipSelected(clip: SearchClip, position: Int) {
        val source = resources.getString(R.string.search_category_clips)
        taqManager.trackSearchClick(clip.metadata, 3, position + 1, source)
        // As with episodes, tracking has already happened when a null guid ends the method here.
        val guid = clip.guid ?: return
        // Named arguments skip the season parameter, so createArguments uses its own default for
        // it.
        val args = FormatDetailsFragment.createArguments(
            clip.formatData.formatId,
            clip.formatData.slug,
            "Zoeken",
            clip.formatData.formatTitle,
            guid = guid,
            playbackState = PlaybackState.PLAYING,
            position = clip.progress ?: 0.0
        )
        findNavController().navigate(R.id.action_navigation_search_results_to_formatDetailsFragment, args)
    }

    override fun onFilmSelected(searchFilm: SearchFilm, position: Int) {
        // Here the id is checked before tracking, so a film without an id is neither tracked nor
        // opened.
        val id = searchFilm.id ?: return
        val source = resources.getString(R.string.search_category_films)
        taqManager.trackSearchClick(searchFilm.metadata, 4, position + 1, source)
        // The start position is fixed at 0.0, and the film's guid is passed through even when it
        // is null.
        val args = FilmDetailsFragment.createArguments(id, searchFilm.title, searchFilm.guid, 0.0, "Zoeken", PlaybackState.PLAYING)
        findNavController().navigate(R.id.action_navigation_search_results_to_filmDetailsFragment, args)
    }

    companion object
}
