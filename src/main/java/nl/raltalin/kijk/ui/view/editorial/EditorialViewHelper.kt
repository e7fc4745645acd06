/*
 * Builds the home screen's editorial carousel views and rows. Each inflate function creates one
 * view type, runs dependency injection on it, inflates its layout into it and stores the binding.
 * It then points the view's adapter back at the view through a weak reference, attaches that
 * adapter to the layout's recycler and finally hands the caller's listener to the view.
 * buildEditorialRow turns a home-query placeholder holding a collection into an EditorialOverview,
 * reduces it to one overview item through EditorialCommon, and picks the row builder from the
 * editorial type. Every listener arrives as an untyped WeakReference and is retyped by asListener
 * for its receiver.
 */
package nl.raltalin.kijk.ui.view.editorial

import android.content.Context
import android.view.LayoutInflater
import java.lang.ref.WeakReference
import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.enums.CustomImageMediaType
import nl.raltalin.kijk.common.enums.CustomMediaType
import nl.raltalin.kijk.databinding.HomeBrandViewBinding
import nl.raltalin.kijk.databinding.HomeContinueWatchingViewBinding
import nl.raltalin.kijk.databinding.HomeGratisMovieViewBinding
import nl.raltalin.kijk.databinding.HomeMissedOutViewBinding
import nl.raltalin.kijk.databinding.HomeTrendingViewBinding
import nl.raltalin.kijk.databinding.HomeWatchlistViewBinding
import nl.raltalin.kijk.ui.editorial.EditorialAsCollection
import nl.raltalin.kijk.ui.editorial.EditorialCommon
import nl.raltalin.kijk.ui.editorial.EditorialImageMedium
import nl.raltalin.kijk.ui.editorial.EditorialMedium
import nl.raltalin.kijk.ui.editorial.EditorialOverview
import nl.raltalin.kijk.ui.editorial.EditorialOverviewItem
import nl.raltalin.kijk.ui.editorial.EditorialProgram
import nl.raltalin.kijk.ui.editorial.EditorialRating
import nl.raltalin.kijk.ui.editorial.EditorialRow
import nl.raltalin.kijk.ui.editorial.EditorialSeries
import nl.raltalin.kijk.ui.editorial.EditorialSeriesTvSeason
import nl.raltalin.kijk.ui.home.EditorialType
import nl.raltalin.kijk.ui.home.Placeholder
import nl.raltalin.kijk.ui.view.editorial.component.EditorialComponentView
import nl.raltalin.kijk.ui.view.editorial.component.EditorialScreenType
import nl.raltalin.kijk.util.convertJsonToStringMap
import nl.raltalin.player.graphql.GetHomeQuery

/**
 * Inflates the gratis-movie carousel; besides the shared setup, it wires the view-all button to
 * the view's onViewAllClicked.
 */
fun inflateGratisMovieView(
    context: Context,
    listenerRef: WeakReference<*>?
): EditorialGratisMovieView {
    val view = EditorialGratisMovieView(context)
    // Injection runs before any of the view's adapter fields are read below.
    KijkApp.appComponent.inject(view)
    // The layout is inflated against the view so its root gets layout params for that parent. With
    // attachToRoot false, the call returns the layout's own root, which bind needs, and that root
    // is added by hand on the next line.
    val inflated = LayoutInflater.from(context)
        .inflate(R.layout.home_gratis_movie_view, view, false)
    view.addView(inflated)
    val binding = HomeGratisMovieViewBinding.bind(inflated)
    view.binding = binding

    val gratisFilmsAdapter = view.adapterGratisFilmsAdapter
    // The adapter holds the view only weakly, so it can call back into the view without keeping it
    // alive.
    gratisFilmsAdapter.weakAdapterRef = WeakReference(view)
    binding.gratisRecycler.adapter = view.adapterGratisFilmsAdapter
    binding.viewAllGratisFilms.setOnClickListener {
        view.onViewAllClicked()
    }

    // Last step: the caller's reference is passed on as the same weak reference, only retyped, or
    // as null if the caller gave none.
    view.setListener(listenerRef.asListener())
    return view
}

