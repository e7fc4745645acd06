/*
 * A ConstraintLayout that shows an editorial screen as a list of rows built from the view model's
 * placeholder responses, and turns taps inside those rows into navigation arguments for a
 * listener. Once attached, it observes the activity-scoped EditorialComponentViewModel's uiState.
 * A Success state triggers refreshRows, which builds one view per placeholder by type, appends a
 * bottom spacer and hands the list to the injected EditorialAdapter. Other states are passed to
 * the weakly held stateListener as EditorialComponentState values. Row clicks build arguments
 * through the detail fragments' createArguments helpers, tagged with a screen name taken from
 * screenType, and forward them through onCallback.
 */
package nl.raltalin.kijk.ui.view.editorial.component

import E2.PlaybackState2
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import i6.LoggerHolder
import javax.inject.Inject
import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.enums.HighlightedButtonTarget
import nl.raltalin.kijk.databinding.EditorialComponentBinding
import nl.raltalin.kijk.graphql.GetBrandsQuery
import nl.raltalin.kijk.graphql.GetGratisFilmsQuery
import nl.raltalin.kijk.graphql.type.ProgramType
import nl.raltalin.kijk.listeners.EditorialBrandViewListener
import nl.raltalin.kijk.listeners.EditorialContinueWatchingListener
import nl.raltalin.kijk.listeners.EditorialGratisMovieViewListener
import nl.raltalin.kijk.listeners.EditorialMissedOutViewListener
import nl.raltalin.kijk.listeners.EditorialPromotionViewListener
import nl.raltalin.kijk.listeners.EditorialTrendingViewListener
import nl.raltalin.kijk.listeners.EditorialWatchlistViewListener
import nl.raltalin.kijk.listeners.HighlightedSectionViewListener
import nl.raltalin.kijk.model.Clip
import nl.raltalin.kijk.model.Episode
import nl.raltalin.kijk.model.FormatData
import nl.raltalin.kijk.model.FormatEpisodeData
import nl.raltalin.kijk.model.ProgramPromotion
import nl.raltalin.kijk.ui.adapter.EditorialAdapter
import nl.raltalin.kijk.ui.branddetails.BrandDetailsFragment
import nl.raltalin.kijk.ui.editorial.EditorialCommon
import nl.raltalin.kijk.ui.editorial.EditorialComponentViewModel
import nl.raltalin.kijk.ui.editorial.EditorialRow
import nl.raltalin.kijk.ui.films.filmdetails.FilmDetailsFragment
import nl.raltalin.kijk.ui.formatdetails.FormatDetailsFragment
import nl.raltalin.kijk.ui.home.EditorialStateApi
import nl.raltalin.kijk.ui.home.EditorialType
import nl.raltalin.kijk.ui.home.PlaceholderViewItem
import nl.raltalin.kijk.ui.view.WatchlistButton
import nl.raltalin.kijk.ui.view.editorial.EditorialPromotionView
import nl.raltalin.kijk.ui.view.editorial.HighlightedSectionView
import nl.raltalin.kijk.ui.view.editorial.buildEditorialRow
import nl.raltalin.kijk.ui.view.editorial.inflateBrandView
import nl.raltalin.kijk.ui.view.editorial.inflateContinueWatchingView
import nl.raltalin.kijk.ui.view.editorial.inflateGratisMovieView
import nl.raltalin.kijk.ui.view.editorial.inflateMissedOutView
import nl.raltalin.kijk.ui.view.editorial.inflateTrendingView
import nl.raltalin.kijk.ui.view.editorial.inflateWatchlistView
import nl.raltalin.kijk.ui.viewmodel.UserViewModel
import nl.raltalin.kijk.ui.viewmodel.state.WatchlistState
import nl.raltalin.player.graphql.GetHomeQuery
import app.cloudinary.LogTrace
import java.lang.ref.WeakReference

/**
 * Implements every row listener interface, so each inflated row can report back to this one view
 * through a WeakReference to it.
 */
