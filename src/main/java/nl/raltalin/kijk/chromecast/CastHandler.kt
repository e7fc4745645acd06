/*
 * Connects the app's player to the Google Cast framework. On construction it gets the shared
 * CastContext only when Google Play services report success, and registers an inner session
 * listener. That listener keeps session, connected and contentId current and passes lifecycle
 * events on to the registered CastListeners. loadMedia reads that session state and picks a stream
 * from the first VideoData item. It builds a MediaInfo with metadata, captions, custom data and,
 * when a remote-config toggle is on, a VMAP ad request, then hands it to the session's
 * RemoteMediaClient. Media loads only after onSessionStarted or onSessionResumed has stored a
 * connected session.
 */
package nl.raltalin.kijk.chromecast

import android.content.Context
import android.net.Uri
import com.google.android.gms.cast.Cast
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.VastAdsRequest
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.images.WebImage
import consent.TaqConfig
import consentimpl.TaqConfigImpl
import kotlin.random.Random
import kotlin.random.nextInt
import logging.Logger
import nl.raltalin.kijk.graphql.type.ProgramType
import nl.raltalin.kijk.manager.KijkRemoteConfigManager
import nl.raltalin.kijk.player.VideoData
import nl.raltalin.kijk.ui.viewmodel.KijkRemoteConfigHandler
import org.json.JSONObject

/**
 * adConfig and freewheelConfig are read only inside the ads branch of loadMedia;
 * remoteConfigHandler supplies the toggle that decides whether that branch runs at all.
 */
