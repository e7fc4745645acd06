package nl.raltalin.kijk.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import java.lang.ref.WeakReference
import javax.inject.Inject
import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.enums.HighlightedButtonTarget
import nl.raltalin.kijk.databinding.FragmentHomeBinding
import nl.raltalin.kijk.graphql.GetProgramsQuery
import nl.raltalin.kijk.listeners.EditorialPromotionViewListener
import nl.raltalin.kijk.model.ProgramPromotion
import nl.raltalin.kijk.ui.activity.HomeActivity
import nl.raltalin.kijk.ui.adapter.EditorialAdapter
import nl.raltalin.kijk.ui.editorial.EditorialCommon
import nl.raltalin.kijk.ui.formatdetails.FormatDetailsFragment
import nl.raltalin.kijk.ui.fragment.BaseFragment
import nl.raltalin.kijk.ui.view.WatchlistButton
import nl.raltalin.kijk.ui.view.editorial.EditorialPromotionView
import nl.raltalin.kijk.ui.view.editorial.HighlightedSectionView
import nl.raltalin.kijk.ui.view.editorial.buildEditorialRow
import nl.raltalin.kijk.ui.view.editorial.component.EditorialComponentCallbackType
import nl.raltalin.kijk.ui.view.editorial.component.EditorialComponentState
import nl.raltalin.kijk.ui.view.editorial.component.EditorialComponentStateListener
import nl.raltalin.kijk.ui.view.editorial.component.EditorialComponentView
import nl.raltalin.kijk.ui.view.editorial.component.EditorialScreenType
import nl.raltalin.kijk.ui.view.editorial.createComponentView
import nl.raltalin.kijk.ui.view.editorial.inflateBrandView
import nl.raltalin.kijk.ui.view.editorial.inflateContinueWatchingView
import nl.raltalin.kijk.ui.view.editorial.inflateGratisMovieView
import nl.raltalin.kijk.ui.view.editorial.inflateMissedOutView
import nl.raltalin.kijk.ui.view.editorial.inflateTrendingView
import nl.raltalin.kijk.ui.view.editorial.inflateWatchlistView
import nl.raltalin.kijk.ui.viewmodel.UserViewModel
import nl.raltalin.kijk.ui.viewmodel.state.WatchlistState
import nl.raltalin.kijk.util.handleHighlightedButtonClick
import playback.PlaybackState
import timber.log.Timber

/**
 * Home start page: the header promotion above the editorial rows of the home overview
 * (HomeViewModel), each row built from its placeholder. HomeStateObserver turns the view models'
 * states into the calls below.
 */
class HomeFragment : BaseFragment(), EditorialComponentStateListener, EditorialPromotionViewListener {

    @Inject
    lateinit var editorialCommon: EditorialCommon

    @Inject
    lateinit var editorialAdapter: EditorialAdapter

    lateinit var homeViewModel: HomeViewModel
    lateinit var userViewModel: UserViewModel

    // Only valid between onCreateView and onDestroyView.
    var binding: FragmentHomeBinding? = null

    /**
     * Receives the rows' clicks and turns them into callbacks with navigation arguments, which
     * come back to onCallback. It is never attached, so it loads nothing itself.
     */
    private var rowListener: EditorialComponentView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentHomeBinding.inflate(inflater, container, false)
        homeViewModel = ViewModelProvider(this)[HomeViewModel::class.java]
        // Scoped to the activity, like the editorial views' own watchlist model.
        userViewModel = ViewModelProvider(requireActivity())[UserViewModel::class.java]
        KijkApp.appComponent.injectHomeFragment(this)
        KijkApp.appComponent.injectHomeViewModel(homeViewModel)
        KijkApp.appComponent.injectUserViewModel(userViewModel)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.editorialRows.layoutManager = LinearLayoutManager(requireContext())
        binding!!.editorialRows.adapter = editorialAdapter
        rowListener = createComponentView(requireContext(), EditorialScreenType.HOME, WeakReference(this))

