/*
 * Routes clicks from list rows and tabs through one listener type: the creator passes a case
 * number plus two captured objects, and onClick casts them to the types that case expects. Row
 * cases read the holder's current adapterPosition at click time, look the item up in the adapter's
 * list and pass it to a callback reached through a reference the adapter holds. Tab cases either
 * send an analytics event or notify a filter listener. A case number paired with objects of other
 * types fails with a ClassCastException inside onClick.
 */
package ui.clicks

import analytics.AnalyticsEvent
import androidx.recyclerview.widget.RecyclerView
import tracking.TaqTracker
import java.util.Locale
import nl.raltalin.kijk.graphql.GetProgramsQuery
import nl.raltalin.kijk.graphql.type.ProgramType
import nl.raltalin.kijk.ui.adapter.TrendingProgramsAdapter
import nl.raltalin.kijk.ui.adapter.WatchlistAdapter
import nl.raltalin.kijk.ui.editorial.EditorialRow
import nl.raltalin.kijk.ui.programs.ProgramsFragment
import nl.raltalin.kijk.ui.search.SearchFragment
import nl.raltalin.kijk.ui.search.tab_all.adapter.AllTabClipAdapter
import nl.raltalin.kijk.ui.search.tab_all.adapter.AllTabEpisodeAdapter
import nl.raltalin.kijk.ui.search.tab_all.adapter.AllTabFilmAdapter
import nl.raltalin.kijk.ui.search.tab_all.adapter.AllTabProgramAdapter
import nl.raltalin.kijk.ui.search.tab_clip.ClipTabAdapter
import nl.raltalin.kijk.ui.search.tab_episode.EpisodeTabAdapter
import nl.raltalin.kijk.ui.search.tab_film.FilmTabAdapter
import nl.raltalin.kijk.ui.search.tab_program.ProgramTabAdapter
import nl.raltalin.kijk.ui.view.FilterTabView

/**
 * Shared click listener; [kind] selects which pair of captured objects
 * ([ref0], [arg]) handles the click.
 */