class CastHandler(
    context: Context,
    private val adConfig: TaqConfig,
    private val remoteConfigHandler: KijkRemoteConfigHandler,
    private val freewheelConfig: FreewheelChromecastConfig,
) : ICastHandler {

    /**
     * Set by onSessionStarted and onSessionResumed and cleared by onSessionEnded; loadMedia sends
     * requests only through this reference.
     */
    private var session: CastSession? = null
    /**
     * Backs isConnected; it becomes true on start or resume and false on end, and
     * onSessionSuspended leaves it unchanged.
     */
    private var connected: Boolean = false
    /**
     * Guid of the first item last passed to loadMedia, returned by getReceiverId and reset to null
     * when the session ends; it is set even when no session is connected.
     */
    private var contentId: String? = null

    /**
     * A set, so registering the same listener twice keeps one entry and it is notified once per
     * event.
     */
    private val castListeners = mutableSetOf<CastListener>()

    /**
     * Null when Play services are unavailable or setup throws; every use goes through a safe call,
     * so setReceiverAppId then does nothing and getCastContext returns null.
     */
    private val castContext: CastContext? = try {
        // Created before the availability check but registered only when a CastContext is
        // obtained.
        val castSessionManagerListener = CastSessionManagerListener()
        val available = GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
        if (available) {
            CastContext.getSharedInstance(context)?.also { notNullCastContext ->
                notNullCastContext.sessionManager?.addSessionManagerListener(
                    castSessionManagerListener,
                    CastSession::class.java
                )
            }
        } else {
            null
        }
    } catch (e: Exception) {
        // Any exception during setup is logged and leaves castContext null instead of failing
        // construction.
        Logger.warn()
        null
    }

    override fun addListener(castListener: CastListener) {
        castListeners += castListener
    }

    override fun removeListener(castListener: CastListener) {
        castListeners -= castListener
    }

    override fun isConnected(): Boolean {
        return connected
    }

    override fun setReceiverAppId(appId: String) {
        castContext?.setReceiverApplicationId(appId)
    }

    override fun getSession(): Any? {
        return session
    }

    override fun getMediaStatus(): Any? {
        // Null when there is no session or the session has no remote media client.
        return session?.remoteMediaClient?.mediaStatus
    }

    override fun getCastContext(): Any? = castContext

    override fun getReceiverId(): String? {
        return contentId
    }

    /**
     * Only items[0] is used and later items are ignored; an empty list does nothing, and contentId
     * is updated before the session is checked.
     */
    override fun loadMedia(items: List<VideoData>, heartbeatUrl: String?, position: Long, uid: String?) {
        if (items.isNotEmpty()) {
            contentId = items[0].guid
            // Values may be null; this map becomes the request's JSON custom data at the end of
            // the builder.
            val userData: HashMap<String, String?> = HashMap()
            userData["heartbeatUrl"] = heartbeatUrl
            val current = items[0]
            val cast = session
            if (cast != null && cast.isConnected) {
                val sourceList: List<VideoData.VideoSource> = current.sources
                // First check for widevine dash source
                val selectedSources = sourceList.filter {
                    it.type.orEmpty().startsWith("dash") && it.drm?.type == "widevine"
                }.ifEmpty {
                    // If no match, check for unprotected dash source
                    sourceList.filter {
                        it.type.orEmpty().startsWith("dash")
                    }.ifEmpty {
                        sourceList.filter {
                            it.type.orEmpty().startsWith("m3u8")
                        }
                    }
                }
                if (selectedSources.isNotEmpty()) {
                    val source = selectedSources[0]
                    // Only movies get MEDIA_TYPE_MOVIE; episodes, every other type and null get
                    // GENERIC.
                    val movieMetadata = when (current.type) {
                        ProgramType.MOVIE -> MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
                        ProgramType.EPISODE -> MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC)
                        else -> MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC)
                    }
                    // image is added before portraitImage, so with both present they sit at index
                    // 0 and 1 for ImagePickerImpl; if only one is non-blank it becomes index 0.
                    current.image.apply {
                        if (!this.isNullOrBlank()) {
                            movieMetadata.addImage(WebImage(Uri.parse(this)))
                        }
                    }
                    current.portraitImage.apply {
                        if (!this.isNullOrBlank()) {
                            movieMetadata.addImage(WebImage(Uri.parse(this)))
                        }
                    }
                    val client: RemoteMediaClient
                    // contentId was set from items[0].guid above, so the non-null assertion throws
                    // when that guid is null.
                    val movieMediaInfo = MediaInfo.Builder(contentId!!).apply {
                        setMetadata(movieMetadata)
                        // A session without a remote media client throws here, before any request
                        // is built.
                        client = cast.remoteMediaClient!!
                        uid?.let {
                            userData["uid"] = it
                        }
                        if (source.file != null) {
                            setContentUrl(source.file)
                        }
                        setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                        // duration is taken as seconds and converted to milliseconds, e.g. 1500
                        // becomes 1500000; a missing duration gives 0.
                        val streamDuration = (current.duration?.toLong() ?: 0) * 1000
                        setStreamDuration(streamDuration)

                        // When this remote-config model is disabled, the media loads with no ad
                        // request attached.
                        val isAdsEnabled = KijkRemoteConfigManager.isModelEnabled(
                            remoteConfigHandler.remoteConfigManager
                                .parseRemoteConfig("KIJK_APP_CHROMECAST_ADS_TOGGLE")
                        )

                        if(isAdsEnabled) {
                            val vastBuilder = VastAdsRequest.Builder()
                            // Optional value, appended to the ad URL below unless it is empty or
                            // "NA".
                            val mediaDuration = current.metadata.opt("c_media_duration_type") as? String

                            // Non-null local copy that shadows the property for the replace calls
                            // below.
                            val contentId = contentId!!
                            val idfa = (adConfig as TaqConfigImpl).screenName ?: ""
                            // Back to seconds as a Double, e.g. 1500000 ms gives 1500.0.
                            val mediaDurationInSeconds = streamDuration.toDouble() / 1000

                            // A fresh non-negative random number on each load, substituted for
                            // {pvrn}.
                            val selection = Random.nextInt(0..Int.MAX_VALUE)
                            val pvrn = selection

                            val vsdk = -1477817442
                            // Defaults to "1" when the preference is absent; substituted for
                            // {fw_atts}.
                            val adOptOut = freewheelConfig.appPreferences.getString("ADVERTISE_OPTION", "1")

                            // Decides between the remote-config URL and the built-in template.
                            val pulseEnabled = KijkRemoteConfigManager.isModelEnabled(
                                freewheelConfig.remoteConfigHandler.remoteConfigManager
                                    .parseRemoteConfig("KIJK_APP_ADREQUEST_CHROMECAST")
                            )
                            val defaultPulseProfile = "NETWORK_ID:acme_chromecast_mp4_ovp_ios"
                            // Its brace placeholders are filled by the replace chain below; {idfa}
                            // appears twice and each replace swaps every occurrence.
                            val defaultPulseAdUrl = "https://NETWORK_ID_HEX.v.fwmrm.net/ad/g/1?nw=NETWORK_ID&prof={profile}&csid=example_tv_chromecast&resp=vmap1&vdur={mediaDuration}&caid={mediaId}&pvrn={pvrn}&vprn={vprn}&flag=+play+scpv+sltp+emcr+slcb+vicb+fbad+nucr+aeti&metr=47;acme_consent=1&_fw_gdpr={fw_gdpr}&_fw_gdpr_consent={fw_gdpr_consent}&_fw_did_idfa={idfa}&_fw_atts={fw_atts}&_fw_vcid2={idfa};"

                            // A remote url is used only when the pulse config is enabled and its
                            // url is non-empty, with {profile} set to androidProfile or the
                            // default profile. In every other case the built-in template with the
                            // default profile is used. Placeholders a remote url lacks are simply
                            // not filled.
                            var adUrl = when {
                                pulseEnabled -> {
                                    // The same config key is parsed again here to read its url and
                                    // androidProfile fields.
                                    val pulseAdConfig = freewheelConfig.remoteConfigHandler.remoteConfigManager
                                        .parseRemoteConfig("KIJK_APP_ADREQUEST_CHROMECAST")
                                    val url = KijkRemoteConfigManager.getStringValue(pulseAdConfig, "url")
                                    if (url.isNotEmpty()) {
                                        val androidProfile = KijkRemoteConfigManager.getStringValue(
                                            pulseAdConfig,
                                            "androidProfile"
                                        )
                                        url.replace(
                                            "{profile}",
                                            when {
                                                androidProfile.isNotEmpty() -> androidProfile
                                                else -> defaultPulseProfile
                                            },
                                            ignoreCase = false
                                        )

                                    } else {
                                        defaultPulseAdUrl.replace("{profile}", defaultPulseProfile, ignoreCase = false)
                                    }
                                }
                                else -> defaultPulseAdUrl.replace("{profile}", defaultPulseProfile, ignoreCase = false)
                            }

                            // Added as an extra query parameter before substitution; it holds no
                            // placeholders of its own.
                            if (!mediaDuration.isNullOrEmpty() && mediaDuration != "NA") {
                                adUrl += """&c_media_duration_type=${mediaDuration}"""
                            }
                            // The duration in seconds is inserted as a Double string, e.g. 1500
                            // becomes "1500.0".
                            adUrl = adUrl.replace(
                                "{mediaDuration}",
                                mediaDurationInSeconds.toString(),
                                ignoreCase = false
                            )
                            // Uses the local contentId, i.e. items[0].guid.
                            adUrl = adUrl.replace(
                                "{mediaId}",
                                contentId,
                                ignoreCase = false
                            )
                            adUrl = adUrl.replace("{pvrn}", pvrn.toString(), ignoreCase = false)
                            // {vprn} receives the fixed vsdk constant, unlike {pvrn}, which is
                            // random.
                            adUrl = adUrl.replace("{vprn}", vsdk.toString(), ignoreCase = false)
                            // The GDPR flag is always 1.
                            adUrl = adUrl.replace("{fw_gdpr}", "1", ignoreCase = false)
                            adUrl = adUrl.replace(
                                "{fw_gdpr_consent}",
                                ((freewheelConfig.freewheelContext as TaqConfigImpl).loadConsent()?.tcString).toString(),
                                ignoreCase = false
                            )
                            // idfa is adConfig's screenName or empty, and it fills both {idfa}
                            // slots.
                            adUrl = adUrl.replace("{idfa}", idfa, ignoreCase = false)
                            adUrl = adUrl.replace(
                                "{fw_atts}",
                                adOptOut ?: "",
                                ignoreCase = false
                            )
                            // The finished URL becomes the VMAP ad request on the MediaInfo being
                            // built.
                            vastBuilder.setAdTagUrl(adUrl)
                            setVmapAdsRequest(vastBuilder.build())
                        }

                        // Movies show their own title with an empty subtitle. Episodes show the
                        // series title over the description. Clips, series, unknown and null show
                        // the series title over the item title.
                        when (current.type) {
                            ProgramType.MOVIE -> {
                                movieMetadata.putString(
                                    MediaMetadata.KEY_TITLE,
                                    current.title ?: ""
                                )
                                movieMetadata.putString(
                                    MediaMetadata.KEY_SUBTITLE,
                                    ""
                                )
                            }
                            ProgramType.EPISODE -> {
                                movieMetadata.putString(
                                    MediaMetadata.KEY_TITLE,
                                    current.series?.title ?: ""
                                )
                                movieMetadata.putString(
                                    MediaMetadata.KEY_SUBTITLE,
                                    current.description ?: ""
                                )
                            }
                            ProgramType.CLIP, ProgramType.SERIES, ProgramType.UNKNOWN__, null -> {
                                movieMetadata.putString(
                                    MediaMetadata.KEY_TITLE,
                                    current.series?.title ?: "",
                                )
                                movieMetadata.putString(
                                    MediaMetadata.KEY_SUBTITLE,
                                    current.title ?: ""
                                )
                            }
                        }
                        val mediaTrackLst: MutableList<MediaTrack> = ArrayList()
                        // Ids start at 1 and increase only for caption tracks, so [captions,
                        // other, captions] get ids 1 and 2.
                        var trackId = 1
                        for (track in current.tracks) {
                            // Only caption tracks are sent, each declared as Dutch WebVTT
                            // subtitles whatever the track's own language.
                            if (track.kind == "captions") {
                                val mediaTrack =
                                    MediaTrack.Builder(trackId.toLong(), MediaTrack.TYPE_TEXT)
                                        .setName(track.label)
                                        .setContentType("text/vtt")
                                        .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                                        .setContentId(track.file)
                                        .setLanguage("nl-NL")
                                        .build()
                                mediaTrackLst.add(mediaTrack)
                                trackId++
                            }
                        }
                        setMediaTracks(mediaTrackLst)
                        setCustomData(JSONObject(userData as Map<String, Any>))
                    }.build()
                    val mediaLoadRequestData: MediaLoadRequestData =
                        MediaLoadRequestData.Builder()
                            .setMediaInfo(movieMediaInfo)
                            .setAutoplay(true)
                            .setCurrentTime(position)
                            .build()
                    // Playback starts automatically at position, which setCurrentTime takes in
                    // milliseconds.
                    client.load(mediaLoadRequestData)
                }
            } else if (cast != null) {
                // A session is present but not connected, so this is only logged.
                Logger.info()
            }
        }
    }

    /**
     * Registered with the session manager in the castContext initialiser; it is the only code that
     * writes session and connected.
     */
    private inner class CastSessionManagerListener : SessionManagerListener<CastSession> {
        override fun onSessionStarted(castSession: CastSession, sessionId: String) {
            // Sets the outer connected inside apply, and adds a new CastBehaviourListener on each
            // start and on each resume.
            session = castSession.apply {
                connected = true
                addCastListener(CastBehaviourListener())
                getVolume()
            }
            // Listeners run after session and connected are updated, so they can call loadMedia
            // straight away.
            castListeners.forEach { it.onSessionStarted() }
        }

        override fun onSessionResumed(castSession: CastSession, wasSuspended: Boolean) {
            session = castSession.apply {
                connected = true
                addCastListener(CastBehaviourListener())
            }
            // A resume is reported to listeners as onSessionStarted, the same as a fresh start.
            castListeners.forEach { it.onSessionStarted() }
        }

        override fun onSessionEnded(castSession: CastSession, error: Int) {
            session = null
            connected = false
            // Every end, whatever the error code, is reported as onSessionError; contentId is
            // cleared only after the listeners run.
            castListeners.forEach { it.onSessionError() }
            contentId = null
        }

        override fun onSessionEnding(castSession: CastSession) {
            // The position is read while the session is ending; it stays 0 when the session has no
            // remote media client.
            var playbackPosition: Long = 0
            castSession.remoteMediaClient?.let {
                playbackPosition = it.approximateStreamPosition
            }
            castListeners.forEach { it.onPlaybackPosition(playbackPosition) }
        }

        override fun onSessionResumeFailed(castSession: CastSession, error: Int) {
            Logger.debug()
        }

        override fun onSessionStarting(castSession: CastSession) {
            Logger.debug()
        }

        override fun onSessionStartFailed(castSession: CastSession, error: Int) {
            Logger.debug()
        }

        override fun onSessionSuspended(castSession: CastSession, reason: Int) {
            Logger.debug()
        }

        override fun onSessionResuming(castSession: CastSession, sessionId: String) {
            Logger.debug()
        }
    }

    /**
     * An instance is added to every started or resumed session.
     */
    private inner class CastBehaviourListener : Cast.Listener() {
        override fun onApplicationStatusChanged() {
            Logger.debug()
        }

        override fun onVolumeChanged() {
            session?.volume
        }
    }
}
