/*
 * Handles choosing a clip from a listing when casting is unavailable. Unless casting, the listing
 * click is tracked first. A clip whose format matches the fragment's formatId plays in place: the
 * screen is reset, the clip is highlighted and its video is fetched with autoplay. A clip of any
 * other format instead navigates to a new format-details destination that starts at that clip, at
 * its progress, in the playing state.
 */
package nl.raltalin.kijk.ui.formatdetails

import androidx.navigation.fragment.findNavController
import nl.raltalin.kijk.R
import nl.raltalin.kijk.model.Clip
import nl.raltalin.kijk.ui.fragment.BaseFragment
import playback.PlaybackState

internal class ClipSelectedHandler(
  private val casting: Boolean,
  private val fragment: FormatDetailsFragment,
  private val contentId: String?,
  private val index: Int,
  private val clip: Clip,
  private val selectedIndex: Int
) : BaseFragment.CastEnabledDialogHandler {

  override fun onCastUnavailable() {
    if (!casting) fragment.taqManager.trackListingClick(contentId ?: "", index, clip.metadata)
    if (clip.formatData.formatId == fragment.formatId) {
      // Progress is read before the reset zeroes playbackProgress, so the clip resumes where it
      // was.
      val position = clip.progress
      val clipGuid = clip.guid
      fragment.updateExpandingState(true)
      fragment.playbackProgress = 0.0
      fragment.resetScrollListener()
      fragment.updateHomeNavigation(0)
      fragment.nsvFormatDetails.smoothScrollTo(0, 0)
      // A clip without a guid stops here, after the reset, so nothing is highlighted or fetched.
      clipGuid ?: return
      fragment.selectedIndex = selectedIndex
      fragment.highlightSelectedItem(clipGuid)
      fragment.pendingEpisodeGuid = clipGuid
      fragment.playbackProgress = position
      fragment.autoPlay = true
      fragment.playerViewModel.fetchVideoData(clipGuid)
      fragment.playerState = PlaybackState.PLAYING
    } else {
      // Here a missing guid means no navigation happens at all.
      val clipGuid = clip.guid ?: return
      val data = clip.formatData
      // The current tab is passed on so the new screen opens with the same tab.
      val tab = fragment.selectedTab
      // Progress must be set on clips of another format; a null value throws.
      val position = clip.progress!!
      val title = data.formatTitle
      val args = FormatDetailsFragment.createDefaultArguments(
        data.formatId,
        data.slug,
        tab,
        title,
        startGuid = clipGuid,
        startPosition = position,
        playerState = PlaybackState.PLAYING
      )
      fragment.findNavController().navigate(R.id.nav_formatDetails, args)
    }
  }

}