class ClickHandler(
    val kind: Int,
    val ref0: Any?,
    val arg: Any?,
) : android.view.View.OnClickListener {
    /**
     * Whenever a callback reference is null or yields null, the click is dropped without any
     * effect.
     */
    override fun onClick(view: android.view.View) {
        // Non-holder args such as tabs, fragments or EditorialRow.Type make the safe cast give
        // null, so only a holder that is detached or awaiting layout (position -1) ends the click
        // here.
        if ((arg as? RecyclerView.ViewHolder)?.adapterPosition == RecyclerView.NO_POSITION) return
        when (kind) {
            // Missing id, guid, slug, title and metadata are sent as empty strings, but
            // programType must be non-null because the !! throws otherwise.
            0 -> { val adapter = ref0 as TrendingProgramsAdapter; val holder = arg as TrendingProgramsAdapter.ItemViewHolder
                adapter.listenerRef?.get()?.onFormatSelected(
                    adapter.items[holder.adapterPosition]?.id ?: "",
                    adapter.items[holder.adapterPosition]?.guid ?: "",
                    adapter.items[holder.adapterPosition]?.slug ?: "",
                    adapter.items[holder.adapterPosition]?.title ?: "",
                    adapter.items[holder.adapterPosition]?.programType!!,
                    adapter.items[holder.adapterPosition]?.metadata ?: "",
                    holder.adapterPosition
                )
            }
            1 -> { val adapter = ref0 as WatchlistAdapter; val holder = arg as WatchlistAdapter.ItemViewHolder
                // The cast requires every watchlist entry to be a GetProgramsQuery.Item.
                val item = adapter.items[holder.adapterPosition] as GetProgramsQuery.Item
                // A SERIES entry is opened with onItemClicked, where id and title default to empty
                // strings. Any other type goes to onItemAction with its fields unchanged.
                when (item.type) {
                    // If the object in itemsRef is not a WatchlistAdapterListener, the safe cast
                    // gives null and nothing happens.
                    ProgramType.SERIES -> (adapter.itemsRef?.get() as? WatchlistAdapter.WatchlistAdapterListener)?.onItemClicked(
                        item.id ?: "",
                        item.title ?: "",
                        item.guid,
                        item.metadata,
                        holder.adapterPosition
                    )
                    else            -> (adapter.itemsRef?.get() as? WatchlistAdapter.WatchlistAdapterListener)?.onItemAction(
                        item.id,
                        item.slug,
                        item.title,
                        item.metadata,
                        holder.adapterPosition
                    )
                }
            }
            // Cases 2 to 5 are the All-tab adapters, which have no header row, so the position
            // indexes the list directly.
            2 -> { val adapter = ref0 as AllTabClipAdapter; val holder = arg as AllTabClipAdapter.ViewHolder
                adapter.recyclerRef?.get()?.onClipSelected(
                    adapter.clips[holder.adapterPosition],
                    holder.adapterPosition
                )
            }
            3 -> { val adapter = ref0 as AllTabEpisodeAdapter; val holder = arg as AllTabEpisodeAdapter.ViewHolder
                adapter.recyclerRef?.get()?.onEpisodeSelected(
                    adapter.episodes[holder.adapterPosition],
                    holder.adapterPosition
                )
            }
            4 -> { val adapter = ref0 as AllTabFilmAdapter; val holder = arg as AllTabFilmAdapter.ItemViewHolder
                adapter.recyclerRef?.get()?.onFilmSelected(
                    adapter.films[holder.adapterPosition],
                    holder.adapterPosition
                )
            }
            5 -> { val adapter = ref0 as AllTabProgramAdapter; val holder = arg as AllTabProgramAdapter.ItemViewHolder
                val item = adapter.programs[holder.adapterPosition]
                // The metadata cast is unchecked, so a map with other value types is only caught
                // later, when a value is read.
                adapter.viewRef?.get()?.onProgramSelected(
                    item.id,
                    item.slug,
                    item.title,
                    item.metadata as Map<String, Any>?,
                    holder.adapterPosition
                )
            }
            6 -> { val adapter = ref0 as ClipTabAdapter; val holder = arg as ClipTabAdapter.ItemViewHolder
                // The first row of the tab is a header, hence the offset of one
                val clip = adapter.clips[holder.adapterPosition - 1]
                adapter.adapterRef?.get()?.onClipSelected(
                    clip,
                    holder.adapterPosition
                )
            }
            7 -> { val adapter = ref0 as EpisodeTabAdapter; val holder = arg as EpisodeTabAdapter.ItemViewHolder
                // The same header offset applies here: a click at position 3 selects episodes[2].
                val episode = adapter.episodes[holder.adapterPosition - 1]
                adapter.fragmentRef?.get()?.onEpisodeSelected(
                    episode,
                    holder.adapterPosition
                )
            }
            8 -> { val adapter = ref0 as FilmTabAdapter; val holder = arg as FilmTabAdapter.ItemViewHolder
                // The same header offset applies here: a click at position 1 selects items[0], the
                // first film.
                adapter.fragmentRef?.get()?.onFilmSelected(
                    adapter.items[holder.adapterPosition - 1],
                    holder.adapterPosition
                )
            }
            9 -> { val row = ref0 as EditorialRow; val seeAll = arg as EditorialRow.Type
                // Nothing is tracked or opened while the row has no type.
                row.type?.also {
                    row.taqManager.trackSectionMoreClick(row.title.orEmpty(), row.editorialScreenType)
                    // The row type's value and current tag are passed along with the captured
                    // see-all type.
                    row.listener?.get()?.onSectionSelected(it.value, row.currentTag, seeAll)
                }
            }
            10 -> {
                val tab = ref0 as com.google.android.material.tabs.TabLayout.Tab
                val fragment = arg as ProgramsFragment
                // Tracking happens only when the tapped tab is not yet the selected one, so
                // tapping the current genre again sends no event.
                if (!tab.isSelected) {
                    val viewModel = fragment.programsViewModel
                    // The text must be a String, because this cast throws on null or on any other
                    // CharSequence.
                    val genre = tab.text as String
                    val taqManager = viewModel.taqManager

                    // Lowercasing with Locale.ROOT keeps labels the same whatever the device
                    // locale is, so a tab titled "Drama" gives "genre | drama".
                    val event = AnalyticsEvent(
                        "menu_click",
                        "menu",
                        "genre | ${genre.lowercase(Locale.ROOT)}",
                        null
                    )
                    TaqTracker.trackEvent(taqManager.tracker, event)
                }
            }
            // Unlike case 10, this case tracks every click, whether or not the tab is already
            // selected.
            11 -> {
                val fragment = ref0 as SearchFragment
                val tab = arg as com.google.android.material.tabs.TabLayout.Tab
                val taqManager = fragment.taqManager
                // A tab titled "Films" gives the label "search | films".
                val event = AnalyticsEvent(
                    "menu_click",
                    "menu",
                    "search | ${tab.text.toString().lowercase(Locale.ROOT)}",
                    null
                )
                TaqTracker.trackEvent(taqManager.tracker, event)
            }
            12 -> { val adapter = ref0 as ProgramTabAdapter; val holder = arg as ProgramTabAdapter.ItemViewHolder
                // With the header in row 0, a click at position 2 selects programs[1].
                val program = adapter.programs[holder.adapterPosition - 1]
                adapter.fragmentRef?.get()?.onProgramSelected(
                    program.id,
                    program.slug,
                    program.title,
                    program.metadata as Map<String, Any>?,
                    holder.adapterPosition
                )
            }
            else -> { // FilterTabView listener
                val tab = ref0 as com.google.android.material.tabs.TabLayout.Tab
                val view = arg as FilterTabView
                // Only a newly chosen tab reports its position and text, so re-tapping the active
                // filter changes nothing.
                if (!tab.isSelected) {
                    view.listenerRef?.get()?.onFilterUpdated(tab.position, tab.text as String)
                }
            }
        }
    }
}