/**
 * Same setup as the gratis-movie view, for the trending formats carousel; here the adapter's back
 * reference is listenerRef, and there is no view-all button.
 */
fun inflateTrendingView(
    context: Context,
    listenerRef: WeakReference<*>?
): EditorialTrendingView {
    val view = EditorialTrendingView(context)
    KijkApp.appComponent.inject(view)
    val inflated = LayoutInflater.from(context)
        .inflate(R.layout.home_trending_view, view, false)
    view.addView(inflated)
    val binding = HomeTrendingViewBinding.bind(inflated)
    view.binding = binding

    val trendFormatsAdapter = view.trendFormatsAdapter
    // Unlike the gratis-movie and watchlist adapters, this one stores its weak back reference
    // under listenerRef.
    trendFormatsAdapter.listenerRef = WeakReference(view)
    binding.recyclerFormatVideo.adapter = view.trendFormatsAdapter

    view.setListener(listenerRef.asListener())
    return view
}

/**
 * Same setup for the watchlist carousel, whose adapter keeps its weak back reference in
 * weakAdapterRef.
 */
fun inflateWatchlistView(
    context: Context,
    listenerRef: WeakReference<*>?
): EditorialWatchlistView {
    val view = EditorialWatchlistView(context)
    KijkApp.appComponent.inject(view)
    val inflated = LayoutInflater.from(context)
        .inflate(R.layout.home_watchlist_view, view, false)
    view.addView(inflated)
    val binding = HomeWatchlistViewBinding.bind(inflated)
    view.binding = binding

    val adapterMyKijkItems = view.adapterMyKijkItems
    adapterMyKijkItems.weakAdapterRef = WeakReference(view)
    binding.recyclerMyKijkitems.adapter = view.adapterMyKijkItems

    view.setListener(listenerRef.asListener())
    return view
}

/**
 * Same setup for the missed-out carousel, which also wires a view-all button to onViewAllClicked.
 */
fun inflateMissedOutView(
    context: Context,
    listenerRef: WeakReference<*>?
): EditorialMissedOutView {
    val view = EditorialMissedOutView(context)
    KijkApp.appComponent.inject(view)
    val inflated = LayoutInflater.from(context)
        .inflate(R.layout.home_missed_out_view, view, false)
    view.addView(inflated)
    val binding = HomeMissedOutViewBinding.bind(inflated)
    view.binding = binding

    // Grid layout is switched on before the adapter is attached to the recycler, so the first
    // layout pass already uses it.
    view.adapterMissedOut.useGridLayout = true
    val adapterMissedOut = view.adapterMissedOut
    // This adapter keeps its weak back reference in recyclerViewRef.
    adapterMissedOut.recyclerViewRef = WeakReference(view)
    binding.missedOutRecycler.adapter = view.adapterMissedOut
    binding.viewAllMissedOut.setOnClickListener {
        view.onViewAllClicked()
    }

    view.setListener(listenerRef.asListener())
    return view
}

/**
 * Same setup for the continue-watching carousel, with the weak back reference in listenerRef and
 * no view-all button.
 */
fun inflateContinueWatchingView(
    context: Context,
    listenerRef: WeakReference<*>?
): EditorialContinueWatchingView {
    val view = EditorialContinueWatchingView(context)
    KijkApp.appComponent.inject(view)
    val inflated = LayoutInflater.from(context)
        .inflate(R.layout.home_continue_watching_view, view, false)
    view.addView(inflated)
    val binding = HomeContinueWatchingViewBinding.bind(inflated)
    view.binding = binding

    val adapterContinueWatching = view.adapterContinueWatching
    adapterContinueWatching.listenerRef = WeakReference(view)
    binding.continueWatchingRecycler.adapter = view.adapterContinueWatching

    view.setListener(listenerRef.asListener())
    return view
}

/**
 * Same setup for the brand carousel, plus a compact-layout flag on its adapter.
 */
