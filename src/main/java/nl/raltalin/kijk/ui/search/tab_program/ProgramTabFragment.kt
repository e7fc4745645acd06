/*
 * Hosts the program tab of search results, showing the injected ProgramTabAdapter in a grid and
 * opening a program's format details when one is tapped. Results are read from the fragment
 * arguments in onResume and cleared from the adapter in onPause, so the list is reloaded each time
 * the fragment comes back. The column count depends on device and orientation: 2 on phones, and 4
 * or 6 on tablets. The header row always spans the full width. onLandscape and onPortrait rebuild
 * the layout manager and image size for 6 or 4 columns.
 */
package nl.raltalin.kijk.ui.search.tab_program

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import java.lang.ref.WeakReference

import javax.inject.Inject

import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.databinding.FragmentProgramTabBinding
import nl.raltalin.kijk.model.SearchProgram
import nl.raltalin.kijk.ui.activity.HomeActivity
import nl.raltalin.kijk.ui.formatdetails.FormatDetailsFragment
import nl.raltalin.kijk.ui.fragment.BaseFragment
import nl.raltalin.kijk.ui.search.TAQManagerSearch
import nl.raltalin.kijk.ui.search.listeners.OnSearchProgramSelectedListener

class ProgramTabFragment : BaseFragment(), OnSearchProgramSelectedListener {

    /**
     * Non-null only between onCreateView and onDestroyView. Each !! below assumes the view exists.
     */
    private var binding: FragmentProgramTabBinding? = null

    @Inject
    lateinit var programAdapter: ProgramTabAdapter

    @Inject
    lateinit var taqManager: TAQManagerSearch

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentProgramTabBinding.inflate(inflater, container, false)
        // Injection runs here, before onViewCreated reads programAdapter and taqManager. Touching
        // either lateinit earlier would throw.
        KijkApp.appComponent.injectProgramTabFragment(this)

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view binding so the destroyed view hierarchy is not held by the fragment.
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Leaves only the header, which shows a count of zero until onResume reloads.
        programAdapter.programs = emptyList()
        programAdapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()

        arguments?.let { args ->
            programAdapter.programs =
                args.getParcelableArrayList<SearchProgram>("SEARCH_RESULT_PROGRAMS_TAG") ?: return

            programAdapter.notifyDataSetChanged()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let { context ->
            val isTablet = (context as HomeActivity).isTablet()
            // Set before the adapter is attached, so taps reach onProgramSelected on this
            // fragment.
            programAdapter.fragmentRef = WeakReference(this)
            with(binding!!.recyclerView) {
                (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
                val orientation = resources.configuration.orientation
                val spanCount = if (isTablet) {
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        6
                    } else {
                        4
                    }
                } else {
                    2
                }
                if (!isTablet) {
                    // Phones size images from the screen width at a 3:4 ratio. For example, 1080px
                    // across 2 columns gives 540 by 720. Tablets leave itemLayoutParams unset
                    // here, so they keep the inflated height.
                    val imageWidth = this@ProgramTabFragment.resources.displayMetrics.widthPixels / spanCount
                    val imageHeight = 4 * imageWidth / 3
                    val itemParams = ViewGroup.LayoutParams(imageWidth, imageHeight)
                    programAdapter.itemLayoutParams = itemParams
                }
                val gridLayoutManager = GridLayoutManager(context, spanCount)
                // The lookup reads the manager's own spanCount, so the header fills the row
                // whatever the column count.
                gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // The result-count header spans the full row
                    override fun getSpanSize(position: Int): Int {
                        return if (position == 0) {
                            gridLayoutManager.spanCount
                        } else {
                            1
                        }
                    }
                }
                layoutManager = gridLayoutManager
                adapter = programAdapter
            }
        }
    }

    /**
     * Sends the tracking event first, then navigates to format details starting at 0 seconds under
     * the Zoeken tab name. The position received still includes the header offset.
     */
    override fun onProgramSelected(id: String?, slug: String?, programName: String?, trackingData: Map<String, Any>?, position: Int) {
        taqManager.trackSearchClick(
            trackingData,
            1,
            position,
            resources.getString(R.string.screen_search)
        )
        val bundle = FormatDetailsFragment.buildBundle(
            assetId = id,
            formatSlug = slug,
            tabName = "Zoeken",
            screenName = programName,
            startAtSeconds = 0.0
        )

        findNavController().navigate(R.id.formatDetailsFragment, bundle)
    }

    override fun onLandscape() {
        // Same 3:4 sizing as on phones, but with 6 columns. For example, a 1920px width gives 320
        // by 426, since 1280/3 is truncated by integer division.
        val imageWidth = resources.displayMetrics.widthPixels / 6
        val imageHeight = 4 * imageWidth / 3
        val itemParams = ViewGroup.LayoutParams(imageWidth, imageHeight)
        programAdapter.itemLayoutParams = itemParams
        activity?.let { context ->
            with(binding!!.recyclerView) {
                // A new manager is built rather than changing spanCount, and the lookup is
                // recreated so the header spans all 6 columns.
                val gridLayoutManager = GridLayoutManager(context, 6)
                gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return if (position == 0) {
                            gridLayoutManager.spanCount
                        } else {
                            1
                        }
                    }
                }
                layoutManager = gridLayoutManager
            }
        }
    }

    override fun onPortrait() {
        // With 4 columns, a 1200px width gives 300 by 400.
        val imageWidth = resources.displayMetrics.widthPixels / 4
        val imageHeight = 4 * imageWidth / 3
        val itemParams = ViewGroup.LayoutParams(imageWidth, imageHeight)
        programAdapter.itemLayoutParams = itemParams
        activity?.let { context ->
            with(binding!!.recyclerView) {
                // Rebuilt the same way as in onLandscape, so the header spans all 4 columns.
                val gridLayoutManager = GridLayoutManager(context, 4)
                gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return if (position == 0) {
                            gridLayoutManager.spanCount
                        } else {
                            1
                        }
                    }
                }
                layoutManager = gridLayoutManager
            }
        }
    }

    companion object
}
