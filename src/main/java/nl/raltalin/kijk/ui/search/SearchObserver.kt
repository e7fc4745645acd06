/*
 * Observes the search screen, with `mode` 0 receiving query text and any other mode receiving
 * SearchState values. A text change starts a search once the field holds at least two characters.
 * InProgress shows the loading view and empties the tabs. Success rebuilds the pager tabs from the
 * latest response, and Error logs and shows a snackbar. The state branches dereference the
 * fragment's binding and visibilityHelper with `!!`, so they must only run while the view exists.
 */
package nl.raltalin.kijk.ui.search

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import app.logging.LoggerHolder
import com.google.android.material.tabs.TabLayoutMediator
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.showErrorSnackbar
import nl.raltalin.kijk.ui.search.tab_all.AllTabFragment
import nl.raltalin.kijk.ui.search.tab_clip.ClipTabFragment
import nl.raltalin.kijk.ui.search.tab_episode.EpisodeTabFragment
import nl.raltalin.kijk.ui.search.tab_film.FilmTabFragment
import nl.raltalin.kijk.ui.search.tab_program.ProgramTabFragment

class SearchObserver(
    private val fragment: SearchFragment,
    private val mode: Int
) : (Any?) -> Unit {

    /**
     * This is kept across invocations so the previous mediator can be detached before one is built
     * for the new page set.
     */
    private var tabLayoutMediator: TabLayoutMediator? = null

    override fun invoke(text: Any?) {
        when (mode) {
            // Search text changed
            0 -> {
                // Length is read from the fragment's text field, while the query itself comes from
                // the observed value. Empty or one-character input never searches.
                if (fragment._searchViewText.text.length >= 2) {
                    // The cast throws if the observed value is not a CharSequence.
                    fragment.viewModel.search((text as CharSequence).toString())
                }
            }

            // Search state changed
            else -> {
                // A null value returns early. A non-null value that is not a SearchState makes the
                // cast throw.
                val searchState = text as SearchState? ?: return
                when (searchState) {
                    is SearchState.InProgress -> {
                        // Only the last of the five flags is set here, whereas Success sets only
                        // the fourth.
                        fragment.visibilityHelper!!.updateVisibility(
                            false,
                            false,
                            false,
                            false,
                            true
                        )
                        // Tabs and pages are cleared so results from the previous query are not
                        // shown while the new one runs.
                        fragment.binding!!.tabLayout.removeAllTabs()
                        fragment.viewPagerAdapter.fragments = arrayListOf<Fragment>()
                        fragment.viewPagerAdapter.notifyDataSetChanged()
                    }
                    is SearchState.Success -> {

                        // If Activity is detached avoid updating
                        if (fragment.activity == null) return

                        // The Success state carries no data, so results are read from
                        // `responseLiveData`. When that is null, the component view is refreshed
                        // or loaded instead of building tabs.
                        val searchResponse = fragment.viewModel.responseLiveData.value
                        if (searchResponse == null) {
                            fragment.getComponentView()?.refreshOrLoad()
                            return
                        }

                        // Both lists grow in step, so `tabPageTitles[position]` names the page at
                        // that position. For example, with only programs and films the pages are
                        // All, Programs, Films at positions 0 to 2.
                        val tabFragments = arrayListOf<Fragment>()
                        val tabPageTitles = arrayListOf<String>()

                        // ALL TAB
                        tabFragments.add(AllTabFragment())
                        // The All tab is always added first, even when every list is empty.
                        tabPageTitles.add(fragment.resources.getString(R.string.search_tab_all_title))

                        // PROGRAM TAB
                        if (searchResponse.programList.isNotEmpty()) {

                            val tabFragment = ProgramTabFragment()

                            val args = Bundle()
                            // The cast requires the response to hold an ArrayList. The same
                            // pattern repeats for each non-empty list below.
                            args.putParcelableArrayList(
                                "SEARCH_RESULT_PROGRAMS_TAG",
                                searchResponse.programList as ArrayList<out Parcelable?>
                            )
                            tabFragment.arguments = args

                            tabFragments.add(tabFragment)
                            tabPageTitles.add(fragment.resources.getString(R.string.search_tab_programs_title))
                        }

                        // EPISODE TAB
                        if (searchResponse.episodeList.isNotEmpty()) {

                            val tabFragment = EpisodeTabFragment()

                            val args = Bundle()
                            args.putParcelableArrayList(
                                "SEARCH_RESULT_EPISODES_TAG",
                                searchResponse.episodeList as ArrayList<out Parcelable?>
                            )
                            tabFragment.arguments = args

                            tabFragments.add(tabFragment)
                            tabPageTitles.add(fragment.resources.getString(R.string.search_tab_episodes_title))
                        }

                        // CLIP TAB
                        if (searchResponse.clipList.isNotEmpty()) {

                            val tabFragment = ClipTabFragment()

                            val args = Bundle()
                            args.putParcelableArrayList(
                                "SEARCH_RESULT_CLIPS_TAG",
                                searchResponse.clipList as ArrayList<out Parcelable?>
                            )
                            tabFragment.arguments = args

                            tabFragments.add(tabFragment)
                            tabPageTitles.add(fragment.resources.getString(R.string.search_tab_clips_title))
                        }

                        // FILM TAB
                        if (searchResponse.filmList.isNotEmpty()) {

                            val tabFragment = FilmTabFragment()

                            val args = Bundle()
                            args.putParcelableArrayList(
                                "SEARCH_RESULT_FILM_TAG",
                                searchResponse.filmList as ArrayList<out Parcelable?>
                            )
                            tabFragment.arguments = args

                            tabFragments.add(tabFragment)
                            tabPageTitles.add(fragment.resources.getString(R.string.search_tab_film_title))
                        }

                        // The adapter gets the new pages before the mediator is built, so the
                        // mediator sees the new page count.
                        fragment.viewPagerAdapter.fragments = tabFragments
                        fragment.viewPagerAdapter.notifyDataSetChanged()
                        // The two false arguments are autoRefresh and smoothScroll. Because
                        // autoRefresh is off, the mediator does not repopulate tabs when the
                        // adapter changes, so a fresh mediator is attached for each result set
                        // after the old one is detached.
                        tabLayoutMediator?.detach()
                        tabLayoutMediator = TabLayoutMediator(
                            fragment.binding!!.tabLayout,
                            fragment.binding!!.viewPager,
                            false,
                            false
                        ) { tab, position ->
                            tab.text = tabPageTitles[position]
                        }.also { it.attach() }

                        fragment.binding!!.tabLayout.setTabIndicatorFullWidth(false)

                        // The All tab is always selected after results arrive.
                        fragment.binding!!.viewPager.currentItem = 0

                        // Only the fourth flag is set here, switching from the loading view used
                        // for InProgress.
                        fragment.visibilityHelper!!.updateVisibility(
                            false,
                            false,
                            false,
                            true,
                            false
                        )
                    }
                    is SearchState.Error -> {
                        // On an error, the previous tabs and the visibility state are left
                        // unchanged.
                        val logger = LoggerHolder.instance
                        logger.error()
                        showErrorSnackbar(fragment.binding!!.root, fragment.taqManagerAlert)
                    }
                    is SearchState.None -> {
                        // noop
                    }
                }
            }
        }
    }
}
