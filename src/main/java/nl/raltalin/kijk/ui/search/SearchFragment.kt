/*
 * Runs a search screen in which an editorial component view, added inside a nested scroll view,
 * shows default content, while text typed into the search field drives searches through a
 * SearchViewModel shared at activity scope. Text changes flow from the field's observable into
 * onSearchObserver, which either asks the view model to search or reloads the editorial data. The
 * view model's state LiveData then flows back into onStateObserver and a SearchObserver, which
 * switch loading and result sections through SearchVisibilityHelper. Editorial component events
 * arrive through the EditorialComponentStateListener methods and become navigation actions, some
 * of them behind a cast dialog. The binding and the visibility helper exist only from view
 * creation until onDestroyView, and the search field views are looked up in onViewCreated, so
 * later lifecycle calls depend on that order.
 */
package nl.raltalin.kijk.ui.search

import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.get
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.google.android.material.tabs.TabLayout
import eightbitlab.com.blurview.BlurAlgorithm
import eightbitlab.com.blurview.BlurView
import eightbitlab.com.blurview.RenderEffectBlur
import eightbitlab.com.blurview.RenderScriptBlur
import java.lang.ref.WeakReference
import javax.inject.Inject
import logging.LoggerHolder
import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.enums.HighlightedButtonTarget
import nl.raltalin.kijk.common.showErrorSnackbar
import nl.raltalin.kijk.databinding.FragmentSearchBinding
import nl.raltalin.kijk.ui.activity.BaseActivity
import nl.raltalin.kijk.ui.activity.HomeActivity
import nl.raltalin.kijk.ui.fragment.BaseFragment
import nl.raltalin.kijk.ui.view.editorial.component.EditorialComponentCallbackType
import nl.raltalin.kijk.ui.view.editorial.component.EditorialComponentState
import nl.raltalin.kijk.ui.view.editorial.component.EditorialComponentStateListener
import nl.raltalin.kijk.ui.view.editorial.component.EditorialComponentView
import nl.raltalin.kijk.ui.view.editorial.component.EditorialScreenType
import nl.raltalin.kijk.ui.view.editorial.createComponentView
import nl.raltalin.kijk.util.SearchVisibilityHelper
import nl.raltalin.kijk.util.handleHighlightedButtonClick

class SearchFragment : BaseFragment(), EditorialComponentStateListener {
    /**
     * Non-null view of _binding; it throws if read before onCreateView or after onDestroyView has
     * cleared it.
     */
    internal val binding get() = _binding!!
    private var _binding: FragmentSearchBinding? = null

    internal var visibilityHelper: SearchVisibilityHelper? = null

    @Inject
    lateinit var taqManager: TAQManagerSearch
    /**
     * Obtained from the activity's ViewModelProvider, so its state and search response outlive
     * this fragment's view and are shared with anything else using the same activity scope.
     */
    internal lateinit var viewModel: SearchViewModel
    internal lateinit var viewPagerAdapter: SubNavigationPagerAdapter

    /**
     * Loaded once in onViewCreated; if a font cannot be loaded the value stays null, and
     * applyTabTypeface then leaves the tab text unchanged.
     */
    private var boldTypeface: Typeface? = null
    private var regularTypeface: Typeface? = null
    /**
     * Assigned in onViewCreated from the inner layout of binding.searchView; updateSearch reads
     * it, which is safe from onResume because onViewCreated runs first.
     */
    internal lateinit var _searchViewText: AutoCompleteTextView
    private lateinit var _searchViewBtnClose: AppCompatImageView
    private lateinit var _searchIcon: AppCompatImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSearchBinding.inflate(inflater, container, false)
        // The view model is fetched before injection because injectSearchViewModel needs the
        // instance it fills.
        viewModel = ViewModelProvider(requireActivity())[SearchViewModel::class.java]
        KijkApp.appComponent.injectSearchFragment(this)
        KijkApp.appComponent.injectSearchViewModel(viewModel)

