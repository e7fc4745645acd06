/*
 * Fans a single player event out to several analytics back ends: an internal metadata tracker with
 * an interaction tracker, Conviva video and ad sessions, and comScore view events. Each call to
 * track first merges the shared baseMetadata with the event's own JSON into one flat map, coercing
 * media_duration to a number. It then branches on the Action to decide which back ends hear about
 * it. The Conviva session objects and the viewer fields are set from outside, so they must be
 * filled in before the actions that read them are tracked.
 */
package nl.raltalin.kijk.player

import com.comscore.Analytics
import com.conviva.sdk.ConvivaAdAnalytics
import com.conviva.sdk.ConvivaSdkConstants
import com.conviva.sdk.ConvivaVideoAnalytics
import diagnostics.AppLogger
import metadata.TaqTracker
import tracking.TaqConfig
import tracking.TrackingEventType
import events.AnalyticsEvent
import app.analytics.AnalyticsTracker
import logging.LoggerHolder
import nl.raltalin.kijk.manager.BaseTaqManager
import org.json.JSONObject

class Tracker(config: TaqConfig) : BaseTaqManager(config) {
    /**
     * Player and ad events that track understands; the when in track names every constant, so
     * adding one here forces a matching branch there.
     */
    enum class Action {
        AD_START,
        AD_COMPLETE,
        FULLSCREEN,
        LOADPLAYLIST,
        PAUSE,
        VOLUME,
        PLAY,
        RESUME,
        SEEK,
        SEEKED,
        START,
        MUTE,
        ERROR,
        AD_PAUSE,
        AD_RESUME,
        AD_CLICK,
        AD_PLAY,
        AD_ERROR,
        COMPLETE,
        REPLAY,
        QUALITY_ADJUST,
        PLAYBACK_RATE_CHANGED,
        SUBTITLES,
        SKIP,
        HEARTBEAT,
        AD_BREAK_STARTED,
        AD_BREAK_END,
        AD_TIME,
        BUFFER
    }

    companion object {}

    /**
     * Both Conviva objects must be assigned before any action that uses them reaches track;
     * reading an unassigned lateinit property throws UninitializedPropertyAccessException.
     */
    lateinit var videoAnalytics: ConvivaVideoAnalytics
    lateinit var adAnalytics: ConvivaAdAnalytics
    /**
     * Shared fields that are merged under every event's own data; when null, the event's JSON is
     * used on its own.
     */
    var baseMetadata: JSONObject? = null
    /**
     * Selects the comScore nmo_10 value sent on LOADPLAYLIST: "1" when true, "0" otherwise.
     */
    var viewerFlag = false
    /**
     * Sent to Conviva as the viewer id on LOADPLAYLIST, with "NA" standing in when it is null.
     */
    var viewerId: String? = null

