/*
 * Handles choosing an episode from a listing when casting is unavailable. Unless casting, the
 * listing click is tracked first. An episode of the fragment's own format plays in place: the
 * screen is reset, the episode is highlighted and its video is fetched with autoplay, and an empty
 * watchlist guid is filled from the series guid. Any other format opens a new format-details
 * destination at that episode and its progress, in the playing state.
 */
package nl.raltalin.kijk.ui.formatdetails

import androidx.navigation.fragment.findNavController
import nl.raltalin.kijk.R
import nl.raltalin.kijk.model.Episode
import nl.raltalin.kijk.ui.fragment.BaseFragment
import playback.PlaybackState

internal class EpisodeSelectedHandler(
  private val casting: Boolean,
  private val fragment: FormatDetailsFragment,
  private val contentId: String?,
  private val index: Int,
  private val episode: Episode,
  private val selectedIndex: Int
): BaseFragment.CastEnabledDialogHandler {

  override fun onCastUnavailable() {
    if (!casting) fragment.taqManager.trackListingClick(contentId ?: "", index, episode.metadata)
    if (episode.formatData.formatId == fragment.formatId) {
      // Progress is captured before the reset sets playbackProgress to 0.0, then restored below.
      val position = episode.progress
      val episodeGuid = episode.guid
      fragment.updateExpandingState(true)
      fragment.playbackProgress = 0.0
      fragment.resetScrollListener()
      fragment.updateHomeNavigation(0)
      fragment.nsvFormatDetails.smoothScrollTo(0, 0)
      // Without a guid the screen stays reset but nothing plays.
      episodeGuid ?: return
      fragment.selectedIndex = selectedIndex
      fragment.highlightSelectedItem(episodeGuid)
      fragment.pendingEpisodeGuid = episodeGuid
      fragment.playbackProgress = position
      fragment.autoPlay = true
      fragment.playerViewModel.fetchVideoData(episodeGuid)
      fragment.playerState = PlaybackState.PLAYING
      // An existing watchlist guid is never overwritten; "a/b" would give "b".
      if (fragment.watchlistGuid.isNullOrEmpty()) {
        val seriesGuid = episode.seriesGuid
        if (seriesGuid != null) {
          fragment.watchlistGuid = seriesGuid.split("/").last()
        }
      }
    } else {
      // In the navigation branch a missing guid cancels navigation.
      val episodeGuid = episode.guid ?: return
      val data = episode.formatData
      val tab = fragment.selectedTab
      // Progress is required here; null throws.
      val position = episode.progress!!
      val title = data.formatTitle
      val args = FormatDetailsFragment.createDefaultArguments(
        data.formatId,
        data.slug,
        tab,
        title,
        startGuid = episodeGuid,
        startPosition = position,
        playerState = PlaybackState.PLAYING
      )
      fragment.findNavController().navigate(R.id.nav_formatDetails, args)
    }
  }

}
