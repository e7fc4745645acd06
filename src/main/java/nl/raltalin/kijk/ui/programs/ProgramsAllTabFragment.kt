/*
 * Shows the "all programs" tab as a vertical list of ProgramView rows built by hand from the
 * Success state of ProgramsViewModel and handed to EditorialAdapter. populatePrograms needs the
 * RecyclerView's first view holder to exist, so it runs from a one-shot layout listener set in
 * onStart and again on configuration change. A program action releases HomeActivity's player and
 * opens format details. onProgramSelected switches the parent ProgramsFragment's tab. While
 * resumed, nested scroll changes translate the content and app bar, and onPause resets both to 0.
 */
package nl.raltalin.kijk.ui.programs

import playback.PlaybackState2
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.mediarouter.app.a_2
import androidx.navigation.fragment.findNavController
import java.lang.ref.WeakReference
import javax.inject.Inject
import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.scrollToTop
import nl.raltalin.kijk.databinding.FragmentProgramsAllTabBinding
import nl.raltalin.kijk.databinding.ProgramViewBinding
import nl.raltalin.kijk.model.SeriesModel
import nl.raltalin.kijk.listeners.OnScrollListener
import nl.raltalin.kijk.listeners.OnSwipeToTopListener
import nl.raltalin.kijk.listeners.ProgramViewListener
import nl.raltalin.kijk.ui.activity.HomeActivity
import nl.raltalin.kijk.ui.adapter.EditorialAdapter
import nl.raltalin.kijk.ui.formatdetails.FormatDetailsFragment
import nl.raltalin.kijk.ui.fragment.BaseFragment
import nl.raltalin.kijk.ui.view.editorial.ProgramView

class ProgramsAllTabFragment : BaseFragment(), ProgramViewListener, OnSwipeToTopListener {

    private var binding: FragmentProgramsAllTabBinding? = null
    private lateinit var programsViewModel: ProgramsViewModel
    @Inject lateinit var editorialAdapter: EditorialAdapter

    /**
     * Rebuilds the rows from the current state. Any state other than Success passes null, which
     * leaves the adapter with an empty list.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val state = programsViewModel.stateData.value
        populatePrograms(if (state is ProgramsState.Success) state.programs else null)
    }

    /**
     * Tabs are shifted by one, so index 0 selects tab 1. getTabAt returns null when out of range,
     * and then nothing is selected.
     */
    override fun onProgramSelected(index: Int) {
        val tabLayout = (parentFragment as ProgramsFragment).binding!!.tabLayout
        tabLayout.getTabAt(index + 1)?.select()
    }

    /**
     * The `as?` cast skips releasing the player when the host is not HomeActivity; null guid,
     * title and URL are passed through unchanged.
     */
    override fun onProgramAction(guid: String?, title: String?, programUrl: String?) {
        (activity as? HomeActivity)?.releasePlayer()
        val args = FormatDetailsFragment.createBundle(
            guid,
            title,
            "Programmas",
            programUrl,
            playbackState = PlaybackState2.PAUSED,
        )
        findNavController().navigate(R.id.formatDetailsFragment, args)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        KijkApp.appComponent.injectProgramsAllTabFragment(this)
        programsViewModel =
            ViewModelProvider(requireParentFragment()).get(ProgramsViewModel::class.java)

        binding = FragmentProgramsAllTabBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        (requireActivity() as HomeActivity).setContentTranslation(0)
        (requireActivity() as HomeActivity).setAppBarTranslation(0)
        // The cast to the NestedScrollView listener type picks that overload for null, so
        // scrolling while paused no longer moves the bars.
        binding!!.nestedScrollView.setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
    }

    override fun onResume() {
        super.onResume()
        // Setting a listener replaces any previous one, so each resume leaves exactly one active.
        binding!!.nestedScrollView.setOnScrollChangeListener(object :
            OnScrollListener(requireContext()) {
            override fun onScrollPositionChanged(scrollY: Int, oldScrollY: Int) {
                (requireActivity() as HomeActivity).setContentTranslation(scrollY)
                (requireActivity() as HomeActivity).setAppBarTranslation(scrollY)
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // View holder 0 exists only after the RecyclerView has laid out, so population waits for
        // the first layout pass.
        binding!!.recyclerView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int,
            ) {
                // Removing itself makes this listener fire once per onStart.
                binding!!.recyclerView.removeOnLayoutChangeListener(this)
                val state = programsViewModel.stateData.value
                populatePrograms(if (state is ProgramsState.Success) state.programs else null)
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.recyclerView.adapter = editorialAdapter
    }

    /**
     * The suppression covers the unchecked casts of the map and its entries below.
     */
    @Suppress("UNCHECKED_CAST")
    fun populatePrograms(programs: Map<*, *>?) {
        // Despite its name, this is the view holder at position 0. With no holder the method
        // returns before touching the adapter, and a non-LinearLayout item view makes the cast
        // throw.
        val layoutManager = binding!!.recyclerView.findViewHolderForLayoutPosition(0)
        val linearLayout = layoutManager?.itemView as LinearLayout? ?: return

        linearLayout.removeAllViews()

        val views = ArrayList<ViewGroup?>()
        programs?.let {
            // The cast is unchecked; entries whose values are not lists of the expected type fail
            // only later, when they are read.
            val entrySet: Set<Map.Entry<String?, MutableList<ProgramItem?>?>?> =
                (programs as Map<String?, MutableList<ProgramItem?>?>).entries

            entrySet.forEach { pair ->
                val context = context ?: return@forEach
                // The ProgramView holds the fragment only weakly, so a row cannot keep the
                // fragment in memory.
                val weakReference = WeakReference<ProgramViewListener>(this)

                val view = ProgramView(context)
                KijkApp.appComponent.injectProgramView(view)

                // Inflated with attachToRoot false and then added by hand, so the ProgramView
                // stays the root that the adapter receives.
                val v = LayoutInflater.from(context)
                    .inflate(R.layout.program_view, view, false)
                view.addView(v)
                val binding = ProgramViewBinding.bind(v)
                view.binding = binding

                // Gives the row's adapter a weak back-reference to its ProgramView.
                view.programsAdapter.weakAdapterRef = WeakReference(view)
                binding.apply {
                    recyclerView.adapter = view.programsAdapter
                    allButton.setOnClickListener(a_2(view, 29))
                }
                view.setListener(weakReference)
                view.setupData(pair as Map.Entry<String, List<SeriesModel>>)
                // Only programs with loaded data are shown
                if (view.dataLoaded) {
                    views.add(view)
                    // The tag is the row's index among shown rows only: if the second of three
                    // entries has no data, the third gets tag 1.
                    view.tag = views.indexOf(view)
                }
            }
        }
        // The whole list is replaced, so every row is rebound.
        editorialAdapter.views = views
        editorialAdapter.notifyDataSetChanged()
    }

    override fun scrollToTop() {
        // After onDestroyView the binding is null and the call does nothing.
        binding?.let {
            with(it) {
                nestedScrollView.scrollToTop()
            }
        }
    }

    companion object

}
