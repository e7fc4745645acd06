/*
 * Shows the programs A–Z tab as a grid fed by an injected adapter, with
 * ProgramsAzTabSpanSizeLookup letting header items span the full row. The grid starts at 3
 * columns; on tablets onLandscape and onPortrait swap in 6 or 4 columns. ProgramsViewModel is
 * taken from the parent fragment, and its seriesData is observed only while the fragment is
 * resumed. The scroll listener likewise lives from onResume to onPause: it moves HomeActivity's
 * content and app bar, and onPause resets both to 0. A program tap is tracked, then opens format
 * details when a guid is present.
 */
package nl.raltalin.kijk.ui.programs

import playback.PlaybackState2
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import java.lang.ref.WeakReference
import javax.inject.Inject
import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.databinding.FragmentProgramsAzTabBinding
import nl.raltalin.kijk.listeners.OnRvScrollListener
import nl.raltalin.kijk.listeners.OnSwipeToTopListener
import nl.raltalin.kijk.model.ItemMetadata
import nl.raltalin.kijk.ui.activity.BaseActivity
import nl.raltalin.kijk.ui.activity.HomeActivity
import nl.raltalin.kijk.ui.adapter.ProgramsAzTabAdapter
import nl.raltalin.kijk.ui.continuewatching.FragmentStateObserver
import nl.raltalin.kijk.ui.formatdetails.FormatDetailsFragment
import nl.raltalin.kijk.ui.fragment.BaseFragment

class ProgramsAZTabFragment : BaseFragment(), ProgramsAzTabAdapter.OnProgramSelectedListener, OnSwipeToTopListener {

    /**
     * Injected in onCreateView and used only to track program clicks.
     */
    @Inject lateinit var taqManager: TAQManagerPrograms

    /**
     * Non-null only between onCreateView and onDestroyView; the `!!` uses elsewhere rely on being
     * called inside that window.
     */
    private var binding: FragmentProgramsAzTabBinding? = null
    /**
     * Scoped to the parent fragment, so sibling tabs under the same parent receive the same
     * ViewModel instance.
     */
    private lateinit var programsViewModel: ProgramsViewModel
    @Inject lateinit var programsAzTabAdapter: ProgramsAzTabAdapter
    /**
     * Assigned in onViewCreated, which runs before onResume first adds it to the RecyclerView.
     */
    lateinit var onRvScrollListener: RecyclerView.OnScrollListener

    /**
     * Only tablets get a new layout manager; on phones the 3-column grid from onViewCreated stays.
     * A new lookup is built because it reads spanCount from the manager it is given.
     */
    override fun onLandscape() {
        activity?.let {
            if ((it as BaseActivity).isTablet) {
                val recyclerView = binding!!.recyclerView
                val layoutManager = GridLayoutManager(it, 6)
                layoutManager.spanSizeLookup = ProgramsAzTabSpanSizeLookup(this, layoutManager)

                recyclerView.layoutManager = layoutManager
            }
        }
    }

    /**
     * Same as onLandscape but with 4 columns.
     */
    override fun onPortrait() {
        activity?.let {
            if ((it as BaseActivity).isTablet) {
                val recyclerView = binding!!.recyclerView
                val layoutManager = GridLayoutManager(it, 4)
                layoutManager.spanSizeLookup = ProgramsAzTabSpanSizeLookup(this, layoutManager)

                recyclerView.layoutManager = layoutManager
            }
        }
    }

    /**
     * The section key is built from the title: "Boer" gives "b", "24 uur" gives "#", and a null or
     * empty title gives "". The click is tracked even when navigation is then skipped.
     */
    override fun onProgramSelected(
        guid: String?,
        title: String?,
        programUrl: String?,
        metadata: ItemMetadata?,
        position: Int,
    ) {
        // Null guid and URL become empty strings, so a null guid ends up skipping navigation
        // below.
        val itemGuid = guid ?: ""
        val itemUrl = programUrl ?: ""
        var itemTitle = ""

        // Section key: lowercase first letter of the title, or "#" when it does not start with a letter
        if (!title.isNullOrEmpty()) {
            itemTitle = if (title.first().isLetter()) {
                title.first().toString().lowercase()
            } else {
                "#"
            }
        }
        taqManager.trackContentClick(position, itemTitle, 1, metadata)

        if (itemGuid.isNotEmpty()) {
            val args = FormatDetailsFragment.createBundle(
                itemGuid,
                title,
                "Programmas",
                itemUrl,
                playbackState = PlaybackState2.PAUSED,
            )
            // Opens format details in the paused playback state.
            findNavController().navigate(R.id.formatDetailsFragment, args)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Injection has to run before onViewCreated, which reads programsAzTabAdapter.
        KijkApp.appComponent.injectProgramsAZTabFragment(this)
        // requireParentFragment throws when this fragment is not nested in another fragment.
        programsViewModel =
            ViewModelProvider(requireParentFragment()).get(ProgramsViewModel::class.java)

        binding = FragmentProgramsAzTabBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so the destroyed view hierarchy is not kept alive by the
        // fragment.
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Removing the observers here pairs with observe in onResume, so repeated resumes never
        // stack observers on seriesData.
        programsViewModel.seriesData.removeObservers(viewLifecycleOwner)
        (requireActivity() as HomeActivity).setContentTranslation(0)
        (requireActivity() as HomeActivity).setAppBarTranslation(0)
        binding!!.recyclerView.removeOnScrollListener(onRvScrollListener)
    }

    override fun onResume() {
        super.onResume()
        // Paired with removal in onPause, so the listener is registered at most once at a time.
        binding!!.recyclerView.addOnScrollListener(onRvScrollListener)
        programsViewModel.seriesData.observe(viewLifecycleOwner, Observer(FragmentStateObserver(this, 3)))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each reported position is applied to both the content and the app bar translation.
        onRvScrollListener = object : OnRvScrollListener(requireContext()) {
            override fun onScrollPositionChanged(position: Int) {
                (requireActivity() as HomeActivity).setContentTranslation(position)
                (requireActivity() as HomeActivity).setAppBarTranslation(position)
            }
        }

        activity?.let { activity ->
            activity as HomeActivity

            // A weak reference lets the adapter reach the fragment without holding it in memory.
            programsAzTabAdapter.recyclerViewRef = WeakReference(this)

            val recyclerView = binding!!.recyclerView
            recyclerView.setHasFixedSize(true)
            (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            // Default of 3 columns; onLandscape and onPortrait replace this only on tablets.
            val layoutManager = GridLayoutManager(activity, 3)
            layoutManager.spanSizeLookup = ProgramsAzTabSpanSizeLookup(this, layoutManager)
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = programsAzTabAdapter
        }
    }

    override fun shouldEnableSwipeRefresh(): Boolean {
        return true
    }

    override fun scrollToTop() {
        binding!!.recyclerView.smoothScrollToPosition(0)
    }

    companion object

}
