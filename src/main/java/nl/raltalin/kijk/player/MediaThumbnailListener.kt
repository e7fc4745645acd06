/*
 * For this event, it passes the media's a value to w0.k_2.j and copies playerState.d_2.b into
 * playbackStateLiveData.
 */
package nl.raltalin.kijk.player

class MediaThumbnailListener(
    val viewModel: PlayerViewModel,
    val playerState: p2.b_2
) : K2.Y_2 {
    override fun m(event: J2.i0_2) {
        with(viewModel) {
            i6.a_2.a.t("PlayerViewModelLog")
            val media = event.c
            w0.k_2.j(media.a)
            playbackStateLiveData.value = playerState.d_2.b
            buildPlayerData(playerState)?.put("media_thumbnail", media.d_2)
        }
    }
}