    /**
     * Handles one player event: it merges the metadata, logs the action and then reports to
     * whichever back ends the action's branch uses. Extra strings in values are read by position
     * and their meaning depends on the action. Because values comes after two parameters with
     * defaults, callers either pass both maps or name the values argument.
     */
    fun track(
        eventData: JSONObject?,
        action: Action,
        convivaMetadata: Map<String, Any> = HashMap(),
        convivaAdMetadata: Map<String, Any?> = HashMap(),
        vararg values: String
    ) {
        // Base keys are copied into a new object first, so baseMetadata itself is never changed.
        // Event keys are written afterwards and win on a clash: base {a:1, b:2} plus event {b:3}
        // gives {a:1, b:3}.
        val mergedEventData = baseMetadata?.let { base ->
            val newJson = JSONObject()
            base.keys().forEach { key ->
                newJson.put(key, base.get(key))
            }

            // When there is no base, the event JSON is used directly, and when both are null an
            // empty object is used, so the rest of the method always has a non-null JSONObject.
            eventData?.keys()?.let {
                while (it.hasNext()) {
                    val key = it.next()
                    newJson.put(key, eventData.get(key))
                }
            }

            newJson
        } ?: eventData ?: JSONObject()

        // Flattens the merged JSON into a Kotlin map that the metadata tracker and the branches
        // below can read; keys map one to one and only media_duration is converted.
        val eventDataMap = mergedEventData
            .keys()
            .asSequence()
            .map {
                val rawValue = mergedEventData.get(it)

                // Make sure values like media_duration will be properly sent as Number-value.
                val value = if (it == "media_duration") {
                    // Parses through the string form, so the string "120.5" and the number 120.5
                    // both become 120.5. Unparseable text, and JSONObject.NULL (whose string is
                    // "null"), become 0.0.
                    rawValue.toString().toDoubleOrNull() ?: 0.0
                } else {
                    rawValue
                }

                it to value
            }
            .toMap()

        val actionText = action.name
        // Keeps the most recent action name under a fixed key before anything is dispatched, so it
        // is recorded even if a later back-end call throws.
        AppLogger.instance.put("last_player_event", actionText)
        val valueText = values.joinToString()
        val msg = "Action: $actionText, Args: $valueText"
        AppLogger.instance.log(msg)

        // Most branches call trackMetadata before trackInteraction, so the interaction is sent
        // after that event's metadata. BUFFER, AD_BREAK_STARTED, AD_BREAK_END and AD_TIME only
        // talk to Conviva.
        when (action) {
            Action.LOADPLAYLIST -> {
                // Loading a playlist sends metadata and a load interaction, opens the Conviva
                // playback session and sends a comScore view event built from the same map.
                TaqTracker.trackMetadata(
                    taq,
                    eventDataMap,
                    shouldEnrich = false,
                    shouldFilter = false
                )

                (taq as AnalyticsTracker).trackInteraction(
                    AnalyticsEvent("player_load_media", category = "player", label = "", value = null),
                    TrackingEventType.VIDEO
                )

                val autoplay = if (eventDataMap["player_autoplay"] != null) {
                    when (!eventDataMap["player_autoplay"].toString().toBoolean()) {
                        true -> 1
                        else -> 0
                    }
                } else {
                    0
                }

                // The cast holds because the mapping step above already turned any media_duration
                // into a Double. A missing key leaves 0.0, which is sent as "0.0".
                var duration = 0.0
                if (eventDataMap["media_duration"] != null) {
                    duration = eventDataMap["media_duration"] as Double
                }

                // Stays null when there is no media_genre key, and then no nmo_34 entry is added
                // below.
                var mediaGenre: String? = null
                if (eventDataMap["media_genre"] != null) {
                    mediaGenre = eventDataMap["media_genre"].toString()
                }

                // Defaults for the Conviva session. A missing program name becomes "NA", and the
                // content is always marked as not live.
                val metadata = mapOf(
                    Pair("Conviva.assetName", eventDataMap["media_program_name"] ?: "NA"),
                    Pair("Conviva.isLive", false),
                    Pair("Conviva.playerName", "jw-exoplayer"),
                    Pair("Conviva.viewerId", viewerId ?: "NA")
                ).toMutableMap()
                // Applied after the defaults, so a caller's entry with the same key, such as
                // Conviva.assetName, replaces the default value.
                metadata.putAll(convivaMetadata)
                videoAnalytics.reportPlaybackRequested(metadata)

                // LinkedHashMap keeps the entries in the order they are inserted when they are
                // handed to comScore.
                val b = LinkedHashMap<String, String>()
                b["nmo_30"] = "1"
                b["nmo_31"] = autoplay.toString()
                b["nmo_32"] = duration.toString()
                b["nmo_38"] = "Example Broadcaster"
                b["nmo_39"] = "Example Broadcaster"

                b["nmo_02"] = "0"

                var nmo34 = 0;
                // The genre must match a table key exactly, including case. An unlisted genre
                // leaves nmo34 at 0, and then no nmo_34 entry is added at all.
                mediaGenre?.let {
                    val nmo34HashMap = hashMapOf(
                        "Amusement" to 640,
                        "Informatief Amusement" to 648,
                        "Actie" to 640,
                        "Avontuur" to 640,
                        "Fantasy" to 640,
                        "Sci-fi" to 652,
                        "Homeshopping" to 640,
                        "Gameprogramma" to 640,
                        "Informatief" to 648,
                        "Thriller" to 640,
                        "Reality" to 651,
                        "Kookprogramma" to 216,
                        "Documentaire" to 648,
                        "Lifestyle" to 552,
                        "Scripted Reality" to 651,
                        "Docusoap" to 651,
                        "Nieuws" to 379,
                        "Drama" to 647,
                        "Sport" to 483,
                        "Romantische comedy" to 646,
                        "Comedyserie" to 646
                    )

                    nmo34HashMap[mediaGenre]?.let { g ->
                        nmo34 = g
                    }

                    if (nmo34 > 0) {
                        b["nmo_34"] = nmo34.toString()
                    }
                }

                b["nmo_10"] = "0"
                // nmo_10 is first set to "0" and only changed to "1" when viewerFlag is set.
                if (viewerFlag) {
                    b["nmo_10"] = "1"
                }

                // Sent once per LOADPLAYLIST. Other actions do not send anything to comScore.
                Analytics.notifyViewEvent(b)
            }

            Action.PLAY -> {
                TaqTracker.trackMetadata(taq, eventDataMap, shouldEnrich = false, shouldFilter = false)
                val event = AnalyticsEvent("player_play", category = "player", label = "", value = null)

                // PLAY and RESUME report the same PLAYING state to Conviva and differ only in the
                // interaction name.
                videoAnalytics.reportPlaybackMetric(ConvivaSdkConstants.PLAYBACK.PLAYER_STATE, ConvivaSdkConstants.PlayerState.PLAYING)
                (taq as AnalyticsTracker).trackInteraction(event, TrackingEventType.VIDEO)
            }

            Action.SEEK -> {
                TaqTracker.trackMetadata(taq, eventDataMap, shouldEnrich = false, shouldFilter = false)
                val event = AnalyticsEvent("player_seek", category = "player", label = "", value = null)

                // Only the start of a seek is reported to Conviva; SEEKED sends an interaction but
                // nothing to Conviva.
                videoAnalytics.reportPlaybackMetric(ConvivaSdkConstants.PLAYBACK.SEEK_STARTED)
                (taq as AnalyticsTracker).trackInteraction(event, TrackingEventType.VIDEO)
            }

            // Buffering changes only the Conviva player state, with no metadata or interaction
            // sent.
            Action.BUFFER -> {
                videoAnalytics.reportPlaybackMetric(ConvivaSdkConstants.PLAYBACK.PLAYER_STATE, ConvivaSdkConstants.PlayerState.BUFFERING)
            }

            Action.PLAYBACK_RATE_CHANGED -> {
                // values[0] is the rate text and values[1] the playhead time. When either is
                // missing, a default string is used in its place.
                val label = values.getOrNull(0) ?: "Unknown playback rate"
                val headTime = values.getOrNull(1) ?: "0.0"
                TaqTracker.trackMetadata(taq, eventDataMap, shouldEnrich = false, shouldFilter = false)
                // The rate "1.0" is sent with the label "normaal", and any other rate gets an "x"
                // suffix: "1.5" becomes "1.5x".
                val event = AnalyticsEvent(
                    "player_speed",
                    category = "player",
                    label = if (label == "1.0") {
                        "normaal"
                    } else {
                        "${label}x"
                    },
                    value = null
                )

                // Sent to Conviva only when the label parses as a float. The placeholder "Unknown
                // playback rate" is skipped here.
                label.toFloatOrNull()?.let { videoAnalytics.reportPlaybackMetric(ConvivaSdkConstants.PLAYBACK.BITRATE, it) }
                videoAnalytics.reportPlaybackMetric(ConvivaSdkConstants.PLAYBACK.PLAY_HEAD_TIME, headTime.toFloat())
                (taq as AnalyticsTracker).trackInteraction(event, TrackingEventType.VIDEO)
            }

            Action.COMPLETE -> {
                TaqTracker.trackMetadata(taq, eventDataMap, shouldEnrich = false, shouldFilter = false)
                val event = AnalyticsEvent("player_complete", category = "player", label = "", value = null)

                // Ends the Conviva session that LOADPLAYLIST opened with reportPlaybackRequested.
                videoAnalytics.reportPlaybackEnded()
                (taq as AnalyticsTracker).trackInteraction(event, TrackingEventType.VIDEO)
            }

            Action.SKIP -> {
                // values[0] holds the direction and values[1] the amount, and they become the
                // interaction's label and value.
                val direction = values.getOrNull(0) ?: "Unknown skip direction"
                val amount = values.getOrNull(1) ?: "Unknown skip amount"
                TaqTracker.trackMetadata(taq, eventDataMap, shouldEnrich = false, shouldFilter = false)
                (taq as AnalyticsTracker).trackInteraction(
                    AnalyticsEvent("player_skip", category = "player", label = direction, value = amount),
                    TrackingEventType.VIDEO
                )

                // SKIP and REPLAY also ask the shared logger to output its debug logs after
                // tracking.
                LoggerHolder.logger.logDebugAll()
            }

            Action.START -> {
                TaqTracker.trackMetadata(taq, eventDataMap, shouldEnrich = false, shouldFilter = false)
                (taq as AnalyticsTracker).trackInteraction(
                    AnalyticsEvent("player_start", category = "player", label = "", value = null),
                    TrackingEventType.VIDEO
                )
            }

            Action.REPLAY -> {
                TaqTracker.trackMetadata(taq, eventDataMap, shouldEnrich = false, shouldFilter = false)
                (taq as AnalyticsTracker).trackInteraction(
                    AnalyticsEvent("player_replay", category = "player", label = "", value = null),
                    TrackingEventType.VIDEO
                )

                LoggerHolder.logger.logDebugAll()
            }

            Action.PAUSE -> {
                TaqTracker.trackMetadata(taq, eventDataMap, shouldEnrich = false, shouldFilter = false)
                val event = AnalyticsEvent("player_pause", category = "player", label = "", value = null)

                videoAnalytics.reportPlaybackMetric(ConvivaSdkConstants.PLAYBACK.PLAYER_STATE, ConvivaSdkConstants.PlayerState.PAUSED)
                (taq as AnalyticsTracker).trackInteraction(event, TrackingEventType.VIDEO)
            }

            Action.RESUME -> {
                TaqTracker.trackMetadata(taq, eventDataMap, shouldEnrich = false, shouldFilter = false)
                val event = AnalyticsEvent("player_resume", category = "player", label = "", value = null)

                videoAnalytics.reportPlaybackMetric(ConvivaSdkConstants.PLAYBACK.PLAYER_STATE, ConvivaSdkConstants.PlayerState.PLAYING)
                (taq as AnalyticsTracker).trackInteraction(event, TrackingEventType.VIDEO)
            }

            Action.SEEKED -> {
                TaqTracker.trackMetadata(taq, eventDataMap, shouldEnrich = false, shouldFilter = false)
                (taq as AnalyticsTracker).trackInteraction(
                    AnalyticsEvent("player_seeked", category = "player", label = "", value = null),
                    TrackingEventType.VIDEO
                )
            }

            Action.FULLSCREEN -> {
                // Missing values fall back to an empty label rather than a placeholder, as
                // HEARTBEAT does too.
                val label = values.getOrNull(0) ?: ""
                TaqTracker.trackMetadata(taq, eventDataMap, shouldEnrich = false, shouldFilter = false)
                (taq as AnalyticsTracker).trackInteraction(
                    AnalyticsEvent("player_fullscreen", "player", label, null),
                    TrackingEventType.VIDEO
                )
            }

            Action.AD_PAUSE -> {
                TaqTracker.trackMetadata(taq, eventDataMap, shouldEnrich = false, shouldFilter = false)
                val event = AnalyticsEvent("player_ad_pause", "player", label = "", value = null)

                // Ad states are sent to Conviva as plain strings, while the content states above
                // use PlayerState constants.
                adAnalytics.reportAdMetric(ConvivaSdkConstants.PLAYBACK.PLAYER_STATE, "PAUSED")
                (taq as AnalyticsTracker).trackInteraction(event, TrackingEventType.VIDEO)
            }

            Action.AD_START -> {
                TaqTracker.trackMetadata(taq, eventDataMap, shouldEnrich = false, shouldFilter = false)
                val event = AnalyticsEvent("player_ad_start", category = "player", label = "", value = null)

                // Marks the ad as loaded before it starts, then passes the caller's ad metadata
                // and sets the ad to playing.
                adAnalytics.reportAdLoaded()
                adAnalytics.reportAdStarted(convivaAdMetadata)
                adAnalytics.reportAdMetric(ConvivaSdkConstants.PLAYBACK.PLAYER_STATE, "PLAYING")
                (taq as AnalyticsTracker).trackInteraction(event, TrackingEventType.VIDEO)
            }

            Action.AD_COMPLETE -> {
                TaqTracker.trackMetadata(taq, eventDataMap, shouldEnrich = false, shouldFilter = false)
                val event = AnalyticsEvent("player_ad_complete", category = "player", label = "", value = null)

                // Ends the current Conviva ad; the surrounding break is ended separately by
                // AD_BREAK_END.
                adAnalytics.reportAdEnded()
                (taq as AnalyticsTracker).trackInteraction(event, TrackingEventType.VIDEO)
            }

            Action.AD_BREAK_STARTED -> {
                // Opens a Conviva ad break on the content session with fixed player and type
                // values. It pairs with AD_BREAK_END, and the AD_* events in between go to
                // adAnalytics.
                videoAnalytics.reportAdBreakStarted(ConvivaSdkConstants.AdPlayer.CONTENT, ConvivaSdkConstants.AdType.CLIENT_SIDE)
            }

            Action.AD_BREAK_END -> {
                videoAnalytics.reportAdBreakEnded()
            }

            Action.AD_RESUME -> {
                TaqTracker.trackMetadata(taq, eventDataMap, shouldEnrich = false, shouldFilter = false)
                val event = AnalyticsEvent("player_ad_resume", category = "player", label = "", value = null)

                adAnalytics.reportAdMetric(ConvivaSdkConstants.PLAYBACK.PLAYER_STATE, "PLAYING")
                (taq as AnalyticsTracker).trackInteraction(event, TrackingEventType.VIDEO)
            }

            Action.AD_CLICK -> {
                TaqTracker.trackMetadata(taq, eventDataMap, shouldEnrich = false, shouldFilter = false)
                (taq as AnalyticsTracker).trackInteraction(
                    AnalyticsEvent("player_ad_click", category = "player", label = "", value = null),
                    TrackingEventType.VIDEO
                )
            }

            Action.AD_PLAY -> {
                TaqTracker.trackMetadata(taq, eventDataMap, shouldEnrich = false, shouldFilter = false)
                val event = AnalyticsEvent("player_ad_play", category = "player", label = "", value = null)

                adAnalytics.reportAdMetric(ConvivaSdkConstants.PLAYBACK.PLAYER_STATE, "PLAYING")
                (taq as AnalyticsTracker).trackInteraction(event, TrackingEventType.VIDEO)
            }

            Action.AD_ERROR -> {
                // values[0] is the message and values[1] the code. Only the message goes to
                // Conviva, always with FATAL severity, while both go into the interaction.
                val message = values.getOrNull(0) ?: "Unknown player ad error"
                val code = values.getOrNull(1) ?: "Unknown player ad error code"
                TaqTracker.trackMetadata(taq, eventDataMap, shouldEnrich = false, shouldFilter = false)
                val event = AnalyticsEvent("player_ad_error", category = "player", label = message, value = code)

                adAnalytics.reportAdError(message, ConvivaSdkConstants.ErrorSeverity.FATAL)
                (taq as AnalyticsTracker).trackInteraction(event, TrackingEventType.VIDEO)
            }

            Action.AD_TIME -> {
                // Each ad time update only sets the ad state to PLAYING again, with no metadata or
                // interaction sent.
                adAnalytics.reportAdMetric(ConvivaSdkConstants.PLAYBACK.PLAYER_STATE, "PLAYING")
            }

            Action.VOLUME, Action.MUTE -> {
                // Not tracked
            }

            Action.QUALITY_ADJUST -> {
                // values[0] is the quality text, falling back to a placeholder when it is absent.
                val label = values.getOrNull(0) ?: "Unknown video quality"
                TaqTracker.trackMetadata(taq, eventDataMap, shouldEnrich = false, shouldFilter = false)
                (taq as AnalyticsTracker).trackInteraction(
                    AnalyticsEvent(
                        "player_quality_adjust",
                        category = "player",
                        label = label,
                        value = null
                    ),
                    TrackingEventType.VIDEO
                )
            }

            Action.SUBTITLES -> {
                // values[0] is the subtitle state, falling back to a placeholder when it is
                // absent.
                val label = values.getOrNull(0) ?: "Unknown subtitles state"
                TaqTracker.trackMetadata(taq, eventDataMap, shouldEnrich = false, shouldFilter = false)
                (taq as AnalyticsTracker).trackInteraction(
                    AnalyticsEvent("player_subtitles", category = "player", label = label, value = null),
                    TrackingEventType.VIDEO
                )
            }

            Action.HEARTBEAT -> {
                val label = values.getOrNull(0) ?: ""
                TaqTracker.trackMetadata(taq, eventDataMap, shouldEnrich = false, shouldFilter = false)
                (taq as AnalyticsTracker).trackInteraction(
                    AnalyticsEvent("player_heartbeat", category = "player", label = label, value = null),
                    TrackingEventType.VIDEO
                )
            }

            Action.ERROR -> {
                // values[0] is the message and values[1] the code, as in AD_ERROR.
                val message = values.getOrNull(0) ?: "Unknown player error"
                val code = values.getOrNull(1) ?: "Unknown player error code"
                TaqTracker.trackMetadata(taq, eventDataMap, shouldEnrich = false, shouldFilter = false)
                val event = AnalyticsEvent("player_error", category = "player", label = message, value = code)

                // A playback error is reported as FATAL and then the Conviva session is ended, so
                // later actions such as PLAY need a new LOADPLAYLIST to open another session.
                videoAnalytics.reportPlaybackError(message, ConvivaSdkConstants.ErrorSeverity.FATAL)
                videoAnalytics.reportPlaybackEnded()
                (taq as AnalyticsTracker).trackInteraction(event, TrackingEventType.VIDEO)
            }
        }
    }
}
