/*
 * Plays a tapped clip in place when casting is unavailable. It resets the details screen and
 * scrolls it to the top, highlights the clip, then has the player view model fetch the clip's
 * video with autoplay on, and finally tracks the click.
 */
package nl.raltalin.kijk.ui.formatdetails

import nl.raltalin.kijk.model.BaseSegmentData
import nl.raltalin.kijk.model.ClipAdapterItem
import nl.raltalin.kijk.ui.fragment.BaseFragment
import playback.PlaybackState

internal class ClipItemClickHandler(
  private val fragment: FormatDetailsFragment,
  private val item: ClipAdapterItem,
  private val segment: BaseSegmentData,
  private val index: Int
): BaseFragment.CastEnabledDialogHandler {

  override fun onCastUnavailable() {
    with(fragment) {
      updateExpandingState(true)
      // Progress is zeroed during the reset and only replaced by the clip's own progress once the
      // clip is highlighted.
      playbackProgress = 0.0
      resetScrollListener()
      updateHomeNavigation(0)
      nsvFormatDetails.smoothScrollTo(0, 0)
      highlightSelectedItem(item.guid)
      pendingEpisodeGuid = item.guid
      val clip = item.clip
      playbackProgress = clip.progress
      autoPlay = true
      playerViewModel.fetchVideoData(item.guid)
      playerState = PlaybackState.PLAYING
      // The position is reported 1-based, so index 0 is sent as 3rd argument 1.
      taqManager.trackMediaIndexClick((segment as ClipAdapterItem).guid, segmentedView.currentSegment.lowercase(), index+1, clip.metadata)
    }
  }

}
