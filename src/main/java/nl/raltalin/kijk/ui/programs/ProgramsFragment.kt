/*
 * Shows the programs index screen: a tab bar over a ViewPager2 whose pages come from
 * SubNavigationPagerAdapter, with a skeleton layout shown until ProgramsViewModel reports success.
 * onCreateView creates the view model for this fragment and injects it. onViewCreated observes its
 * stateData twice, once to toggle loading and once through FragmentStateObserver, and then asks it
 * to load data, which onResume and reloadContent also do. onStart sets up the HomeActivity chrome
 * and sends a view event, and tab selection swaps fonts. binding exists only between onCreateView
 * and onDestroyView, and every !! use relies on being called inside that window.
 */
package nl.raltalin.kijk.ui.programs

import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.tabs.TabLayout

import eightbitlab.com.blurview.BlurView
import eightbitlab.com.blurview.RenderEffectBlur
import eightbitlab.com.blurview.RenderScriptBlur

import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.setVisibleOrGone
import nl.raltalin.kijk.databinding.FragmentProgramsBinding
import nl.raltalin.kijk.listeners.OnSwipeToTopListener
import nl.raltalin.kijk.ui.activity.BaseActivity
import nl.raltalin.kijk.ui.activity.HomeActivity
import nl.raltalin.kijk.ui.continuewatching.FragmentStateObserver
import nl.raltalin.kijk.ui.fragment.BaseFragment
import nl.raltalin.kijk.ui.search.SubNavigationPagerAdapter

class ProgramsFragment : BaseFragment() {

    /**
     * Cleared in onDestroyView so the fragment does not keep a dead view hierarchy; the !!
     * accesses below assume the view currently exists.
     */
    var binding: FragmentProgramsBinding? = null

    /**
     * Assigned in onCreateView, while viewPagerAdapter is only assigned in onViewCreated, so
     * scrollToTop must not run before the view is created or the lateinit access throws.
     */
    lateinit var programsViewModel: ProgramsViewModel
    lateinit var viewPagerAdapter: SubNavigationPagerAdapter

    /**
     * Loaded in onViewCreated; if a font lookup yields null, applyTabTypeface leaves that tab's
     * text unchanged.
     */
    private var selectedTypeface: Typeface? = null
    private var unselectedTypeface: Typeface? = null

    // Tab text styling

    private fun applyTabTypeface(tab: TabLayout.Tab?, typeface: Typeface?, style: Int) {
        // Collects every descendant of the tab's view whose text matches the tab's text, then
        // restyles only the TextViews among them; a null tab or tab view leaves the list empty, so
        // nothing changes.
        val tabTextViews = arrayListOf<View>()
        tab?.view?.findViewsWithText(tabTextViews, tab.text, View.FIND_VIEWS_WITH_TEXT)
        for (textView in tabTextViews) {
            if (textView is TextView) {
                typeface?.let { textView.setTypeface(it, style) }
            }
        }
    }

    /**
     * Sets the loading state of the fragment, showing or hiding the skeleton and content layouts.
     *
     * @param isLoading A Boolean indicating whether the fragment is in a loading state.
     * When true, the skeleton layout is visible, and the content layout is hidden.
     * When false, the content layout is visible, and the skeleton layout is hidden.
     */
    fun setLoadingState(isLoading: Boolean) {
        // Called from a stateData observer tied to viewLifecycleOwner, so the binding is set
        // whenever this runs from there.
        binding!!.skeleton.root.setVisibleOrGone(isLoading)
        binding!!.contentGroup.setVisibleOrGone(!isLoading)
    }

    // Fragment logic

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentProgramsBinding.inflate(inflater, container, false)

        // Runs on every view creation, so a view model retained by ViewModelProvider is injected
        // again each time the view is rebuilt.
        KijkApp.appComponent.injectProgramsFragment(this)

        // Scoped to this fragment, so pages hosted through childFragmentManager that ask their
        // parent's provider get this same instance.
        programsViewModel =
            ViewModelProvider(this).get(ProgramsViewModel::class.java)

        KijkApp.appComponent.injectProgramsViewModel(programsViewModel)

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()

