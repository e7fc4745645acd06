/*
 * Plays a tapped episode in place when casting is unavailable, with the same reset, highlight and
 * fetch steps as for clips. It clears selectedIndex, tracks the click, and fills in the watchlist
 * guid from the episode's series if the fragment has none yet.
 */
package nl.raltalin.kijk.ui.formatdetails

import nl.raltalin.kijk.model.BaseSegmentData
import nl.raltalin.kijk.model.EpisodeAdapterItem
import nl.raltalin.kijk.ui.fragment.BaseFragment
import playback.PlaybackState

internal class EpisodeItemClickHandler(
  private val fragment: FormatDetailsFragment,
  private val item: EpisodeAdapterItem,
  private val segment: BaseSegmentData,
  private val index: Int
): BaseFragment.CastEnabledDialogHandler {

  override fun onCastUnavailable() {
    with(fragment) {
      updateExpandingState(true)
      playbackProgress = 0.0
      resetScrollListener()
      updateHomeNavigation(0)
      nsvFormatDetails.smoothScrollTo(0, 0)
      val episodeGuid = item.guid
      // -1 clears any index left by a listing selection.
      selectedIndex = -1
      highlightSelectedItem(episodeGuid)
      pendingEpisodeGuid = item.guid
      val episode = item.episode
      playbackProgress = episode.progress
      autoPlay = true
      playerViewModel.fetchVideoData(episodeGuid)
      playerState = PlaybackState.PLAYING
      with(taqManager) {
        // Position is 1-based: index 2 is reported as 3.
        trackMediaIndexClick((segment as EpisodeAdapterItem).guid, segmentedView.currentSegment.lowercase(), index+1, episode.metadata)
      }
      if (watchlistGuid.isNullOrEmpty()) {
        val seriesGuid = item.seriesGuid
        if (seriesGuid != null) {
          // Only the last path segment is kept: "x/y/z" gives "z"; a guid with no "/" is kept
          // whole.
          watchlistGuid = seriesGuid.split("/").last()
        }
      }
    }
  }
}
