/*
 * Classifies each seek by comparing the converted from and to values. A difference of exactly 15,
 * or a seek to 0 from below 15, is tracked as a backward SKIP, and exactly -15 is tracked as a
 * forward SKIP. SEEK is tracked only while paused or playing.
 */
package nl.raltalin.kijk.player

import kotlin.math.abs

class SeekListener(
    val viewModel: PlayerViewModel,
    val playerState: p2.b_2
) : K2.b0_2 {
    override fun b(event: J2.o0_2) {
        with(viewModel) {
            i6.a_2.a.t("PlayerViewModelLog")
            w0.k_2.j(event.b, event.c)

            val from = e1.b_2.L(event.b)
            val to = e1.b_2.L(event.c)
            val diff = from - to

            when {
                // For example, 40 to 25 gives a diff of 15 and tracks "backward", "15", while 10
                // to 0 tracks "backward", "10". Any other jump records no SKIP.
                diff == 15 || (from < 15 && to == 0) -> playerEventTracker.track(buildPlayerData(playerState), Tracker.Action.SKIP, buildAnalyticsParams(playerState), emptyMap(), "backward", abs(diff).toString())
                diff == -15 -> playerEventTracker.track(buildPlayerData(playerState), Tracker.Action.SKIP, buildAnalyticsParams(playerState), emptyMap(), "forward", abs(diff).toString())
            }

            val s = playerState.d_2.b
            if (s == E2.PlaybackState2.PAUSED || s == E2.PlaybackState2.PLAYING) {
                playerEventTracker.track(buildPlayerData(playerState), Tracker.Action.SEEK)
            }

        }
    }
}