        // Requests data on every resume; on first display this follows the request already made in
        // onViewCreated.
        programsViewModel.provideProgramsData()
    }

    override fun onStart() {
        super.onStart()

        (activity as HomeActivity?)?.run {
            // The nullable cast skips this whole block, including the view event, when no activity
            // is attached.
            applyEdgePadding(false)
            setAppBarVisible(true)
            showSystemBars()
            releasePlayer()
            titleText = this@ProgramsFragment.getString(R.string.tab_program_content_description_name)
            pageTitle = this@ProgramsFragment.getString(R.string.tab_program_content_description_name)
            updateToolbar()
            // Uses the titleText just assigned above and the current session validity, tagged with
            // a fixed page identifier.
            programsViewModel.taqManager.sendViewEvent(
                programsViewModel.sessionManager.isSessionValid(),
                titleText,
                "programs-index-page"
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any state other than Success, including loading and errors, keeps the skeleton visible
        // and the content hidden.
        programsViewModel.stateData.observe(viewLifecycleOwner) { state ->
            setLoadingState(state !is ProgramsState.Success)
        }

        programsViewModel.provideProgramsData()

        // Set up viewpager2 with pages
        viewPagerAdapter = SubNavigationPagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)

        binding!!.viewPager.adapter = viewPagerAdapter
        // A second observer on the same LiveData, registered after the adapter is attached so the
        // observer can work with a populated pager.
        programsViewModel.stateData.observe(viewLifecycleOwner, Observer(FragmentStateObserver(this, 4)))
        // Stops the user from swiping between pages, so the page only changes when code changes
        // it.
        binding!!.viewPager.isUserInputEnabled = false

        // Set up tab titles according to selection state
        selectedTypeface = ResourcesCompat.getFont(binding!!.root.context, R.font.openbaton_volume)
        unselectedTypeface = ResourcesCompat.getFont(binding!!.root.context, R.font.openbaton_volume_regular)

        // Set up tabs selection listener that applies typefaces
        binding!!.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The newly selected tab gets the bold font, and the tab losing selection is reset
                // below, so only one tab looks bold at a time.
                applyTabTypeface(tab, selectedTypeface, Typeface.BOLD)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                applyTabTypeface(tab, unselectedTypeface, Typeface.NORMAL)
            }

            // Reselecting keeps the font already applied on selection.
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        // Blur the window content behind the blur view
        activity?.let {
            // The blur samples the content of the activity's container view, which is looked up
            // from the window's decor view.
            val windowRoot = it.window.decorView.findViewById<ViewGroup>(R.id.container)
            val blurView = view.findViewById<BlurView>(R.id.blurView)

            @Suppress("DEPRECATION")
            val windowBackground = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                RenderEffectBlur() // API 31+
            } else {
                RenderScriptBlur(it)            // Deprecated but fallback for < API 31
            }

            blurView.setupWith(windowRoot, windowBackground).setBlurRadius(20f)
        }
    }

    override fun onConnectionChanged(isConnected: Boolean)
    {
        // On reconnect the error dialog is dismissed and data is requested again; on disconnect
        // only the dialog is shown and the current content stays.
        if (isConnected)
        {
            (activity as BaseActivity).run {
                dismissErrorDialog()
            }
            reloadContent()
        }
        else
        {
            (activity as BaseActivity).run {
                showNoInternetDialog()
            }
        }
    }

    override fun shouldEnableSwipeRefresh(): Boolean {
        return true
    }

    override fun scrollToTop()
    {
        val selectedTabPosition = binding!!.tabLayout.selectedTabPosition
        // TabLayout reports -1 when no tab is selected, for example before any tabs exist, and
        // there is then no page to scroll.
        if (selectedTabPosition == -1) {
            return
        }
        // Relies on the adapter's fragments list lining up with tab positions and on each page
        // implementing OnSwipeToTopListener.
        val currentFragment =
            viewPagerAdapter.fragments[selectedTabPosition]
        (currentFragment as OnSwipeToTopListener).onSwipeToTop()
    }

    override fun reloadContent()
    {
        // Same request as on resume; the stateData observers update the skeleton and the pages
        // when the new state arrives.
        programsViewModel.provideProgramsData()
    }
}
