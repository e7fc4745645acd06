package nl.raltalin.kijk.ui.formatdetails

import nl.raltalin.kijk.graphql.GetFormatEpisodesQuery

// Orders items by the available date of their first medium; missing values count as 0
internal class EpisodeSortComparator: Comparator<GetFormatEpisodesQuery.Item> {

  override fun compare(o1: GetFormatEpisodesQuery.Item, o2: GetFormatEpisodesQuery.Item): Int {
    // Ascending order; only the first medium counts, and no media or no date counts as 0, sorting
    // before any positive date.
    val v1: Long = o1.media?.firstOrNull()?.availableDate?.toLong() ?: 0
    val v2: Long = o2.media?.firstOrNull()?.availableDate?.toLong() ?: 0
    return compareValues(v1, v2)
  }
}
