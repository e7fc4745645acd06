/*
 * Turns a queried editorial overview into typed editorial items and builds the scrollable rows
 * that show them. Parsing runs through parseOverview, which maps each raw item through from into a
 * highlighted section or a collection. It then calls toEditorialItems, which picks the row type
 * from each item's title and converts clip and episode programs into model objects, looking up
 * watch progress by guid. The four row builders each call createRow with a row type and size
 * flags, then give the row its screen type and items. createRow reads resources through the
 * Context held by the EditorialCommon instance passed to it, so row building needs an instance,
 * while parsing works from the companion alone.
 */
package nl.raltalin.kijk.ui.editorial

import android.content.Context
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import graphql.Item
import graphql.Overview
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.enums.CustomImageMediaType
import nl.raltalin.kijk.common.enums.CustomMediaType
import nl.raltalin.kijk.model.Clip
import nl.raltalin.kijk.model.Episode
import nl.raltalin.kijk.model.FormatData
import nl.raltalin.kijk.ui.view.editorial.component.EditorialScreenType
import nl.raltalin.kijk.util.convertJsonToStringMap
import java.util.Date

/**
 * Only createRow reads the Context, through the instance each row builder passes in as common.
 */
class EditorialCommon(private val context: Context) {

    /**
     * A clip row gets no size flag, so createRow gives it the grid_355 height. A null list becomes
     * an empty one, so the row always receives a list, and the screen type is set before the
     * clips.
     */
    fun clipsRow(
        items: List<Clip>?,
        title: String?,
        tag: Int,
        backgroundColor: String?,
        logoImageUrl: String?,
        heroImageUrl: String?,
        screenType: EditorialScreenType,
    ): EditorialRow =
        createRow(this, title, tag, backgroundColor, logoImageUrl, heroImageUrl, type = EditorialType.CLIPS)
            .also {
                it.setScreenType(screenType)
                it.setClips(items.orEmpty())
            }

    /**
     * EPISODES is the only type whose unflagged height in createRow comes from grid_146 rather
     * than grid_355.
     */
    fun episodesRow(
        items: List<Episode>?,
        title: String?,
        tag: Int,
        backgroundColor: String?,
        logoImageUrl: String?,
        heroImageUrl: String?,
        screenType: EditorialScreenType,
    ): EditorialRow =
        createRow(this, title, tag, backgroundColor, logoImageUrl, heroImageUrl, type = EditorialType.EPISODES)
            .also {
                it.setScreenType(screenType)
                it.setEpisodes(items.orEmpty())
            }

    /**
     * Because wide is true, createRow uses the shared compact-or-wide height, so a films row never
     * gets the grid_355 height through this builder.
     */
    fun filmsRow(
        items: List<EditorialProgram>?,
        title: String?,
        tag: Int,
        backgroundColor: String?,
        logoImageUrl: String?,
        heroImageUrl: String?,
        screenType: EditorialScreenType,
    ): EditorialRow =
        createRow(
            this,
            title,
            tag,
            backgroundColor,
            logoImageUrl,
            heroImageUrl,
            wide = true,
            type = EditorialType.FILMS,
        ).also {
            it.setScreenType(screenType)
            it.setFilms(items.orEmpty())
        }

    /**
     * Because compact is true, this row gets the same height as films rows in createRow, not the
     * EPISODES or default height.
     */
    fun programsRow(
        items: List<EditorialProgram>?,
        title: String?,
        tag: Int,
        backgroundColor: String?,
        logoImageUrl: String?,
        heroImageUrl: String?,
        screenType: EditorialScreenType,
    ): EditorialRow =
        createRow(
            this,
            title,
            tag,
            backgroundColor,
            logoImageUrl,
            heroImageUrl,
            compact = true,
            type = EditorialType.PROGRAMS,
        ).also {
            it.setScreenType(screenType)
            it.setPrograms(items.orEmpty())
        }

