/*
 * Shows the film results of a search as a grid and opens film details when one is tapped. The
 * adapter and the tracking manager are injected in onCreateView, then onViewCreated connects the
 * adapter to the RecyclerView with a column count and card size that depend on the device.
 * onLandscape and onPortrait rebuild the card size and the grid for a four- or six-column layout.
 * Results are read from the arguments bundle on each resume and cleared on pause. Taps come back
 * from the adapter through a weak reference to onFilmSelected, which tracks the click and
 * navigates.
 */
package nl.raltalin.kijk.ui.search.tab_film

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import java.lang.ref.WeakReference

import javax.inject.Inject

import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.databinding.FragmentFilmTabBinding
import nl.raltalin.kijk.model.SearchFilm
import nl.raltalin.kijk.ui.activity.HomeActivity
import nl.raltalin.kijk.ui.films.filmdetails.FilmDetailsFragment
import nl.raltalin.kijk.ui.fragment.BaseFragment
import nl.raltalin.kijk.ui.search.TAQManagerSearch
import nl.raltalin.kijk.ui.search.listeners.OnSearchFilmSelectedListener

class FilmTabFragment : BaseFragment(), OnSearchFilmSelectedListener {

    @Inject
    internal lateinit var filmAdapter: FilmTabAdapter

    /**
     * Valid only between onCreateView and onDestroyView; cleared there so the fragment does not
     * hold a destroyed view hierarchy.
     */
    private var binding: FragmentFilmTabBinding? = null

    @Inject
    internal lateinit var taqManager: TAQManagerSearch

    /**
     * Six columns, each card a sixth of the screen width at 3:4, so a 2400 px width gives 400 x
     * 533 (1600 / 3 with integer division).
     */
    override fun onLandscape() {
        val screenWidth = resources.displayMetrics.widthPixels / 6
        val screenHeight = screenWidth * 4 / 3
        filmAdapter.itemLayoutParams =
            ViewGroup.LayoutParams(screenWidth, screenHeight)
        activity?.let {
            // Needs a live view, because binding!! throws when it is null.
            binding!!.recyclerView.layoutManager = getGridLayoutManager(it, 6)
        }

    }

    /**
     * Four columns at 3:4, so a 1600 px width gives 400 x 533 cards.
     */
    override fun onPortrait() {
        val screenWidth = resources.displayMetrics.widthPixels / 4
        val screenHeight = screenWidth * 4 / 3
        filmAdapter.itemLayoutParams =
            ViewGroup.LayoutParams(screenWidth, screenHeight)
        activity?.let {
            binding!!.recyclerView.layoutManager = getGridLayoutManager(it, 4)
        }

    }

    /**
     * The header at position 0 spans every column so the count sits on its own row; each film
     * takes one column.
     */
    private fun getGridLayoutManager(activity: FragmentActivity, spanCount: Int): GridLayoutManager =
        GridLayoutManager(activity, spanCount).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    filmAdapter
                    // The header row spans all columns
                    return if (position == 0) {
                        this@apply.spanCount
                    } else {
                        1
                    }
                }
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFilmTabBinding.inflate(inflater, container, false)
        // Injection happens here, before onViewCreated and onResume use filmAdapter.
        KijkApp.appComponent.injectFilmTabFragment(this)
        return binding!!.rootLayout
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * Emptying on pause and refilling from the arguments on resume means the shown list always
     * comes from the bundle rather than from leftover adapter state.
     */
    override fun onPause() {
        super.onPause()
        filmAdapter.items = listOf()
        filmAdapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        // When no list is stored under the tag, the adapter stays as empty as onPause left it.
        arguments?.getParcelableArrayList<SearchFilm>(SEARCH_RESULT_FILM_TAG)
            ?.let {
                filmAdapter.items = it
                filmAdapter.notifyDataSetChanged()
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            // Phones keep two columns with a card height of half the screen width times 4 / 3;
            // tablets get 6 or 4 columns and no card size here.
            var spanCount = 2
            val isTablet = (it as HomeActivity).isTablet()
            filmAdapter
            filmAdapter.fragmentRef = WeakReference(this)
            binding!!.recyclerView.apply {
                val animator =
                    itemAnimator as SimpleItemAnimator
                // Disables the animator's cross-fade when an item is changed in place.
                animator.supportsChangeAnimations = false

                if (isTablet) {
                    spanCount = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        6
                    } else {
                        4
                    }
                } else {
                    val screenWidth = this@FilmTabFragment.resources.displayMetrics.widthPixels / 2
                    val screenHeight = screenWidth * 4 / 3
                    filmAdapter.itemLayoutParams =
                        ViewGroup.LayoutParams(
                            screenWidth,
                            screenHeight,
                        )
                }

                layoutManager = getGridLayoutManager(it, spanCount)
                adapter = filmAdapter
            }
        }
    }

    override fun onFilmSelected(film: SearchFilm, index: Int) {
        // A film without an id is ignored, so nothing is tracked and no navigation happens.
        val seasonId = film.id ?: return
        // Passes the film's metadata, the value 4, the tapped index within the film list (header
        // excluded) and the films tab label.
        taqManager.trackSearchClick(
            film.metadata,
            4,
            index,
            getString(R.string.search_filter_films)
        )
        val args = FilmDetailsFragment.createDefaultArguments(
            filmId = seasonId,
            filmTitle = film.title,
            filmGuid = film.guid,
            tabId = "Zoeken"
        )
        findNavController().navigate(R.id.action_film_detailsFragment, args)
    }

    companion object {
        /**
         * Key under which the caller stores the parcelable film list in this fragment's arguments.
         */
        const val SEARCH_RESULT_FILM_TAG = "SEARCH_RESULT_FILM_TAG"
    }
}