        homeViewModel.editorialState.observe(viewLifecycleOwner, Observer(HomeStateObserver(this, 0)))
        homeViewModel.watchlistState.observe(viewLifecycleOwner, Observer(HomeStateObserver(this, 1)))
        homeViewModel.headerPromotionState.observe(viewLifecycleOwner, Observer(HomeStateObserver(this, 2)))
        userViewModel.getWatchlistLiveData().observe(viewLifecycleOwner, Observer(HomeStateObserver(this, 3)))
    }

    override fun onStart() {
        super.onStart()
        (activity as HomeActivity?)?.apply {
            showSystemBars()
            releasePlayer()
        }
    }

    override fun onResume() {
        super.onResume()
        reloadContent()
    }

    override fun reloadContent() {
        homeViewModel.fetchHeaderPromotion()
        homeViewModel.fetchHomeContent()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        rowListener = null
        binding = null
    }

    override fun scrollToTop() {
        binding?.editorialContent?.smoothScrollTo(0, 0)
    }

    /**
     * Builds one view per placeholder of the loaded overview and hands them to the rows adapter.
     * The header promotion is not a row: showHeaderPromotion puts it above them.
     */
    fun rebuildEditorialRows() {
        val response = (homeViewModel.editorialState.value as? EditorialStateApi.Success)?.editorialResponse ?: return
        val context = context ?: return
        val listener = WeakReference<Any>(rowListener)
        val placeholders = response.placeholdersResponses
        // The continue-watching placeholder carries the watch progress the rows show.
        @Suppress("UNCHECKED_CAST")
        val progressMap = placeholders.firstOrNull { it.type == EditorialType.CONTINUE_WATCHING }?.extras as LinkedHashMap<String, Any>?
            ?: LinkedHashMap()
        val views = arrayListOf<ViewGroup?>()
        placeholders.forEachIndexed { index, placeholder ->
            // The watchlist row shows the watchlist the user model loaded (the overview's queries leave it out).
            if (placeholder.type == EditorialType.WATCHLIST) {
                placeholder.source = (userViewModel.getWatchlistLiveData().value as? WatchlistState.Success)?.items
            }
            val view: ViewGroup? = when (placeholder.type) {
                EditorialType.MISSED_SECTION -> inflateMissedOutView(context, listener)
                EditorialType.WATCHLIST -> inflateWatchlistView(context, listener)
                EditorialType.CONTINUE_WATCHING -> inflateContinueWatchingView(context, listener)
                EditorialType.MOVIES -> inflateGratisMovieView(context, listener)
                EditorialType.TRENDING -> inflateTrendingView(context, listener)
                EditorialType.BRANDS -> inflateBrandView(context, listener)
                EditorialType.SINGLE_PROMOTION -> EditorialPromotionView(context).apply {
                    setListener(WeakReference(this@HomeFragment))
                }
                EditorialType.EDITORIAL_MOVIE, EditorialType.EDITORIAL_SERIES,
                EditorialType.EDITORIAL_CLIP, EditorialType.EDITORIAL_EPISODE ->
                    buildEditorialRow(placeholder, index, placeholder.type, editorialCommon, progressMap, listener, EditorialScreenType.HOME)
                EditorialType.HIGHLIGHTED_SECTION_LEFT, EditorialType.HIGHLIGHTED_SECTION_RIGHT ->
                    HighlightedSectionView(context).apply {
                        setLandscapeConstraints(placeholder.type)
                        setListener(WeakReference(rowListener))
                    }
                EditorialType.HEADER_PROMOTION, EditorialType.UNKNOWN -> null
            }
            when (view) {
                null -> {}
                is PlaceholderViewItem -> {
                    view.setupData(placeholder)
                    view.release()
                    // Rows without content (an empty watchlist, no films) are left out.
                    if (view.isAttached) {
                        views.add(view)
                        view.tag = views.indexOf(view)
                        if (view is EditorialPromotionView) view.setWatchlistButtonState(watchlistButtonState(view.promotionData?.seriesGuid))
                    }
                }
                else -> views.add(view)
            }
        }
        findFirstRowLayout()?.removeAllViews()
        editorialAdapter.views = views
        editorialAdapter.notifyDataSetChanged()
        binding?.apply {
            editorialLoading.root.visibility = View.GONE
            editorialContent.visibility = View.VISIBLE
        }
        applyScrollPadding()
    }

    /** Keeps the last row clear of the bottom navigation. */
    fun applyScrollPadding() {
        binding?.editorialContent?.apply {
            clipToPadding = false
            setPadding(paddingLeft, paddingTop, paddingRight, resources.getDimensionPixelSize(R.dimen.bottom_nav_height_minus_16dp))
        }
    }

    /** The layout that holds the rows, once the rows adapter has laid it out. */
    fun findFirstRowLayout(): LinearLayout? =
        binding?.editorialRows?.findViewHolderForLayoutPosition(0)?.itemView as LinearLayout?

    fun findHeaderPromotionView(): EditorialPromotionView? =
        binding?.editorialContainer?.children?.firstOrNull { it is EditorialPromotionView } as EditorialPromotionView?

    fun showHeaderPromotion() {
        val placeholder = (homeViewModel.headerPromotionState.value as? HeaderPromotionStateApi.Success)?.placeholder ?: return
        val binding = binding ?: return
        binding.headerPromotionLoading.root.visibility = View.GONE
        val promotionView = findHeaderPromotionView() ?: EditorialPromotionView(requireContext()).also {
            it.tag = 0
            it.setListener(WeakReference(this))
            binding.editorialContainer.addView(it, 0)
        }
        promotionView.setupHeaderPromoData(placeholder)
        promotionView.setWatchlistButtonState(watchlistButtonState(promotionView.promotionData?.seriesGuid))
        promotionView.visibility = View.VISIBLE
    }

    fun hideHeaderPromotion() {
        val binding = binding ?: return
        binding.headerPromotionLoading.root.visibility = View.GONE
        findHeaderPromotionView()?.let { binding.editorialContainer.removeView(it) }
    }

    /** True when the loaded watchlist holds the format with this guid. */
    fun isFormatOnWatchlist(formatGuid: String?): Boolean {
        val state = userViewModel.getWatchlistLiveData().value as? WatchlistState.Success ?: return false
        return formatGuid != null && state.items.any { (it as? GetProgramsQuery.Item)?.guid == formatGuid }
    }

    private fun watchlistButtonState(formatId: String?) =
        if (isFormatOnWatchlist(formatId)) WatchlistButton.ButtonState.REMOVE_FROM_WATCHLIST
        else WatchlistButton.ButtonState.ADD_TO_WATCHLIST

    /**
     * A promotion's buttons: adds its format to the watchlist, or removes it when it is on it.
     * position is the view's tag and visible tells the header promotion apart.
     */
    override fun onPromotionShown(promotion: ProgramPromotion, position: Int, visible: Boolean) {
        val seriesGuid = promotion.seriesGuid
        homeViewModel.updateWatchListState(position, visible, !isFormatOnWatchlist(seriesGuid), seriesGuid)
    }

    /** Opens the promotion's format and plays its episode. */
    override fun onPromotionClicked(promotion: ProgramPromotion, position: Int) {
        val arguments = FormatDetailsFragment.createArguments(
            promotion.seriesId, promotion.seriesSlug, TAB_HOME, promotion.formatTitle,
            promotion.formatSeasonId, promotion.episodeGuid, 0.0, PlaybackState.PLAYING
        )
        findNavController().navigate(R.id.formatDetailsFragment, arguments)
    }

    /** The rows' clicks, with the arguments of the page they open. */
    override fun onCallback(type: EditorialComponentCallbackType, bundle: Bundle?) {
        when (type) {
            EditorialComponentCallbackType.EDITORIAL_FILM, EditorialComponentCallbackType.TRENDING_FILM,
            EditorialComponentCallbackType.GRATIS_MOVIE, EditorialComponentCallbackType.CW_FILM,
            EditorialComponentCallbackType.WATCHLIST_FILM, EditorialComponentCallbackType.MISSED_OUT_FILM ->
                findNavController().navigate(R.id.filmDetailsFragment, bundle)
            EditorialComponentCallbackType.EDITORIAL_EPISODE, EditorialComponentCallbackType.EDITORIAL_CLIP,
            EditorialComponentCallbackType.EDITORIAL_PROGRAM, EditorialComponentCallbackType.TRENDING_SERIES,
            EditorialComponentCallbackType.CW_SERIES, EditorialComponentCallbackType.WATCHLIST_SERIES,
            EditorialComponentCallbackType.MISSED_OUT_SERIES ->
                findNavController().navigate(R.id.formatDetailsFragment, bundle)
            EditorialComponentCallbackType.BRAND -> findNavController().navigate(R.id.actionBrandPage, bundle)
            EditorialComponentCallbackType.LOGIN_REQUIRED -> (activity as HomeActivity?)?.onLoginRequired()
            else -> Timber.tag(TAG).d("home callback $type")
        }
    }

    override fun onButtonClicked(value: String, target: HighlightedButtonTarget) {
        handleHighlightedButtonClick(value, target)
    }

    override fun onStateChanged(state: EditorialComponentState) {}

    companion object {
        const val TAB_HOME = "Home"
    }
}