fun inflateBrandView(
    context: Context,
    listenerRef: WeakReference<*>?
): EditorialBrandView {
    val view = EditorialBrandView(context)
    KijkApp.appComponent.inject(view)
    val inflated = LayoutInflater.from(context)
        .inflate(R.layout.home_brand_view, view, false)
    view.addView(inflated)
    val binding = HomeBrandViewBinding.bind(inflated)
    view.binding = binding

    // The flag is read from the isCompact boolean resource, so it follows the resource qualifiers
    // of the current configuration. It is set before the adapter is attached.
    view.brandCarouselAdapter.compactLayout =
        context.resources.getBoolean(R.bool.isCompact)
    val brandCarouselAdapter = view.brandCarouselAdapter
    brandCarouselAdapter.listenerRef = WeakReference(view)
    binding.brandRecycler.adapter = view.brandCarouselAdapter

    view.setListener(listenerRef.asListener())
    return view
}

/**
 * Unlike the inflate functions, this creates the component view in code with no layout and no
 * injection call. It sets only its state listener, screen type and a fixed tag.
 */
fun createComponentView(
    context: Context,
    screenType: EditorialScreenType,
    listenerRef: WeakReference<*>?
): EditorialComponentView {
    // No AttributeSet is passed, as when a view is built in code rather than from XML.
    val componentView = EditorialComponentView(context, null)
    componentView.stateListener = listenerRef.asListener()
    componentView.screenType = screenType
    componentView.tag = "editorial-component"
    return componentView
}

/**
 * Returns null for any editorial type other than movie, episode, clip or series; position becomes
 * the row's tag.
 */
