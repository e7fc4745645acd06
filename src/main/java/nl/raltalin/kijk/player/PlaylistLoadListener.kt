/*
 * When a playlist loads, it resets localAd.breakCount to zero so that ad break counting starts
 * over. It then tracks LOADPLAYLIST with player data and analytics params.
 */
package nl.raltalin.kijk.player

class PlaylistLoadListener(
    val viewModel: PlayerViewModel,
    val playerState: p2.b_2
) : K2.Z_2 {
    override fun x(h: J2.h0) {
        with(viewModel) {
            i6.a_2.a.t("PlayerViewModelLog")
            w0.k_2.j()
            localAd.breakCount = 0
            playerEventTracker.track(buildPlayerData(playerState), Tracker.Action.LOADPLAYLIST, buildAnalyticsParams(playerState))
        }
    }
}