    companion object {

        /**
         * Converts the queried overview into the intermediate EditorialOverview and then into row
         * items. progressMap is passed through unchanged and is read only for clip and episode
         * programs.
         */
        fun parseOverview(overview: Overview, progressMap: Map<String, Double>): ArrayList<EditorialItem> {
            // A null tab entry stays a null slot instead of being dropped, so the tab list keeps
            // the source's length. Items that from cannot convert also stay as null entries.
            val editorialOverview = EditorialOverview(overview.editorialTabs?.map { tab -> tab?.let { EditorialTab(it.slug, it.title) } },
                overview.items?.map { item -> EditorialCommon.from(item) },
                overview.slug
            )
            return EditorialCommon.toEditorialItems(editorialOverview, progressMap)
        }

        // Maps a queried overview item to either a highlighted section or a collection item.
        private fun from(item: Item?) : EditorialOverviewItem? {
            if (item == null) return null
            // Only the exact typename "HighlightedSection" selects the section branch. Any other
            // typename, including null, is read as a collection.
            return if (item.__typename == "HighlightedSection") {
                // If the typename names a section but the section view is null, the result is null
                // and there is no fallback to the collection branch.
                val highlightedSection = item.asHighlightedSection ?: return null
                HighlightedSectionItem(
                    highlightedSection.slug,
                    highlightedSection.type,
                    highlightedSection.title,
                    highlightedSection.label,
                    highlightedSection.description,
                    highlightedSection.buttonText,
                    highlightedSection.buttonLink,
                    highlightedSection.buttonTarget,
                    highlightedSection.imageMedia?.map { it as app.media.ImageMedium3? }?.map {
                        // A null image element still yields an EditorialImageMedium, with a null
                        // url and label and whatever fromGeneratedType returns for null.
                        EditorialImageMedium(it?.url, it?.label, CustomImageMediaType.fromGeneratedType(it?.type))
                    }
                )
            } else {
                // A non-section item without a collection view yields null. toEditorialItems later
                // drops it, because a null item matches none of its titles.
                val asCollection = item.asCollection ?: return null
                // A null program element still becomes an EditorialProgram whose fields are null,
                // apart from an EditorialSeries built from three nulls, so the program list keeps
                // its length.
                val programs = asCollection.programs?.map { program ->
                    EditorialProgram(
                        program?.id,
                        program?.slug,
                        program?.guid,
                        program?.title,
                        program?.duration,
                        program?.displayGenre,
                        program?.tvSeasonId,
                        program?.seasonNumber,
                        program?.seriesEpisodeNumber,
                        program?.tvSeasonEpisodeNumber,
                        program?.epgDate,
                        program?.type,
                        program?.updated,
                        program?.longDescription,
                        program?.seriesId,
                        program?.publicationDateTime,
                        program?.metadata.convertJsonToStringMap(),
                        program?.imageMedia?.map { it as app.media.ImageMedium? }?.map {
                            EditorialImageMedium(it?.url, it?.label, CustomImageMediaType.fromGeneratedType(it?.type))
                        },
                        program?.seriesTvSeasons?.map { it as app.media.SeriesTvSeason2? }?.map {
                            EditorialSeriesTvSeason(it?.id, it?.title)
                        },
                        EditorialSeries(
                            program?.series?.id,
                            program?.series?.title,
                            program?.series?.slug
                        ),
                        program?.media?.map { it as app.media.Medium? }?.map {
                            // A raw type name that CustomMediaType does not declare maps to a
                            // null type instead of failing the whole parse.
                            EditorialMedium(
                                it?.airedDateTime,
                                it?.expirationDate,
                                it?.availabilityState,
                                it?.availableDate,
                                it?.type?.rawValue?.let { tV -> CustomMediaType.values().firstOrNull { mt -> mt.name == tV } }
                            )
                        },
                        program?.sources?.map { (it as app.media.Source2?)?.file },
                        program?.ratings?.map { it as media.Rating? }?.map { EditorialRating(it?.rating, it?.subRatings as List<String?>?) }
                    )
                }
                // The type and title come from the outer item and everything else from its
                // collection view. toEditorialItems chooses the row type by this title alone.
                EditorialOverviewItem(
                    item.type,
                    item.title,
                    EditorialAsCollection(
                        asCollection.slug,
                        asCollection.type,
                        asCollection.title,
                        asCollection.onEditorialTabs,
                        asCollection.backgroundColor,
                        asCollection.heroImage?.url,
                        asCollection.logoImage?.url,
                        programs
                    )
                )
            }
        }

        /**
         * Each item's title selects at most one branch, because the titles checked are all
         * distinct. Null items and items with any other title add nothing, so the result can be
         * shorter than overview.items, but it keeps the input order.
         */
        fun toEditorialItems(
            overview: EditorialOverview,
            progressMap: Map<String, Double>
        ): ArrayList<EditorialItem> {
            val items = ArrayList<EditorialItem>()
            overview.items?.forEach { item ->
                if (item?.title == "clipCollection") {
                    // The clip list is built by mutation here, while episodes below are built with
                    // map.
                    val programs = ArrayList<Clip>()
                    // Progress is read from progressMap by guid and is 0.0 when the guid is null
                    // or missing. For example, guid "g1" with map {g1=0.25} gives 0.25. A null
                    // updated falls back to the current time, and only the first media entry
                    // supplies availability, expiry, aired time and type.
                    item.collection?.programs?.forEach { program ->
                        val progress = program.guid?.let { progressMap[it] } ?: 0.0
                        val lastUpdated = program.updated?.let { Date(it.toLong()) } ?: Date()
                        val media = program.media?.firstOrNull()
                        // A null series, id, title or slug becomes an empty string in FormatData.
                        // The metadata cast is unchecked and is not verified here.
                        programs.add(
                            Clip(
                                id = program.id,
                                guid = program.guid,
                                title = program.title,
                                formatData = program.series.let { programSeries ->
                                    FormatData(
                                        programSeries?.id ?: "",
                                        programSeries?.title ?: "",
                                        programSeries?.slug ?: ""
                                    )
                                },
                                imageMedia = program.imageMedia?.let { ArrayList(it) },
                                updated = lastUpdated,
                                epgDate = program.epgDate,
                                publicationDateTime = program.publicationDateTime,
                                duration = program.duration,
                                progress = progress,
                                metadata = program.metadata as Map<String, Any?>,
                                availabilityState = media?.availabilityState,
                                availabilityData = media?.availableDate,
                                expirationDate = media?.expirationDate?.toLong(),
                                airedDateTime = media?.airedDateTime,
                                type = media?.type
                            )
                        )
                    }
                    // An empty or missing program list still adds a CLIPS item with no clips, and
                    // a null description becomes an empty row title.
                    items.add(
                        EditorialItem(
                            EditorialType.CLIPS,
                            item.description ?: "",
                            programs,
                            item.collection?.backgroundColor,
                            item.collection?.logoImage,
                            item.collection?.heroImage
                        )
                    )
                }
                if (item?.title == "episodeCollection") {
                    // Only the first rating is used and its null sub-ratings are dropped.
                    // Progress, the updated fallback and the first-media rule match the clip
                    // branch, and a missing program list gives an empty list.
                    val programs = item.collection?.programs?.map { program ->
                        val itemRating = program.ratings?.firstOrNull()
                        val progress = program.guid?.let { progressMap[it] } ?: 0.0
                        val lastUpdated = program.updated?.let { Date(it.toLong()) } ?: Date()
                        val media = program.media?.firstOrNull()
                        Episode(
                            program.title,
                            program.tvSeasonEpisodeNumber,
                            program.seriesEpisodeNumber,
                            program.seasonNumber,
                            program.epgDate,
                            program.publicationDateTime,
                            itemRating?.rating,
                            itemRating?.subRatings?.filterNotNull(),
                            program.longDescription,
                            program.guid,
                            program.seriesId,
                            program.series.let { programSeries ->
                                FormatData(
                                    programSeries?.id ?: "",
                                    programSeries?.title ?: "",
                                    programSeries?.slug ?: ""
                                )
                            },
                            program.imageMedia?.let { ArrayList(it) },
                            lastUpdated,
                            program.tvSeasonId,
                            availabilityState = media?.availabilityState,
                            availabilityData = media?.availableDate,
                            expirationDate = media?.expirationDate?.toLong(),
                            airedDateTime = media?.airedDateTime,
                            type = media?.type,
                            duration = program.duration,
                            progress = progress,
                            metadata = program.metadata as Map<String, Any?>
                        )
                    } ?: emptyList()
                    items.add(
                        EditorialItem(
                            EditorialType.EPISODES,
                            item.description ?: "",
                            programs,
                            item.collection?.backgroundColor,
                            item.collection?.logoImage,
                            item.collection?.heroImage
                        )
                    )
                }
                // Series programs stay as EditorialProgram objects, which is the element type
                // programsRow takes.
                if (item?.title == "seriesCollection") {
                    val programs = item.collection?.programs ?: listOf()
                    items.add(
                        EditorialItem(
                            EditorialType.PROGRAMS,
                            item.description ?: "",
                            programs,
                            item.collection?.backgroundColor,
                            item.collection?.logoImage,
                            item.collection?.heroImage
                        )
                    )
                }
                // Movie programs likewise stay unconverted, which matches the list type filmsRow
                // takes.
                if (item?.title == "movieCollection") {
                    val programs = item.collection?.programs ?: listOf()
                    items.add(
                        EditorialItem(
                            EditorialType.FILMS,
                            item.description ?: "",
                            programs,
                            item.collection?.backgroundColor,
                            item.collection?.logoImage,
                            item.collection?.heroImage
                        )
                    )
                }
                // Both titles share one branch, and the title alone chooses which side the media
                // sits on.
                if (item?.title == "mediaLeft" || item?.title == "mediaRight") {
                    val type = if (item.title == "mediaLeft") {
                        EditorialType.HIGHLIGHTED_SECTION_MEDIA_LEFT
                    } else {
                        EditorialType.HIGHLIGHTED_SECTION_MEDIA_RIGHT
                    }
                    // This cast requires the item to be a HighlightedSectionItem; any other item
                    // with these titles throws ClassCastException. A null section title becomes an
                    // empty string, and the other fields pass through as they are.
                    val item1 = item as HighlightedSectionItem
                    items.add(
                        HighlightedSectionEditorialItem(
                            item1.sectionSlug,
                            type,
                            item1.sectionTitle ?: "",
                            item1.sectionLabel,
                            item1.sectionDescription,
                            item1.sectionBtnText,
                            item1.sectionBtnLink,
                            item1.sectionBtnTarget,
                            item1.sectionImageMedia
                        )
                    )
                }
            }
            return items
        }

        /**
         * Sizes the row, then decides whether it is branded and applies the branded margins,
         * background and images. compact and wide only choose the height. For example, an EPISODES
         * row with both flags false gets grid_146, a CLIPS row gets grid_355, and any row with
         * either flag set gets the shared dimension.
         */
        fun createRow(
            common: EditorialCommon,
            title: String?,
            tag: Int,
            backgroundColor: String?,
            logoImageUrl: String?,
            heroImageUrl: String?,
            compact: Boolean = false,
            wide: Boolean = false,
            type: EditorialType,
        ): EditorialRow {
            val context = common.context
            val largeSize = if (type == EditorialType.EPISODES) {
                context.resources.getDimension(R.dimen.grid_146)
            } else {
                context.resources.getDimension(R.dimen.grid_355)
            }
            // Program and film rows share one height regardless of the row type.
            val size = if (compact || wide) {
                context.resources.getDimension(2131165288)
            } else {
                largeSize
            }
            // Only rows with a hero image and the show_hero_image flag use this padding, for both
            // their list and their title start margins.
            val padding = context.resources.getDimension(R.dimen.grid_10)
            val row = EditorialRow(context)
            row.setRecyclerViewHeight(size.toInt())
            row.setTitle(title.orEmpty())
            // Stores the caller's tag on the row.
            row.tag = tag
            // A background colour always makes the row branded. Otherwise the hero URL counts only
            // when show_hero_image is true. For example, a row with only a hero URL is branded
            // when the flag is true and not branded when it is false.
            row.branded = backgroundColor != null || (
                if (context.resources.getBoolean(R.bool.show_hero_image))
                    heroImageUrl != null || logoImageUrl != null
                else
                    logoImageUrl != null
                )
            if (row.branded) {
                row.setBrandedEditorialRowTitleTopMargin(
                    context.resources.getDimension(R.dimen.grid_14).toInt()
                )
                row.setBrandedEditorialRowLogoTopMargin(
                    context.resources.getDimension(R.dimen.grid_2).toInt()
                )
                row.setEditorialRowsBottomMargin(
                    context.resources.getDimension(R.dimen.grid_1).toInt()
                )
                // The title's layout params are changed in place. The cast requires the title's
                // layout params to be LinearLayout.LayoutParams.
                val titleBrandedLayoutParams = row.binding.rowTitle
                    .layoutParams as LinearLayout.LayoutParams
                titleBrandedLayoutParams.topMargin =
                    context.resources.getDimension(2131165294).toInt()
                row.logoImageUrl = logoImageUrl
                // The title-layout top margin applies whenever the flag is on, but the hero
                // margins and clipping apply only when a hero URL is present.
                if (context.resources.getBoolean(R.bool.show_hero_image)) {
                    if (heroImageUrl != null) {
                        row.heroImageUrl = heroImageUrl
                        row.setEditorialRowsStartMargin(padding.toInt())
                        row.setTitleStartMargin(padding.toInt())
                        row.setRecyclerViewClipToPadding(true)
                    }
                    row.setTitleLayoutTopMargin(
                        context.resources.getDimension(2131165294).toInt()
                    )
                } else {
                    // When the flag is off, any hero URL is cleared, even if the caller passed
                    // one.
                    row.heroImageUrl = null
                }
                // A transparent background is set first so that a branded row with no colour shows
                // nothing behind it. A given colour string then replaces it.
                row.setBackgroundColor(
                    ContextCompat
                        .getColor(context, android.R.color.transparent)
                )
                if (backgroundColor != null) {
                    row.setBackgroundColor(backgroundColor)
                }
                // The logo load is started last, after logoImageUrl and heroImageUrl have been set
                // on the row.
                row.loadLogoWhenLaidOut()
            }
            return row
        }
    }