fun buildEditorialRow(
    editorial: Placeholder,
    position: Int,
    editorialType: EditorialType,
    editorialCommon: EditorialCommon,
    progressMap: LinkedHashMap<String, Any>,
    listenerRef: WeakReference<*>?,
    screenType: EditorialScreenType
): EditorialRow? {
    val layoutType = editorialType
    val onStateListener = listenerRef
    // The cast throws ClassCastException if the placeholder holds any other source type.
    val source = editorial.source as GetHomeQuery.Item
    val itemsList = mutableListOf<EditorialOverviewItem>()
    // Only a collection source adds an item; otherwise itemsList stays empty. A null programs list
    // gives a null programList. A null program entry still yields an EditorialProgram with every
    // field null, including a series object with null fields. A media type whose raw value names
    // no CustomMediaType constant makes valueOf throw IllegalArgumentException.
    source.asCollection?.let { a1 ->
        val programList = a1.programs?.map { pr ->
            EditorialProgram(
                id = pr?.id,
                slug = pr?.slug,
                guid = pr?.guid,
                title = pr?.title,
                duration = pr?.duration,
                displayGenre = pr?.displayGenre,
                tvSeasonId = pr?.tvSeasonId,
                seasonNumber = pr?.seasonNumber,
                seriesEpisodeNumber = pr?.seriesEpisodeNumber,
                tvSeasonEpisodeNumber = pr?.tvSeasonEpisodeNumber,
                epgDate = pr?.epgDate,
                type = pr?.type,
                updated = pr?.updated,
                longDescription = pr?.longDescription,
                seriesId = pr?.seriesId,
                publicationDateTime = pr?.publicationDateTime,
                metadata = convertJsonToStringMap(pr?.metadata),
                imageMedia = pr?.imageMedia?.map { it as app.media.ImageMedium? }?.map { img ->
                    EditorialImageMedium(
                        url = img?.url,
                        label = img?.label,
                        type = CustomImageMediaType.fromGeneratedType(img?.type)
                    )
                },
                seriesTvSeasons = pr?.seriesTvSeasons?.map { it as app.media.SeriesTvSeason2? }?.map { season ->
                    EditorialSeriesTvSeason(id = season?.id, title = season?.title)
                },
                series = EditorialSeries(
                    id = pr?.series?.id,
                    title = pr?.series?.title,
                    slug = pr?.series?.slug
                ),
                media = pr?.media?.map { it as app.media.Medium? }?.map { med ->
                    EditorialMedium(
                        airedDateTime = med?.airedDateTime,
                        expirationDate = med?.expirationDate,
                        availabilityState = med?.availabilityState,
                        availableDate = med?.availableDate,
                        type = med?.type?.rawValue?.let { CustomMediaType.valueOf(it) }
                    )
                },
                sources = pr?.sources?.map { (it as app.media.Source2?)?.file },
                ratings = pr?.ratings?.map { it as media.Rating? }?.map { rating ->
                    EditorialRating(
                        rating = rating?.rating,
                        subRatings = rating?.subRatings as List<String?>?
                    )
                }
            )
        }

        // description is always null here. The logo and hero URLs come from the nested images and
        // are null when an image is absent.
        val collection = EditorialAsCollection(
            backgroundColor = a1.backgroundColor,
            slug = a1.slug,
            type = a1.type,
            title = a1.title,
            description = null,
            logoImageUrl = a1.logoImage?.url,
            imageMediaUrl = a1.heroImage?.url,
            programs = programList
        )
        // Type and title are copied from the collection onto the overview item as well.
        itemsList.add(
            EditorialOverviewItem(
                a1.type,
                a1.title,
                collection
            )
        )
    }

    // editorialTabs stays null, and the slug is the query item's own rather than the collection's.
    val overview = EditorialOverview(
        items = itemsList,
        editorialTabs = null,
        slug = source.slug
    )

    // The overview only holds the single collection built from this placeholder
    val overviewItem =
        @Suppress("UNCHECKED_CAST")
        EditorialCommon.toEditorialItems(overview, progressMap as Map<String, Double>)[0]

    // Picks the builder from the editorial type. For example, EDITORIAL_EPISODE with position 3
    // calls episodesRow with tag 3 and the overview item's entries retyped by typedItems. Any
    // other type yields null, which also skips the click listener below. All four branches pass
    // the same title, colour, image URLs and screen type.
    val row: EditorialRow? = when (layoutType) {
        EditorialType.EDITORIAL_MOVIE -> {
            val row = editorialCommon.filmsRow(
                items = overviewItem.typedItems(),
                title = overviewItem.title,
                tag = position,
                backgroundColor = overviewItem.backgroundColor,
                logoImageUrl = overviewItem.logoImageUrl,
                heroImageUrl = overviewItem.heroImageUrl,
                screenType = screenType
            )
            row
        }
        EditorialType.EDITORIAL_EPISODE -> {
            val row = editorialCommon.episodesRow(
                items = overviewItem.typedItems(),
                title = overviewItem.title,
                tag = position,
                backgroundColor = overviewItem.backgroundColor,
                logoImageUrl = overviewItem.logoImageUrl,
                heroImageUrl = overviewItem.heroImageUrl,
                screenType = screenType
            )
            row
        }
        EditorialType.EDITORIAL_CLIP -> {
            val row = editorialCommon.clipsRow(
                items = overviewItem.typedItems(),
                title = overviewItem.title,
                tag = position,
                backgroundColor = overviewItem.backgroundColor,
                logoImageUrl = overviewItem.logoImageUrl,
                heroImageUrl = overviewItem.heroImageUrl,
                screenType = screenType
            )
            row
        }
        EditorialType.EDITORIAL_SERIES -> {
            val row = editorialCommon.programsRow(
                items = overviewItem.typedItems(),
                title = overviewItem.title,
                tag = position,
                backgroundColor = overviewItem.backgroundColor,
                logoImageUrl = overviewItem.logoImageUrl,
                heroImageUrl = overviewItem.heroImageUrl,
                screenType = screenType
            )
            row
        }
        else -> null
    }

    // A built row must carry a type: the !! throws NullPointerException if it is null. The
    // caller's listener is attached together with that type, and only after the row has been
    // built.
    row?.let {
        val type = it.type!!
        it.setClickListener(onStateListener.asListener(), type)
    }
    return row
}

/**
 * The caller's listener, held weakly, as the listener type the receiving view asks for. The
 * object must implement that type; a null reference stays null.
 */
@Suppress("UNCHECKED_CAST")
private fun <T> WeakReference<*>?.asListener(): WeakReference<T>? = this as WeakReference<T>?
