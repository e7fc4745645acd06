/*
 * Handles an ad start event in two steps. First it stores a new AdEvent as the view model's
 * current ad and rebuilds adState from it. Then it builds a Conviva metadata map for the ad and
 * tracks AD_START with that map. Fields with no known value are filled with "NA".
 */
package nl.raltalin.kijk.player

import com.conviva.sdk.ConvivaSdkConstants
import java.util.Objects
import nl.raltalin.kijk.common.md5
import player.b_2

class AdStartListener(
    private val viewModel: PlayerViewModel,
    private val playerState: b_2
): K2.h_2 {

    override fun C(event: J2.h_2) {
        i6.a_2.a.t("PlayerViewModelLog")
        val adData = event.b
        val adSystem = event.g
        w0.k_2.j(adSystem, adData)
        Objects.toString(adData)
        w0.k_2.j()
        Objects.toString(event.h)
        w0.k_2.j()

        viewModel.apply {
            // The stored adPosition is the raw toString of event.b. The Conviva position below is
            // mapped separately.
            val adPosition = adData.toString()
            val adEvent = PlayerViewModel.AdEvent()
            adEvent.sequence = event.k
            adEvent.duration = 0.0
            adEvent.adId = event.d
            adEvent.adPosition = adPosition
            adEvent.adPodcount = event.j
            // currentAd must be replaced before buildAdParams runs so that adState describes this
            // ad and not the previous one. Duration starts at 0.0 because no duration is taken
            // from the event.
            localAd.currentAd = adEvent
            adState = buildAdParams(localAd.currentAd)
        }.run {
            // Conviva ad metadata sent with the ad start event
            val adPosition = when (adData) {
                // PRE, MID and POST map to the matching Conviva positions. Any other value falls
                // back to POSTROLL.
                P2.d.PRE -> { ConvivaSdkConstants.AdPosition.PREROLL.toString() }
                P2.d.MID -> { ConvivaSdkConstants.AdPosition.MIDROLL.toString() }
                P2.d.POST -> { ConvivaSdkConstants.AdPosition.POSTROLL.toString() }
                else -> { ConvivaSdkConstants.AdPosition.POSTROLL.toString() }
            }
            val adId = event.d
            val adConviva = LinkedHashMap<String, Any>()
            // A null ad id is reported as "NA". The same fallback is used for c3.ad.id and
            // c3.ad.firstAdId.
            adConviva["Conviva.assetName"] = adId ?: "NA"
            adConviva["Conviva.streamUrl"] = "NA"
            adConviva["Conviva.isLive"] = false
            adConviva["Conviva.playerName"] = "jwplayer"
            // The cast throws if taq is not an app.analytics.AnalyticsTracker.
            val viewerId = (viewModel.taq as app.analytics.AnalyticsTracker).sdk.y.d
            // When the viewer id is "NA", the Conviva.viewerId key is left out entirely and no md5
            // hash is sent.
            if (viewerId != "NA") {
                adConviva["Conviva.viewerId"] = viewerId.md5()
            }
            adConviva["Conviva.duration"] = "NA"
            adConviva["Conviva.encodedFrameRate"] = 25
            adConviva["c3.ad.technology"] = "Client Side"
            adConviva["c3.ad.id"] = adId ?: "NA"
            adConviva["c3.ad.system"] = event.c ?: "NA"
            adConviva["c3.ad.position"] = adPosition
            adConviva["c3.ad.isSlate"] = "NA"
            adConviva["c3.ad.mediaFileApiFramework"] = "NA"
            adConviva["c3.ad.adStitcher"] = "NA"
            adConviva["c3.ad.firstAdSystem"] = "NA"
            adConviva["c3.ad.firstAdId"] = adId ?: "NA"
            adConviva["c3.ad.firstCreativeId"] = event.i ?: "NA"
            // The metadata goes in as the named convivaAdMetadata argument. LinkedHashMap keeps
            // the keys in insertion order.
            playerEventTracker.track(
                buildPlayerData(playerState),
                Tracker.Action.AD_START, convivaAdMetadata = adConviva
            )
        }
    }
}