    /**
     * Passes an empty item list and null background, logo and hero values to the base class. Its
     * content lives only in its own fields, and its title is never null.
     */
    data class HighlightedSectionEditorialItem(
        val sectionSlug: String?,
        val sectionType: EditorialType,
        val sectionTitle: String,
        val sectionLabel: String?,
        val sectionDescription: String?,
        val sectionBtnText: String?,
        val sectionBtnLink: String?,
        val sectionBtnTarget: String?,
        val sectionImageMedia: List<EditorialImageMedium>?,
    ) : EditorialItem(sectionType, sectionTitle, listOf<Any>(), null, null, null) {

    }

    /**
     * One row's worth of data. The element type of items depends on type: Clip for CLIPS, Episode
     * for EPISODES, EditorialProgram for PROGRAMS and FILMS, and an empty list for highlighted
     * sections. typedItems casts without checking, so a wrong T fails only when an element is
     * read.
     */
    open class EditorialItem(
        val type: EditorialType,
        val title: String?,
        val items: List<*>?,
        val backgroundColor: String?,
        val logoImageUrl: String?,
        val heroImageUrl: String?,
    ) {
        /** The row's items as the element type the row builder for its type takes. */
        @Suppress("UNCHECKED_CAST")
        fun <T> typedItems(): List<T>? = items as List<T>?
    }

    /**
     * toEditorialItems produces each of these six values from a distinct item title.
     */
    enum class EditorialType {
        EPISODES, CLIPS, PROGRAMS, FILMS, HIGHLIGHTED_SECTION_MEDIA_LEFT, HIGHLIGHTED_SECTION_MEDIA_RIGHT
    }

    /**
     * The format page's editorial rows: its overview (tabs and Item2 items, read untyped) is
     * handed to parseOverview as the home overview it reads.
     */
    fun buildFormatEditorialData(page: app.media.Overview3, progressMap: Map<String, Double>): ArrayList<EditorialItem> =
        parseOverview(
            Overview(
                page.__typename,
                page.slug,
                null,
                page.editorialTabs?.map { it as app.media.EditorialTab? },
                page.items?.map { (it as app.media.Item2?)?.run { Item(__typename, title, slug, type, asCollection, null, null, asHighlightedSection) } }
            ),
            progressMap
        )
}
