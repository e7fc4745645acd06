/*
 * Shows one genre's programs as a grid inside a nested scroll view, as a page of the programs
 * screen. It reads the genre name from its arguments and takes that genre's list once from the
 * ProgramsViewModel owned by its parent fragment. Tapping a program sends a tracking event and,
 * when a format id is present, navigates to format details. While the page is resumed, scroll
 * positions are passed to HomeActivity to translate the content and app bar. onPause resets both
 * translations and removes the listener.
 */
package nl.raltalin.kijk.ui.programs

import playback.PlaybackState2 as f

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import java.lang.ref.WeakReference
import java.util.Locale

import javax.inject.Inject

import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.scrollToTop
import nl.raltalin.kijk.databinding.FragmentProgramsGenresTabBinding
import nl.raltalin.kijk.listeners.OnScrollListener
import nl.raltalin.kijk.listeners.OnSwipeToTopListener
import nl.raltalin.kijk.model.ItemMetadata
import nl.raltalin.kijk.ui.activity.BaseActivity
import nl.raltalin.kijk.ui.activity.HomeActivity
import nl.raltalin.kijk.ui.adapter.ProgramsGenreTabAdapter
import nl.raltalin.kijk.ui.formatdetails.FormatDetailsFragment
import nl.raltalin.kijk.ui.fragment.BaseFragment

class ProgramsGenresFragment : BaseFragment(), ProgramsGenreTabAdapter.OnProgramSelectedListener,
    OnSwipeToTopListener {

    /**
     * Valid only between onCreateView and onDestroyView; every !! use assumes the view exists.
     */
    private var binding: FragmentProgramsGenresTabBinding? = null

    /**
     * Set in onViewCreated from the arguments, falling back to an empty string when the key is
     * absent.
     */
    lateinit var genre: String

    /**
     * Injected in onCreateView and given a weak listener reference in onViewCreated, so the
     * adapter does not keep this fragment alive.
     */
    @Inject
    lateinit var programsAdapter: ProgramsGenreTabAdapter

    @Inject
    lateinit var taqManager: TAQManagerPrograms

    lateinit var programsViewModel: ProgramsViewModel

    /**
     * Configures the number of columns in the grid layout of the RecyclerView.
     * Only applied on tablets.
     */
    private fun setGridColumns(columnCount: Int)
    {
        // Phones keep the 3-column manager set in onViewCreated; on tablets each call installs a
        // fresh GridLayoutManager, with 4 columns in portrait and 6 in landscape.
        activity?.let {
            if ((it as BaseActivity).isTablet) {
                val layoutManager = GridLayoutManager(it, columnCount)
                binding!!.recyclerView.layoutManager = layoutManager
            }
        }
    }

    override fun onProgramSelected(
        formatId: String?,
        formatTitle: String?,
        formatSlug: String?,
        metadata: ItemMetadata?,
        position: Int
    ) {
        // The title holds the genre name, lowercased with Locale.ROOT so tracking does not depend
        // on the device locale; the position is sent 1-based, so the first item is reported as 1.
        val textToTrack = binding!!.title.text.toString().lowercase(Locale.ROOT)
        taqManager.trackContentClick(
            position + 1,
            textToTrack,
            1,
            metadata
        )

        // Tracking has already happened at this point; a null or empty format id then skips
        // navigation, while a null slug is passed on as an empty string.
        val formatSlugValue = formatSlug ?: ""
        val formatIdValue = formatId ?: ""

        if (formatIdValue.isNotEmpty()) {
            // The playback state passed along is PAUSED from PlaybackState2, imported under the
            // alias f.
            findNavController().navigate(
                R.id.action_programs_to_formatDetails,
                FormatDetailsFragment.createBundle(
                    formatIdValue,
                    formatTitle,
                    "Programmas",
                    formatSlugValue,
                    playbackState = f.PAUSED
                )
            )
        }
    }

    override fun onLandscape()
    {
        setGridColumns(LANDSCAPE_COLUMNS)
        val textSize = resources.getDimension(R.dimen.programs_genres_title_text_size_tablet)
        // getDimension returns pixels, so the size is applied in COMPLEX_UNIT_PX to avoid scaling
        // it twice.
        binding!!.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

    override fun onPortrait()
    {
        setGridColumns(PORTRAIT_COLUMNS)
        val textSize = resources.getDimension(R.dimen.programs_genres_title_text_size_phone)
        binding!!.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

    // Fragment logic

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentProgramsGenresTabBinding.inflate(inflater, container, false)

        KijkApp.appComponent.injectProgramsGenresFragment(this)

        // Throws if this fragment has no parent; otherwise it reads the state that the parent's
        // view model already loaded instead of creating its own.
        programsViewModel = ViewModelProvider(requireParentFragment())[ProgramsViewModel::class.java]

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Puts content and app bar translation back to 0 so leaving mid-scroll does not leave them
     * shifted, then detaches the listener that onResume installs.
     */
    override fun onPause() {
        super.onPause()

        (requireActivity() as HomeActivity).setContentTranslation(0)
        (requireActivity() as HomeActivity).setAppBarTranslation(0)

        // The explicit cast picks the NestedScrollView listener overload, so passing null is
        // unambiguous.
        binding!!.nestedScrollView.setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
    }

    override fun onResume() {
        super.onResume()

        // A new listener is created on each resume, and the same normalized value drives both the
        // content and app bar translation.
        val scrollChangeListener = object : OnScrollListener(requireContext()) {
            override fun onScrollPositionChanged(normalizedValue: Int, scrollYPosition: Int) {
                (requireActivity() as HomeActivity).let {
                    it.setContentTranslation(normalizedValue)
                    it.setAppBarTranslation(normalizedValue)
                }
            }
        }

        binding!!.nestedScrollView.setOnScrollChangeListener(scrollChangeListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let {
            programsAdapter.listenerRef = WeakReference(this)

            with(binding!!.recyclerView) {
                (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
                // Three columns on every device; onPortrait and onLandscape replace this only on
                // tablets.
                layoutManager = GridLayoutManager(it, 3)
                adapter = programsAdapter
            }
        }

        arguments?.let {
            genre = it.getString("PROGRAMS_GENRE_TAB_TAG", "")

            // Read once: if the state is not Success or has no entry for this genre, the grid
            // stays empty, and nothing in this class refills it later.
            val genreProgramsAsMutableMap =
                (programsViewModel.stateData.value as? ProgramsState.Success)?.programs

            val genrePrograms = genreProgramsAsMutableMap?.get(genre)

            // Update view data
            binding!!.title.text = genre

            // Show the programs of this genre
            if (genrePrograms != null) {
                // Replaces the whole list and reports a full data change, since individual item
                // changes are not tracked here.
                programsAdapter.items = genrePrograms
                programsAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun shouldEnableSwipeRefresh(): Boolean {
        return true
    }

    override fun scrollToTop()
    {
        binding!!.nestedScrollView.scrollToTop()
    }

    private companion object {
        /**
         * Column counts used only by setGridColumns, so only on tablets.
         */
        const val PORTRAIT_COLUMNS = 4
        const val LANDSCAPE_COLUMNS = 6
    }
}