class EditorialComponentView(
    context: Context,
    attributeSet: AttributeSet?,
) : ConstraintLayout(context, attributeSet),
    EditorialPromotionViewListener,
    EditorialTrendingViewListener,
    EditorialMissedOutViewListener,
    EditorialGratisMovieViewListener,
    EditorialWatchlistViewListener,
    EditorialContinueWatchingListener,
    EditorialRow.OnEditorialRowClickListener,
    EditorialBrandViewListener,
    HighlightedSectionViewListener {

    /**
     * The cast throws on first access unless the view was created with a FragmentActivity context.
     */
    val activity: FragmentActivity by lazy { context as FragmentActivity }

    /**
     * Scoped to the activity, so every EditorialComponentView in the same activity shares this
     * view model and its uiState.
     */
    private val viewModel: EditorialComponentViewModel by lazy {
        ViewModelProvider(activity)[EditorialComponentViewModel::class.java]
    }

    /**
     * Unlike viewModel, this is resolved during construction, so activity is forced at that point
     * and the context must already be a FragmentActivity.
     */
    private val userViewModel: UserViewModel =
        ViewModelProvider(activity)[UserViewModel::class.java]

    /**
     * Filled by injectEditorialComponentView in init; refreshRows passes it to buildEditorialRow.
     */
    @Inject
    lateinit var editorialCommon: EditorialCommon

    /**
     * Assigned in init only after injection has run.
     */
    private val binding: EditorialComponentBinding

    /**
     * Must be injected before init sets it as the RecyclerView adapter; refreshRows replaces its
     * whole views list on each rebuild.
     */
    @Inject
    lateinit var editorialAdapter: EditorialAdapter

    /**
     * Held weakly so this view does not keep its host alive; when it is unset or its target has
     * been collected, every state change and callback is silently dropped.
     */
    var stateListener: WeakReference<EditorialComponentStateListener>? = null
    /**
     * Chooses what fetchEditorialContent loads, feeds screenTypeName for every click's arguments,
     * is passed to buildEditorialRow, and turns on search padding on mobile; set it before
     * loadEditorialData.
     */
    var screenType: EditorialScreenType = EditorialScreenType.NONE

    /**
     * Kept so onDetachedFromWindow can remove the exact observer that onAttachedToWindow
     * registered.
     */
    private var uiStateObserver: Observer<EditorialStateApi>? = null

    private val recyclerLinearLayout: LinearLayout?
        get() {
            // All rows live inside the item view at adapter position 0, cast to LinearLayout;
            // while that holder is not laid out this is null, and refreshRows and the no-results
            // helpers then do nothing.
            return binding.secondRecyclerView.findViewHolderForLayoutPosition(0)?.itemView as LinearLayout?
        }

    /**
     * Calling this twice adds two messages; the next refreshRows removes them, because it clears
     * the container.
     */
    fun showNoResultsView() {
        recyclerLinearLayout?.let { linearLayout ->
            val noResultView = context?.let {
                // The message uses a style resource passed as defStyleRes, with its margins read
                // from two dimension resources.
                TextView(it, null, 0, 2132148719).apply {
                    tag = "no-result"
                    val verticalMargin = resources.getDimension(2131166788).toInt()
                    val horizontalMargin = resources.getDimension(2131166798).toInt()
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
                    }
                }
            }
            // Index 0 places the message above any rows already in the container.
            linearLayout.addView(noResultView, 0)
        }
    }

    fun hasNoResultsView(): Boolean {
        // Looks the message up by the tag set in showNoResultsView; false when the container is
        // not available.
        return recyclerLinearLayout?.findViewWithTag<TextView>("no-result") != null
    }

    init {
        stateListener?.get()?.onStateChanged(EditorialComponentState.Initializing)

        KijkApp.appComponent.injectEditorialComponentView(this)

        // Passing true attaches the inflated layout directly as a child of this view.
        binding = EditorialComponentBinding.inflate(LayoutInflater.from(context), this, true)

        binding.secondRecyclerView.adapter = editorialAdapter
    }

    /**
     * Rebuilds every row from the current Success response; if uiState holds anything else or the
     * container is missing, nothing changes and Ready is not reported.
     */
    fun refreshRows() {
        // Watchlist update
        val watchlistState = userViewModel.getWatchlistLiveData().value
        // Only with a loaded watchlist and a valid session is the source of the first WATCHLIST
        // placeholder overwritten with the latest items, so the rebuilt watchlist row shows the
        // user's current list instead of the fetched one.
        if (watchlistState is WatchlistState.Success && viewModel.sessionManager.isSessionValid()) {
            (viewModel.uiState.value as? EditorialStateApi.Success)?.editorialResponse?.let { response ->
                response.placeholdersResponses.firstOrNull {
                    it.type == EditorialType.WATCHLIST
                }?.source = watchlistState.items
            }
        }

        (viewModel.uiState.value as? EditorialStateApi.Success)?.editorialResponse?.let { editorialResponse ->
            recyclerLinearLayout?.let { linearLayout ->
                linearLayout.removeAllViews()
                // views holds the adapter items in display order, while index counts every
                // placeholder, including skipped ones. For placeholders [UNKNOWN,
                // EDITORIAL_MOVIE], the movie row gets index 1 but sits at views position 0.
                val views = mutableListOf<View>()
                var index = 0
                editorialResponse.placeholdersResponses.forEach { placeholder ->
                    context?.run {
                        // Each placeholder type maps to one freshly built view; UNKNOWN yields
                        // null and is dropped below.
                        val view = when (placeholder.type) {
                            EditorialType.MISSED_SECTION -> {
                                // Each inflate helper gets a weak reference to this view as its
                                // listener, so row clicks arrive in the overrides below.
                                inflateMissedOutView(context, WeakReference(this@EditorialComponentView))
                            }

                            EditorialType.WATCHLIST -> {
                                inflateWatchlistView(context, WeakReference(this@EditorialComponentView))
                            }

                            EditorialType.CONTINUE_WATCHING -> {
                                inflateContinueWatchingView(context, WeakReference(this@EditorialComponentView))
                            }

                            EditorialType.MOVIES -> {
                                inflateGratisMovieView(context, WeakReference(this@EditorialComponentView))
                            }

                            EditorialType.TRENDING -> {
                                inflateTrendingView(context, WeakReference(this@EditorialComponentView))
                            }

                            EditorialType.BRANDS -> {
                                inflateBrandView(context, WeakReference(this@EditorialComponentView))
                            }

                            EditorialType.UNKNOWN -> null

                            EditorialType.HEADER_PROMOTION, EditorialType.SINGLE_PROMOTION -> {
                                EditorialPromotionView(context).apply {
                                    // The source must be a GetHomeQuery.Item or the cast throws;
                                    // the series guid of its first promotion decides the watchlist
                                    // button state.
                                    val seriesGuid = (placeholder.source as GetHomeQuery.Item).asPromotionCollection
                                        ?.promotions?.firstOrNull().let { it as app.media.Promotion? }?.program?.series?.guid
                                    setListener(WeakReference(this@EditorialComponentView))
                                    // Shows REMOVE only when the session is valid and a successful
                                    // watchlist holds an item whose guid equals seriesGuid. For
                                    // example, a watchlist [a, b] with seriesGuid b gives REMOVE;
                                    // a logged-out user always gets ADD.
                                    setWatchlistButtonState(
                                        if (viewModel.sessionManager.isSessionValid() &&
                                            userViewModel.getWatchlistLiveData().value.let { state ->
                                                state is WatchlistState.Success && state.items.any {
                                                    it?.guid == seriesGuid
                                                }
                                            }
                                        ) {
                                            WatchlistButton.ButtonState.REMOVE_FROM_WATCHLIST
                                        } else
                                            WatchlistButton.ButtonState.ADD_TO_WATCHLIST
                                    )
                                }
                            }

                            EditorialType.EDITORIAL_MOVIE, EditorialType.EDITORIAL_SERIES,
                            EditorialType.EDITORIAL_CLIP, EditorialType.EDITORIAL_EPISODE -> {
                                // Editorial rows get the placeholder's position in the response,
                                // the view model's contentMap and the screen type.
                                buildEditorialRow(
                                    placeholder,
                                    index,
                                    placeholder.type,
                                    editorialCommon,
                                    viewModel.contentMap,
                                    WeakReference(this@EditorialComponentView),
                                    screenType
                                )
                            }

                            EditorialType.HIGHLIGHTED_SECTION_LEFT, EditorialType.HIGHLIGHTED_SECTION_RIGHT -> {
                                // The left and right variants differ only in the constraints
                                // chosen from the placeholder type.
                                HighlightedSectionView(context).apply {
                                    setLandscapeConstraints(placeholder.type)
                                    setListener(WeakReference(this@EditorialComponentView))
                                }
                            }
                        }

                        // A null view adds nothing. A PlaceholderViewItem is filled, released and
                        // kept only if it reports itself attached. Any other view is treated as an
                        // EditorialRow, and the cast throws if it is not one.
                        when (view) {
                            null -> {}

                            is PlaceholderViewItem -> {
                                view.setupData(placeholder)
                                view.release()
                                if (view.isAttached) {
                                    views.add(view)
                                    // Because the view was just appended, its tag equals its
                                    // position in views; the third view kept gets tag 2.
                                    view.tag = views.indexOf(view)
                                }
                            }

                            else -> {
                                views.add(view)
                                (view as EditorialRow).tag = views.indexOf(view)

                                // On mobile search screens, the title and the row content share
                                // one start padding from search_editorial_padding.
                                if (screenType == EditorialScreenType.SEARCH && context.resources.getBoolean(R.bool.is_mobile)) {
                                    val padding = context.resources.getDimension(R.dimen.search_editorial_padding).toInt()
                                    view.setTitleStartPadding(padding)
                                    view.setEditorialRowStartPadding(padding)
                                }
                            }
                        }
                    }
                    // Incremented outside the context block, so index advances for every
                    // placeholder even when no view is built.
                    index++
                }

                // Spacer below the last row
                if (editorialResponse.placeholdersResponses.isNotEmpty()) {
                    // The spacer is appended whenever the response has placeholders, even if every
                    // one was skipped; an empty response leaves views empty. Its height comes from
                    // bottom_nav_height_minus_16dp.
                    views.add(
                        FrameLayout(context).apply {
                            layoutParams =
                                FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    resources.getDimension(R.dimen.bottom_nav_height_minus_16dp)
                                        .toInt()
                                )
                        }
                    )
                }

                // The list is swapped wholesale and fully re-bound before Ready is reported, so
                // the listener sees Ready only after the rows are in the adapter.
                editorialAdapter.views = views
                editorialAdapter.notifyDataSetChanged()
                stateListener?.get()?.onStateChanged(EditorialComponentState.Ready)
            }
        }
    }

    fun loadEditorialData() {
        // Results come back through the uiState observer registered in onAttachedToWindow, so this
        // has no visible effect while the view is detached.
        viewModel.fetchEditorialContent(screenType)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs on every attach, before the observer is registered.
        KijkApp.appComponent.injectEditorialComponentViewModel(viewModel)

        // checkNotNull throws IllegalStateException when no lifecycle owner is set on the view
        // tree.
        val owner: LifecycleOwner = checkNotNull(findViewTreeLifecycleOwner())
        // Success rebuilds the rows; Error and None are reported as they are; Loading is ignored;
        // PinCodeFailed is reported as Ready, so the host treats it as settled.
        val observer = Observer<EditorialStateApi> {
            when (it) {
                is EditorialStateApi.Success -> {
                    refreshRows()
                }

                is EditorialStateApi.Error -> {
                    stateListener?.get()?.onStateChanged(EditorialComponentState.Error(it.errorMessage))
                }

                is EditorialStateApi.None -> {
                    stateListener?.get()?.onStateChanged(EditorialComponentState.None)
                }

                is EditorialStateApi.Loading -> {}

                is EditorialStateApi.PinCodeFailed -> {
                    stateListener?.get()?.onStateChanged(EditorialComponentState.Ready)
                }
            }
        }
        uiStateObserver = observer
        // LiveData hands an already present value to a new observer once the owner is active, so a
        // Success cached in the shared view model shows rows right after attach without
        // refetching.
        viewModel.uiState.observe(owner, observer)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Rebuilds from the cached response rather than refetching, so new views are inflated
        // against the new configuration.
        refreshRows()
    }

    fun refreshOrLoad() {
        // Reuses a Success that has placeholders; a Success with an empty list, or any other
        // state, triggers a fresh fetch.
        when (val state = viewModel.uiState.value) {
            is EditorialStateApi.Success -> {
                if (state.editorialResponse.placeholdersResponses.isNotEmpty()) {
                    refreshRows()
                } else
                    loadEditorialData()
            }

            else -> {
                loadEditorialData()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Resetting to None means a later refreshOrLoad fetches again instead of reusing the old
        // response; the observer is then removed so it cannot outlive the view.
        viewModel.uiState.value = EditorialStateApi.None
        uiStateObserver?.let { viewModel.uiState.removeObserver(it) }
        uiStateObserver = null
    }

    override fun onMissedOutError(sectionTitle: String) {
        // Row status events become callbacks with null arguments; the section title is not
        // forwarded.
        stateListener?.get()?.onCallback(EditorialComponentCallbackType.MISSED_OUT_HEADER, null)
    }

    override fun onContinueWatchingError() {
        // Both a continue-watching error and an empty watchlist map to LOGIN_REQUIRED.
        stateListener?.get()?.onCallback(EditorialComponentCallbackType.LOGIN_REQUIRED, null)
    }

    override fun onWatchlistEmpty() {
        stateListener?.get()?.onCallback(EditorialComponentCallbackType.LOGIN_REQUIRED, null)
    }

    override fun onContinueWatchingLoaded() {
        // Sets the logger tag and writes a trace before reporting DATA_MISSING.
        LoggerHolder.instance.tag("HomeFragment")
        LogTrace.log()
        stateListener?.get()?.onCallback(EditorialComponentCallbackType.DATA_MISSING, null)
    }

    override fun onGratisMoviesLoaded() {
        stateListener?.get()?.onCallback(EditorialComponentCallbackType.GRATIS_MOVIES_HEADER, null)
    }

    override fun onEpisodeClicked(
        episode: Episode,
        index: Int,
        sectionIndex: Int,
        sectionTitle: String?,
    ) {
        context?.run {
            // Falls back to the season and episode label when the episode has no title; the
            // resolved title is sent as cast_title.
            val title = episode.title ?: episode.getSeasonEpisodeLabel(context)

            // Without a guid there is nothing to open, so the click is dropped and no callback
            // fires.
            val episodeGuid = episode.guid ?: return
            val formatData = episode.formatData

            val screenName = screenTypeName(screenType)
            val sourceValue = PlaybackState2.PLAYING

            // The episode's progress becomes the start position, with PLAYING as the state; a
            // missing filter id is sent as an empty string.
            val playbackPosition = episode.progress
            val seriesTitle = formatData.formatTitle
            val filterValue = episode.filterId.orEmpty()

            val arguments = FormatDetailsFragment.createArguments(
                formatData.formatId,
                formatData.slug,
                screenName,
                seriesTitle,
                filterValue,
                episodeGuid,
                playbackPosition,
                sourceValue
            )

            arguments.putString("cast_title", title)
            stateListener?.get()?.onCallback(EditorialComponentCallbackType.EDITORIAL_EPISODE, arguments)
        }
    }

    override fun onProgramClicked(
        index: Int,
        sectionIndex: Int,
        formatId: String?,
        slug: String?,
        code: String?,
        sectionTitle: String?,
    ) {
        // Opens format details paused at position 0.0 with no episode or filter; null ids and
        // slugs are passed through unchanged.
        val screenName = screenTypeName(screenType)
        val playbackState = PlaybackState2.PAUSED
        val arguments =
            FormatDetailsFragment.createArguments(formatId, slug, screenName, code, "", "", 0.0, playbackState)
        stateListener?.get()?.onCallback(EditorialComponentCallbackType.EDITORIAL_PROGRAM, arguments)
    }

    override fun onContinueWatchingProgramClicked(
        index: Int,
        seriesId: String,
        title: String?,
        brandLabel: String?,
        formatTitle: String?,
        episodeGuid: String,
        progress: Double,
        sectionIndex: Int,
        type: ProgramType,
        sectionTitle: String,
        item: Map<*, *>?,
    ) {
    }

    override fun onContinueWatchingItemClicked(
        index: Int,
        filmId: String,
        filmGuid: String,
        filmTitle: String,
        progress: Double,
        sectionIndex: Int,
        sectionTitle: String,
        item: Map<*, *>?,
    ) {
    }

    override fun onWatchlistItemClicked(
        title: String?,
        traceId: String?,
        program: String?,
        index: Int,
        sectionIndex: Int,
        sectionTitle: String,
        item: Any?,
    ) {
    }

    override fun onWatchlistItemRemoved(
        traceId: String?,
        program: String?,
        title: String?,
        index: Int,
        sectionIndex: Int,
        sectionTitle: String,
        item: Any?,
    ) {

    }

    override fun onMissedOutItemAction(
        title: String?,
        slug: String?,
        id: String?,
        index: Int,
        sectionIndex: Int,
        sectionTitle: String,
        item: Any?,
    ) {
    }

    override fun onMissedOutEpisodeClicked(
        formatData: FormatData?,
        episodeData: FormatEpisodeData?,
        index: Int,
        sectionIndex: Int,
        sectionTitle: String,
        item: Any?,
    ) {
    }

    override fun onTrendingClicked(
        formatId: String?,
        slug: String?,
        code: String?,
        formatTitle: String?,
        programType: ProgramType?,
    ) {
        val screenName = screenTypeName(screenType)

        // Only MOVIE opens film details as TRENDING_FILM; every other type, including null, opens
        // format details paused at 0.0 as TRENDING_SERIES.
        if (programType === ProgramType.MOVIE) {
            val arguments = FilmDetailsFragment.createDefaultArguments(formatId, formatTitle, slug, screenName)
            stateListener?.get()?.onCallback(EditorialComponentCallbackType.TRENDING_FILM, arguments)
        } else {
            val playbackState = PlaybackState2.PAUSED
            val arguments =
                FormatDetailsFragment.createArguments(
                    formatId,
                    code,
                    screenName,
                    formatTitle,
                    "",
                    "",
                    0.0,
                    playbackState
                )
            stateListener?.get()?.onCallback(EditorialComponentCallbackType.TRENDING_SERIES, arguments)
        }
    }

    override fun onPromotionShown(promotionData: ProgramPromotion, count: Int, index: Boolean) {

    }

    override fun onPromotionClicked(promotionData: ProgramPromotion, count: Int) {
    }

    override fun onClipClicked(clip: Clip, index: Int, sectionIndex: Int, sectionTitle: String?) {
        // A clip without a guid is ignored; otherwise it opens in its format's details at the
        // clip's progress, with an empty cast_title when it has no title.
        val contentGuid = clip.guid ?: return
        val formatData = clip.formatData
        val screenName = screenTypeName(screenType)
        val playbackState = PlaybackState2.PLAYING
        val playbackPosition = clip.progress
        val clipSeriesTitle = formatData.formatTitle

        val arguments =
            FormatDetailsFragment.createArguments(
                formatData.formatId,
                formatData.slug,
                screenName,
                clipSeriesTitle,
                "",
                contentGuid,
                playbackPosition,
                playbackState
            )

        arguments.putString("cast_title", clip.title ?: "")
        stateListener?.get()?.onCallback(EditorialComponentCallbackType.EDITORIAL_CLIP, arguments)
    }

    override fun onFilmClicked(
        index: Int,
        sectionIndex: Int,
        filmId: String?,
        title: String?,
        slug: String?,
        sectionTitle: String?,
    ) {
        // Films without an id are ignored; the rest always start playing from 0.0.
        if (filmId == null) return
        val screenName = screenTypeName(screenType)
        val playbackState = PlaybackState2.PLAYING

        val playbackPosition = 0.0

        val arguments =
            FilmDetailsFragment.createArguments(
                filmId,
                slug,
                title,
                playbackPosition,
                screenName,
                playbackState
            )

        stateListener?.get()?.onCallback(EditorialComponentCallbackType.EDITORIAL_FILM, arguments)
    }

    override fun onGratisMovieClicked(gratisFilm: GetGratisFilmsQuery.Item) {
        // A gratis film without an id is ignored; a missing title or slug becomes an empty string,
        // and the title is also sent as cast_title.
        val movieId = gratisFilm.id ?: return
        val movieTitle = gratisFilm.title.orEmpty()
        val movieSlug = gratisFilm.slug.orEmpty()
        val screenName = screenTypeName(screenType)
        val playbackState = PlaybackState2.PLAYING

        val playbackPosition = 0.0

        val arguments =
            FilmDetailsFragment.createArguments(
                movieId,
                movieTitle,
                movieSlug,
                playbackPosition,
                screenName,
                playbackState
            )

        arguments.putString("cast_title", movieTitle)
        stateListener?.get()?.onCallback(EditorialComponentCallbackType.GRATIS_MOVIE, arguments)
    }

    override fun onBrandClicked(brand: GetBrandsQuery.Brand?) {
        // A null brand or missing fields still fire the BRAND callback, with empty id and title.
        val brandId = brand?.id ?: ""
        val brandTitle = brand?.title ?: ""
        val screenName = screenTypeName(screenType)
        val arguments = BrandDetailsFragment.createArguments(brandId, brandTitle, screenName)
        stateListener?.get()?.onCallback(EditorialComponentCallbackType.BRAND, arguments)
    }

    override fun onSectionSelected(title: String, position: Int, type: EditorialRow.Type?) {
    }

    override fun onHighlightedButtonClicked(webUrl: String, buttonTarget: HighlightedButtonTarget) {
        // The URL and target are forwarded unchanged; this view does not open anything itself.
        stateListener?.get()?.onButtonClicked(webUrl, buttonTarget)
    }

    companion object {
        const val initialIndex = 0

        /**
         * Maps HOME, SEARCH and CLIP to fixed screen names used in every click's arguments; NONE,
         * any other value and null give an empty string.
         */
        fun screenTypeName(type: EditorialScreenType?): String {
            return when (type) {
                EditorialScreenType.HOME -> "Home"
                EditorialScreenType.SEARCH -> "Zoeken"
                EditorialScreenType.CLIP -> "Clips"
                else -> ""
            }
        }
    }
}
