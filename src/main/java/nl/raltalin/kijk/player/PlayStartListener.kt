/*
 * Handles a play start. First it refreshes the player session and looks for a Widevine source on
 * the current item. If that source's token window is within 300000 ms of sessionTimeoutMs, it
 * calls playerState.g(), publishes retry info and schedules a delayed DRM token check, and it
 * sends no tracking. Otherwise it sends a heartbeat, reports RESUME if the stored state was PAUSED
 * or PLAY if not, and then stores the new state. tokenCheckActive stops a second check from
 * starting while one is pending.
 */
package nl.raltalin.kijk.player

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PlayStartListener(
    val viewModel: PlayerViewModel,
    val playerState: p2.b_2
) : K2.V_2 {
    override fun H() {
        with(viewModel) {
            val vi = playerState.d_2
            val p = playlistItems
            refreshPlayerSession()
            i6.a_2.a.t("PlayerViewModelLog")
            w0.k_2.j(vi.b)

            // Check if token is about to expire
            if (!tokenCheckActive) {
                val now = System.currentTimeMillis()
                val elapsedTime = now - lastLoadTime
                val currentVideo = videoDataList?.getOrNull(vi.d_2)

                val widevineSource = currentVideo?.sources?.firstOrNull {
                    it.drm?.type?.equals("widevine", ignoreCase = true) == true
                }

                if (widevineSource?.drm?.type?.equals("widevine", ignoreCase = true) == true) {
                    // Only check if we have a widevine DRM source
                    if (lastLoadTime != 0L && elapsedTime >= sessionTimeoutMs - 300000) {
                        l1.c.a().b("DRM token expiry detected - triggering reload. Time since fetch: $elapsedTime ms")

                        val currentPosition = vi.h
                        // videoGuid wins over the playlist entry at index vi.d_2, and either may
                        // be null.
                        val getCurrentGUId = videoGuid ?: p.getOrNull(vi.d_2)

                        // Set the flag to true before starting the check
                        tokenCheckActive = true

                        playerState.g()

                        errorStateLiveData.value = PlayerErrorState.None
                        // RetryInfo gets the guid and the position, and the position was read
                        // before playerState.g() ran.
                        mutableState.value = RetryInfo(getCurrentGUId, currentPosition)

                        // The delay runs in viewModelScope, so it ends with the view model. The
                        // flag is cleared only after checkDrmTokenExpiration returns.
                        viewModelScope.launch {
                            delay(400)
                            checkDrmTokenExpiration()
                            tokenCheckActive = false
                        }

                        // Returning here skips the heartbeat, the PLAY or RESUME tracking and the
                        // playback state update for this start.
                        return   // stop further execution until delayed logic runs
                    }
                }
            }

            val heartbeatEvent = buildPlayerData(playerState)
            sendHeartbeat(playerState, p, true)

            // This reads the previously stored state, so the check must run before that state is
            // overwritten below.
            if (playbackStateLiveData.value == E2.PlaybackState2.PAUSED) {
                playerEventTracker.track(heartbeatEvent, Tracker.Action.RESUME, buildAnalyticsParams(playerState))
            } else {
                playerEventTracker.track(heartbeatEvent, Tracker.Action.PLAY)
            }

            playbackStateLiveData.value = vi.b
        }
    }
}
