package nl.raltalin.kijk.util

import androidx.core.view.isVisible
import nl.raltalin.kijk.databinding.FragmentSearchBinding

/**
 * Shows one part of the search page at a time: the editorial skeleton while the editorial loads,
 * the results skeleton while a search runs, the result tabs once a search is shown (results) or has
 * just been laid out (reset), and otherwise the editorial component when it is ready (error: the
 * editorial stands in for results).
 */
class SearchVisibilityHelper {
    var searchBinding: FragmentSearchBinding? = null

    fun updateVisibility(loading: Boolean, results: Boolean, error: Boolean, reset: Boolean, updateSearch: Boolean) {
        val binding = searchBinding ?: return
        val showResults = results || reset
        binding.editorialShimmer.isVisible = loading
        binding.resultsShimmer.isVisible = updateSearch
        binding.tabLayout.isVisible = showResults
        binding.viewPager.isVisible = showResults
        binding.nestedScrollView.isVisible = !showResults && (error || (!loading && !updateSearch))
    }
}