        return binding.root
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        (activity as HomeActivity).castMenuItem?.setVisible(false)
    }

    override fun onDestroyView() {
        // After this, binding throws and visibilityHelper?. calls do nothing, but onStateChanged
        // uses visibilityHelper!! and would throw if the component reported a state after this
        // point.
        _binding = null
        visibilityHelper = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Setting None rather than null matters: updateSearch only starts a search when the state
        // is null, so returning to the screen does not repeat the last query, and onStateObserver
        // answers None by reloading the editorial content.
        viewModel.state.value = SearchState.None
    }

    override fun onResume() {
        super.onResume()
        updateSearch()
    }

    @Suppress("DEPRECATION")
    override fun onStart() {
        super.onStart()

        // Assumes the host activity is a HomeActivity; the cast throws otherwise.
        activity?.let { activity ->
            (activity as HomeActivity).run {
                releasePlayer()
                applyEdgePadding(false)
                setAppBarVisible(false)
                showSystemBars()
                setTitleText("")
                setPageTitle(getString(R.string.tab_search))

                // Sent on every start, passing whether the session is currently valid.
                viewModel.taqManager.sendViewEvent(viewModel.sessionManager.isSessionValid, "Search", "search-index-page")
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The helper keeps a reference to the current binding, which is why onDestroyView also
        // drops the helper.
        visibilityHelper = SearchVisibilityHelper().apply {
            binding.let { searchBinding = it }
        }
        viewPagerAdapter = SubNavigationPagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)
        binding.viewPager.adapter = viewPagerAdapter
        // Swiping between result pages is turned off, so pages change only through code.
        binding.viewPager.isUserInputEnabled = false

        boldTypeface = ResourcesCompat.getFont(binding.root.context, R.font.barlow_bold)
        regularTypeface = ResourcesCompat.getFont(binding.root.context, R.font.barlow_regular)

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                applyTabTypeface(tab, boldTypeface, Typeface.BOLD)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                applyTabTypeface(tab, regularTypeface, Typeface.NORMAL)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            // Applies the typeface to every TextView in the tab that shows the tab's text
            private fun applyTabTypeface(tab: TabLayout.Tab?, typeface: Typeface?, style: Int) {
                val views = ArrayList<View>()
                // findViewsWithText with FIND_VIEWS_WITH_TEXT collects views whose text contains
                // the tab text, ignoring case; a null tab or tab view leaves the list empty, so
                // nothing is styled.
                tab?.view?.findViewsWithText(views, tab.text, View.FIND_VIEWS_WITH_TEXT)
                for (textView in views) {
                    if (textView is TextView && typeface != null) {
                        textView.setTypeface(typeface, style)
                    }
                }
            }
        })

        // Skipped when the fragment has no context; refreshFirstComponent and getComponentView
        // then find no child and do nothing or return null.
        context?.let { context ->
            // Create an EditorialComponentView
            val editorialView = createComponentView(context, EditorialScreenType.SEARCH, WeakReference(this))
            // Add it to our container view
            binding.nestedScrollView.addView(editorialView)
        }

        val searchView = binding.searchView
        // The text field, close button and icon are found by id inside search_view_root of the
        // search view.
        val searchViewRoot = searchView.findViewById<LinearLayout>(R.id.search_view_root)
        _searchViewText = searchViewRoot.findViewById(R.id.search_view_text)
        _searchViewBtnClose = searchViewRoot.findViewById(R.id.search_view_btn_close)
        _searchIcon = searchViewRoot.findViewById(R.id.search_view_icon)

        context?.let {
            _searchViewText.typeface = ResourcesCompat.getFont(it, R.font.barlow_regular)
            _searchViewText.textSize = 18f
            _searchViewText.setHintTextColor(ContextCompat.getColor(it, R.color.searchview_text_hint))
            _searchViewText.setTextColor(ContextCompat.getColor(it, android.R.color.white))
            // The left padding is the dimension in pixels divided by screen density, e.g. 48 px at
            // density 3.0 gives a padding of 16 px.
            _searchViewText.setPadding(
                (it.resources.getDimensionPixelOffset(R.dimen.imvSearchToolBarLeft) / it.resources.displayMetrics.density).toInt(),
                0,
                0,
                0
            )
            _searchIcon.setColorFilter(ContextCompat.getColor(it, android.R.color.white))
        }

        // The font tag colours the hint white; the single-argument Html.fromHtml is deprecated,
        // which is why the method suppresses DEPRECATION.
        searchView.queryHint = Html.fromHtml("<font color = #ffffff>" + resources.getString(R.string.tab_search))
        // Any emission that is not a String becomes an empty string, which onSearchObserver treats
        // as a reset to editorial content.
        _searchViewText.asObservable()
            .subscribe { onSearchObserver(it as? String ?: "") }

        // The same SearchClickListener type is used for three views, told apart by the number
        // passed: 0 here, 1 for the no-results container, 2 for the component view.
        _searchViewBtnClose.setOnClickListener(SearchClickListener(this, 0))
        _searchViewText.setOnEditorActionListener(SearchEditorActionListener(this, searchView))
        // Losing focus hides the soft keyboard.
        _searchViewText.setOnFocusChangeListener { _, hasFocus -> if (!hasFocus) hideKeyboard() }
        binding.editorialNoResultsContainer.setOnClickListener(SearchClickListener(this, 1))

        viewModel.state.observe(viewLifecycleOwner) {
            onStateObserver(it)
        }
        // Builds the result tabs (All, then each kind with results) once a search succeeds.
        val stateObserver = SearchObserver(this, 1)
        viewModel.state.observe(viewLifecycleOwner) { stateObserver(it) }

        activity?.let {
            // The blur view blurs what lies behind it inside the window's search_root view, which
            // must be a ViewGroup for the cast.
            val rootView: View = it.window.decorView.findViewById(R.id.search_root)
            val blurTargetView = rootView as ViewGroup

            // RenderEffect is available from API 31, so older devices fall back to RenderScript.
            val blurAlgorithm: BlurAlgorithm = if (Build.VERSION.SDK_INT >= 31) {
                RenderEffectBlur()
            } else {
                RenderScriptBlur(it)
            }
            view.findViewById<BlurView>(R.id.blurView).setupWith(blurTargetView, blurAlgorithm)
                .setBlurRadius(20f)
        }
    }

    override fun onConnectionChanged(connected: Boolean) {
        // Losing the connection shows a dialog; regaining it dismisses the dialog and retries
        // through updateSearch.
        if (!connected) {
            (activity as BaseActivity).showNoInternetDialog()
        } else {
            (activity as BaseActivity).dismissErrorDialog()
            updateSearch()
        }
    }

    private fun onStateObserver(state: SearchState?) {
        // Null states, such as before any search, are ignored.
        state ?: return

        when (state) {
            SearchState.None -> {
                refreshFirstComponent()
            }
            is SearchState.Error -> {
                // On failure the loading indicator and results are hidden and an error snackbar is
                // shown.
                visibilityHelper?.updateVisibility(
                    loading = false,
                    results = false,
                    error = false,
                    reset = false,
                    updateSearch = false
                )
                val view = binding.root
                view.showErrorSnackbar(taqManagerAlert)
            }
            SearchState.InProgress -> {
                visibilityHelper?.updateVisibility(
                    loading = true,
                    results = false,
                    error = false,
                    reset = false,
                    updateSearch = false
                )
            }
            is SearchState.Success -> {
                // The updated search section is shown only when the view model actually holds a
                // response.
                val show = viewModel.searchResponse.value != null
                visibilityHelper?.updateVisibility(
                    loading = false,
                    results = false,
                    error = false,
                    reset = false,
                    updateSearch = show
                )
            }
        }
    }

    private fun onSearchObserver(query: String) {
        // Queries shorter than two characters reload the editorial content instead of searching.
        if (query.isNotEmpty() && query.length >= 2) {
            viewModel.search(query)
        } else {
            refreshFirstComponent()
        }
    }

    private fun updateSearch() {
        val query = _searchViewText.text
        // Example: text "news" with a null state calls search("news"); the same text with state
        // None (after onPause) does nothing; text "n" reloads the editorial content.
        if (query.isNotEmpty() && _searchViewText.text.length >= 2) {
            if (viewModel.state.value == null) {
                viewModel.search(_searchViewText.text.toString())
            }
        } else {
            refreshFirstComponent()
        }
    }

    // EditorialComponentStateListener
    override fun onCallback(callbackType: EditorialComponentCallbackType, data: Bundle?) {
        // Editorial items and free movies pass true for needsRegistration, so navigateTo routes
        // them through the cast dialog; trending items navigate directly.
        when (callbackType) {
            EditorialComponentCallbackType.BRAND -> navigateTo(data, R.id.actionBrandPage)
            EditorialComponentCallbackType.EDITORIAL_FILM -> navigateTo(data, R.id.actionContentDetailFilm, true)
            EditorialComponentCallbackType.EDITORIAL_EPISODE -> navigateTo(data, R.id.actionProgram, true)
            EditorialComponentCallbackType.EDITORIAL_CLIP -> navigateTo(data, R.id.actionProgram, true)
            EditorialComponentCallbackType.EDITORIAL_PROGRAM -> navigateTo(data, R.id.actionProgram, true)
            EditorialComponentCallbackType.TRENDING_FILM -> navigateTo(data, R.id.actionContentDetailFilm)
            EditorialComponentCallbackType.TRENDING_SERIES -> navigateTo(data, R.id.actionProgram)
            EditorialComponentCallbackType.GRATIS_MOVIE -> navigateTo(data, R.id.actionContentDetailFilm, true)
            // Passes no bundle, so navigateTo takes its argument-free branch.
            EditorialComponentCallbackType.GRATIS_MOVIES_HEADER -> navigateTo(null, R.id.actionFreeMoviesList)
            else -> LoggerHolder.logger.log()
        }
    }

    override fun onButtonClicked(webUrl: String, highlightedButtonTarget: HighlightedButtonTarget) {
        handleHighlightedButtonClick(webUrl, highlightedButtonTarget)
    }

    override fun onStateChanged(state: EditorialComponentState) {
        when (state) {
            EditorialComponentState.Initializing, EditorialComponentState.Preparing -> {
                // Initializing and Preparing both show the loading state while the component
                // fetches its data.
                visibilityHelper!!.updateVisibility(
                    loading = true,
                    results = false,
                    error = false,
                    reset = false,
                    updateSearch = false
                )
            }
            EditorialComponentState.Ready -> {
                // Once the component is ready it gets a click listener, and a no-results view is
                // added only if it does not have one yet.
                getComponentView()?.apply {
                    setOnClickListener(SearchClickListener(this@SearchFragment, 2))
                    if (!hasNoResultsView()) {
                        showNoResultsView()
                    }
                }
                // Results are shown only when the last search succeeded and a response exists;
                // otherwise the editorial content stays in front.
                val show = viewModel.state.value is SearchState.Success && viewModel.searchResponse.value != null
                visibilityHelper!!.updateVisibility(
                    loading = false,
                    results = show,
                    error = true,
                    reset = false,
                    updateSearch = false
                )
            }
            EditorialComponentState.Error -> {
                visibilityHelper!!.updateVisibility(
                    loading = false,
                    results = false,
                    error = false,
                    reset = false,
                    updateSearch = false
                )
                binding.root.showErrorSnackbar(taqManagerAlert)
            }
        }
    }

    internal fun getComponentView(): EditorialComponentView? {
        // The component view is taken to be the first child of the nested scroll view, as added in
        // onViewCreated; any other view type there would make the cast throw.
        return if (binding.nestedScrollView.childCount == 0) {
            null
        } else {
            binding.nestedScrollView[0] as EditorialComponentView
        }
    }

    internal fun refreshFirstComponent() {
        // Does nothing when no component view has been added yet.
        if (binding.nestedScrollView.childCount != 0) {
            (binding.nestedScrollView[0] as EditorialComponentView).loadEditorialData()
        }
    }

    private fun navigateTo(data: Bundle?, @IdRes actionId: Int, needsRegistration: Boolean = false) {
        // Without a bundle the action is navigated without arguments, whatever needsRegistration
        // says.
        if (data == null) {
            findNavController().navigate(actionId)
        } else {
            if (needsRegistration) {
                // A missing cast title falls back to an empty string.
                val castTitle = data.getString("cast_title", "")
                val navigationAction = SearchNavigationAction(this, actionId, data)
                // Here the navigation runs only from onCastUnavailable; this handler gives no
                // other path to it.
                showCastDialog(castTitle, object : BaseFragment.CastEnabledDialogHandler {
                    override fun onCastUnavailable() {
                        navigationAction.invoke()
                    }
                })
            } else {
                findNavController().navigate(actionId, data)
            }
        }
    }
}
