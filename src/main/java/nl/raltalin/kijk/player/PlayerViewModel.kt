/*
 * Drives a video player screen: it fetches the player configuration and video data over GraphQL,
 * maps the results into VideoData, and publishes progress and errors through LiveData.
 * fetchPlayerData stores the config in preferences, and playerConfig reads it from there lazily.
 * loadPlaylist needs that config to seed the event tracker, store the license key, build playlist
 * items with sources, captions and DRM callbacks, assemble an ad tag, and hand the finished
 * configuration to the player. Player and ad listeners are registered once per map and kept there,
 * so the unregister methods can detach the same instances. buildPlayerData folds player state and
 * the pending adState into the current item's metadata and then resets adState; both heartbeats
 * and the ad tag use it.
 */
package nl.raltalin.kijk.player

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap
import nl.raltalin.kijk.R
import nl.raltalin.kijk.api.model.ConnectionError
import nl.raltalin.kijk.chromecast.ICastHandler
import nl.raltalin.kijk.common.AppPreferences
import nl.raltalin.kijk.common.SharedPreferencesKey
import nl.raltalin.kijk.common.enums.CustomImageMediaType
import nl.raltalin.kijk.common.enums.CustomMediaType
import nl.raltalin.kijk.common.md5
import nl.raltalin.kijk.graphql.GetPlayerConfigQuery
import nl.raltalin.kijk.graphql.GetVideoQuery
import nl.raltalin.kijk.graphql.type.ImageMediaType
import nl.raltalin.kijk.graphql.type.ProgramType
import nl.raltalin.kijk.manager.CloudinaryManager
import nl.raltalin.kijk.manager.KijkRemoteConfigManager
import nl.raltalin.kijk.manager.PlayerManager
import nl.raltalin.kijk.manager.SessionManager
import nl.raltalin.kijk.ui.viewmodel.DisposableViewModel
import nl.raltalin.kijk.ui.viewmodel.KijkRemoteConfigHandler
import nl.raltalin.kijk.ui.viewmodel.state.PlayerConfigState
import nl.raltalin.kijk.ui.viewmodel.state.VideoState

/**
 * Suppresses lint's StaticFieldLeak check, which flags a ViewModel holding a Context such as the
 * context field below.
 */
@SuppressLint("StaticFieldLeak")
class PlayerViewModel : DisposableViewModel() {
  companion object {
    /**
     * Deletes the eight ad keys, ad_client included, from the given JSON in place; a null object
     * is left untouched. buildPlayerData calls it when no ad has played, so ad values written into
     * the shared metadata by an earlier report do not carry over.
     */
    private fun removeAdFields(obj: JSONObject?) =
      obj?.run {
        remove("ad")
        remove("ad_id")
        remove("ad_position")
        remove("ad_sequence")
        remove("ad_duration")
        remove("ad_breakcount")
        remove("ad_podcount")
        remove("ad_client")
      }
  }

  lateinit var playerManager: PlayerManager
  lateinit var resources: Resources
  lateinit var sessionManager: SessionManager
  lateinit var appPreferences: AppPreferences
  lateinit var cloudinaryManager: CloudinaryManager
  lateinit var context: Context
  lateinit var heartbeatHandler: HeartbeatHandler
  lateinit var playerEventTracker: Tracker
  lateinit var castHandler: ICastHandler
  /**
   * Declared as taq.TaqConfig, but buildAnalyticsParams and getAdTag cast it to
   * app.analytics.AnalyticsTracker. Any other implementation throws ClassCastException there.
   */
  lateinit var taq: taq.TaqConfig
  lateinit var remoteConfig: KijkRemoteConfigHandler
  /**
   * Assigned only in registerAdListeners. buildAdParams reads localAd.breakCount, so it must not
   * run before the ad listeners are registered.
   */
  lateinit var localAd: LocalAd
  /**
   * Pending ad fields for the next buildPlayerData call. They are applied only when the "ad" entry
   * is the Int 1, and are reset to the ad = 0 shape after every such call.
   */
  var adState: HashMap<String, Any?>? = null
  private val TAG = "PlayerViewModel"
  /**
   * Read from preferences once, on first access, so appPreferences must be set by then. A later
   * putString in fetchPlayerData does not change a value that has already been loaded.
   */
  private val playerConfig by lazy { fetchPlayerConfigFromPreferences() }
  /**
   * 60 * 60 * 1000 = 3,600,000 ms, one hour, computed in Long because of the L suffix.
   */
  val sessionTimeoutMs = 60 * 60 * 1000L
  /**
   * Keyed by event type, so each event holds at most one listener. The stored instance is the one
   * later passed to playerManager.d when detaching.
   */
  val playerEventListeners = LinkedHashMap<J2.P_2, J2.O>()
  val adEventListeners = LinkedHashMap<J2.P_2, J2.O>()
  /**
   * Created lazily. registerPlayerListeners seeds it with the player's current d_2.b value.
   */
  val playbackStateLiveData by lazy {
    MutableLiveData<E2.PlaybackState2>()
  }
  val errorStateLiveData = MutableLiveData<PlayerErrorState>(PlayerErrorState.None)
  /**
   * The same LiveData object as errorStateLiveData under a second name, so observers of either see
   * the same values.
   */
  val playerErrorState = errorStateLiveData
  /**
   * mutableState, mutableStateView and retryInfo are one LiveData object; a value set through any
   * of these names reaches observers of all three.
   */
  val mutableState = MutableLiveData<Any>()
  val mutableStateView = mutableState
  val retryInfo = mutableState
  val playerConfigLiveData by lazy {
    MutableLiveData<PlayerConfigState>()
  }
  /**
   * Holds the guid of each video that actually became a player item, in player order. loadPlaylist
   * clears and refills it.
   */
  val playlistItems = ArrayList<String?>()
  /**
   * The full list passed to loadPlaylist, indexed by the player's d_2.d_2 in sendHeartbeat,
   * buildAnalyticsParams and buildPlayerData. cleanVideoData sets it back to null.
   */
  var videoDataList: List<VideoData>? = null
  val videoStateLiveData by lazy { MutableLiveData<VideoState>() }
  /**
   * Player dimensions reported by buildPlayerData; the fullscreen pair is used when
   * playerManager.d_2.e_2 is true, the normal pair otherwise.
   */
  var normalWidth = 0
  var normalHeight = 0
  var fullscreenWidth = 0
  var fullscreenHeight = 0
  /**
   * Used by fetchPlayerData and sendHeartbeat. Every uncaught throwable goes through the three
   * calls below, but only a ConnectionError is turned into a PlayerConfigState.Error.
   */
  private val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
    i6.a_2.a.t(TAG)
    e1.b_2.N(throwable)
    w0.k_2.m()
    when (throwable) {
      is ConnectionError -> {
        playerConfigLiveData.value = PlayerConfigState.Error(throwable.message)
      }
    }
  }

  /**
   * Returns null when no config has been stored yet; a stored string that is not valid JSON makes
   * the JSONObject constructor throw JSONException.
   */
  private fun fetchPlayerConfigFromPreferences(): JSONObject? =
    appPreferences.getString(SharedPreferencesKey.KEY_PLAYER_CONFIG.value, null)?.let { JSONObject(it) }

  /**
   * Values for one ad, fed to buildAdParams; all fields default to zero or null.
   */
  data class AdEvent(
    var sequence: Int = 0,
    var duration: Double = 0.0,
    var adId: String? = null,
    var adPosition: String? = null,
    var adPodcount: Int = 0
  )

  /**
   * Per-registration ad bookkeeping; registerAdListeners replaces it with a fresh instance each
   * time the ad listeners are attached.
   */
  class LocalAd {
    var currentAd: AdEvent? = null
    var breakCount: Int = 0
    var playing: Boolean = false
  }

  /**
   * Fetch player data
   * Description:
   * - Fetch player config from graphql operation
   * - Init the player event tracker with its metadata and store the config
   */
  fun fetchPlayerData() {
    i6.a_2.a.t("PlayerViewModelLog")
    w0.k_2.j()
    // Prevent calling graphql if already running
    if (playerConfigLiveData.value is PlayerConfigState.InProgress) return
    // viewModelScope dispatches on Dispatchers.Main.immediate, so when this is called on the main
    // thread the body runs up to the first suspension at once. InProgress is therefore already set
    // when a second call reaches the guard above.
    viewModelScope.launch(coroutineExceptionHandler) {
      try {
        playerConfigLiveData.value = PlayerConfigState.InProgress
        val response = playerManager.query(GetPlayerConfigQuery())
        try {
          // The config must be a JSONObject with a JSONObject under "metadata"; a null or mistyped
          // value throws here and ends in the inner catch as a PlayerConfigState.Error.
          val config = response.data?.playerOptions?.config as JSONObject
          val metaData = config.get("metadata") as JSONObject
          // Init Player Event Tracker with data from graphql
          val tracker = playerEventTracker
          val viewFlag = sessionManager.isSessionValid()
          val userId: String? = sessionManager.getUserId()
          // Gives the tracker the base metadata plus the current sign-in state and user id;
          // loadPlaylist and refreshPlayerSession set the same fields again later.
          tracker.baseMetadata = metaData
          tracker.viewerFlag = viewFlag
          tracker.viewerId = userId
          // Store player config in preferences
          appPreferences.putString(
            SharedPreferencesKey.KEY_PLAYER_CONFIG.value,
            config.toString()
          )
          // Runs after putString, so if playerConfig is first accessed inside storeLicenseKey it
          // loads the config just stored.
          storeLicenseKey()
          playerConfigLiveData.value = PlayerConfigState.Success
        } catch (e: Throwable) {
          playerConfigLiveData.value = e.localizedMessage?.let {
            PlayerConfigState.Error(it)
          }
        }
      } catch (e: H.RequestException) {
        playerConfigLiveData.value = e.localizedMessage?.let {
          PlayerConfigState.Error(it)
        }
      }
    }
  }

  /**
   * Builds a heartbeat for the item at the player's current index and sends it together with the
   * enriched player data. The first call of a session passes isInitialHeartbeat = true to reset
   * the handler's counters.
   */
  fun sendHeartbeat(playerManager: E2.c, videoDataList: List<String?>, isInitialHeartbeat: Boolean = false) {
    if (isInitialHeartbeat) {
      // On the initial call, copies d_2.h into lastPosition, sets the interval to 10 and the count
      // to 0 before anything is sent.
      heartbeatHandler.lastPosition = (playerManager as p2.b_2).d_2.h
      heartbeatHandler.heartbeatInterval = 10
      heartbeatHandler.heartbeatCount = 0
    }
    viewModelScope.launch(coroutineExceptionHandler) {
      val userId = sessionManager.getUserId()
      val currentIndex = (playerManager as p2.b_2).d_2.d_2
      // If the index is outside videoDataList, for example 3 in a two-item list, getOrNull gives
      // null and no heartbeat is sent.
      val guid = videoDataList.getOrNull(currentIndex) ?: return@launch
      val heartbeatData = HeartbeatHandler.HeartbeatData(
        currentTime = playerManager.d_2.h,
        duration = playerManager.d_2.i,
        userId = userId,
        guid = guid
      )
      // buildPlayerData also calls resetAdState, so any pending ad fields are used up by this
      // heartbeat.
      heartbeatHandler.sendHeartbeat(
        heartbeatData,
        buildPlayerData(playerManager)
      )
    }
  }

  /**
   * The guid of the last fetchVideoData request, set before the query starts.
   */
  var videoGuid: String? = null

  /**
   * Fetch video data for the given video
   *
   * @param guid guid of the video
   */
  fun fetchVideoData(guid: String) {
    // Clears any earlier retry error before the new request, so a stale ShowRetryError is not
    // shown again.
    errorStateLiveData.value = PlayerErrorState.None
    videoGuid = guid
    // Unlike fetchPlayerData, this launch has no exception handler; only the two exception types
    // caught below are turned into states.
    viewModelScope.launch {
      try {
        videoStateLiveData.value = VideoState.InProgress()
        val response = playerManager.query(
          GetVideoQuery(z.q_2(guid, true))
        )
        // Success carries both the raw response and the list mapped by mapVideoData.
        videoStateLiveData.value = VideoState.Success(response, mapVideoData(response.data))
      } catch (e: H.RequestException) {
        i6.a_2.a.t("PlayerViewModelLog")
        w0.k_2.o(guid)
        videoStateLiveData.value =
          VideoState.Error(resources.getString(2132082917))
      } catch (e: ConnectionError) {
        i6.a_2.a.t("PlayerViewModelLog")
        w0.k_2.m(guid)
        // The guid is passed so the retry state carries what to request again.
        errorStateLiveData.value =
          PlayerErrorState.ShowRetryError(
            message = resources.getString(R.string.no_internet_toast),
            guid = guid,
          )
        // Both LiveData objects are set, so observers of the video state and of the error state
        // each react to a lost connection.
        videoStateLiveData.value =
          VideoState.Error(resources.getString(R.string.no_internet_toast))
      }
    }
  }

  /**
   * Builds a flat analytics map for the item at the player's current index. Fixed values are mixed
   * with fields copied from that item's metadata, and insertion order is kept by LinkedHashMap.
   */
  fun buildAnalyticsParams(player: E2.c): LinkedHashMap<String, Any> {
    val params = LinkedHashMap<String, Any>()
    val currentIndex = (player as p2.b_2).d_2.d_2
    val currentItem = videoDataList?.getOrNull(currentIndex)
    // When videoDataList is null or empty, or the index is out of range, none of the keys are
    // filled and an empty map is returned.
    if (!videoDataList.isNullOrEmpty() && currentIndex < videoDataList!!.size) {
      currentItem?.let { videoData ->
        val metadata = videoData.metadata
        params["player_type"] = "jwplayer"
        // String concatenation with an Int, giving "4.21.0+2".
        params["player_version"] = "4.21.0+" + 2
        params["player_embedurl"] = metadata.get("player_embedurl") ?: "NA"
        params["media_type"] = "video"
        params["media_datepublished"] = metadata.get("media_datepublished") ?: "NA"
        params["c_media_duration_type"] = metadata.get("c_media_duration_type") ?: "NA"
        params["media_duration"] = (metadata.get("media_duration") ?: "NA").toString()
        params["c_sko_dt"] = metadata.get("c_sko_dt") ?: "NA"
        params["c_sko_gen"] = metadata.get("c_sko_gen") ?: "NA"
        params["c_sko_prid"] = metadata.get("c_sko_prid") ?: "NA"
        params["c_sko_pr"] = metadata.get("c_sko_pr") ?: "NA"
        params["c_sko_stid"] = metadata.get("c_sko_stid") ?: "NA"
        params["c_sko_t"] = metadata.get("c_sko_t") ?: "NA"
        params["c_sko_ty"] = metadata.get("c_sko_ty") ?: "NA"
        params["c_sko_pub"] = "30000"
        // The first-party id comes from the AnalyticsTracker's sdk; it is also the source of the
        // hashed id below.
        val firstPartyId = (taq as app.analytics.AnalyticsTracker).sdk.y.d
        params["sko_first_party_id"] = firstPartyId
        // The MD5 hash is added only when an id is present, that is, when the value is not the
        // placeholder "NA".
        if (firstPartyId != "NA") {
          params["hashed_visitor_id"] = firstPartyId.md5()
        }
        params["app_brandname"] = "Kijk"
        params["app_name"] = "Kijk_jwplayer"
        params["page_url"] = "NA"
        params["parent_hostname"] = "www.videoapp.example"
        params["tealium_profile_name"] = "video-kijk-app"
        params["tealium_visitor_id"] = "NA"
        params["player_channel"] = "kijk app"
        params["c3.cm.contentType"] = "NA"
        params["c3.cm.channel"] = "NA"
        params["c3.cm.brand"] = "NA"
        params["c3.cm.affiliate"] = "NA"
        params["c3.cm.categoryType"] = "NA"
        params["c3.cm.name"] = "NA"
        params["c3.cm.id"] = "NA"
        params["c3.cm.seriesName"] = "NA"
        params["media_program_season"] = metadata.get("media_program_season") ?: "NA"
        // The c3.cm season, title and episode keys copy the media_program values already stored
        // above, so each pair always matches.
        params["c3.cm.seasonNumber"] = params["media_program_season"] ?: "NA"
        params["media_program_name"] = metadata.get("media_program_name") ?: "NA"
        params["c3.cm.showTitle"] = params["media_program_name"] ?: "NA"
        params["media_program_episodenumber"] = metadata.get("media_program_episodenumber") ?: "NA"
        params["c3.cm.episodenumber"] = params["media_program_episodenumber"] ?: "NA"
        params["media_genre"] = metadata.get("media_genre") ?: "NA"
        params["media_name"] = metadata.get("media_name") ?: "NA"
        params["c3.cm.genreList"] = "NA"
        params["c3.cm.genre"] = params["media_genre"] ?: "NA"
        params["media_id"] = metadata.get("media_id") ?: "NA"
        params["media_videotype"] = metadata.get("media_videotype") ?: "NA"
        // Appends the current time in milliseconds, so each call yields a different asset name.
        params["Conviva.assetName"] = "Assetname_" + System.currentTimeMillis()
        params["Conviva.streamUrl"] = "NA"
        params["Conviva.isLive"] = false
        params["Conviva.playerName"] = "jwplayer"
        val userId: String? = sessionManager.getUserId()
        params["Conviva.viewerId"] = userId ?: "NA"
        // Only a Double survives this cast. After buildPlayerData has turned a duration of "1320"
        // into 1320.0, this gives "1320.0"; an integer or string value gives "0".
        val duration = metadata.get("media_duration") as? Double
        params["Conviva.duration"] = duration?.toString() ?: "0"
      }
    }
    return params
  }

  /**
   * Enriches the current item's metadata with player, cast and ad state, and returns it; null when
   * there is no item at the player's index. The same JSONObject held by VideoData is modified, so
   * later readers of that item's metadata see these keys.
   */
  fun buildPlayerData(playerManager: E2.c): JSONObject? {
    val currentIndex = (playerManager as p2.b_2).d_2.d_2
    val currentItem = videoDataList?.getOrNull(currentIndex)
    val metaData = currentItem?.metadata
    val mediaDrmType = currentItem?.sources?.firstOrNull()
      ?.drm?.type.let { if (!it.isNullOrBlank()) "none" else "widevine" }
    metaData?.run {
      put("c_media_playbacktype", currentItem?.customMediaType)
      put("player_casting", castHandler.isConnected())
      put("player_autoplay", playerManager.d_2.a?.b
        ?: false)
      // Chooses the fullscreen or normal width and height set on this ViewModel, depending on
      // playerManager.d_2.e_2.
      put(
        "player_width",
        if (playerManager.d_2.e_2) fullscreenWidth else normalWidth)
      put(
        "player_height",
        if (playerManager.d_2.e_2) fullscreenHeight
        else normalHeight)
      put("player_fullscreen", playerManager.d_2.e_2)
      put("player_type", "native")
      put("c_player_position", playerManager.d_2.h)
      put("media_offset", playerManager.d_2.h)
      put("media_quality", "auto")
      put("c_media_encodingformat", "dash")
    }
    metaData?.put("media_type", "video")
    metaData?.put("media_drmtype", mediaDrmType)
    metaData?.put("media_playbackrate", 1.0)
    metaData?.put("media_playbackpercentage", 100)
    metaData?.put("media_thumbnail", playerManager.d_2.l?.d_2)
    // Normalizes media_duration to a Double, for example "1320" to 1320.0; a value whose string
    // form is "null", such as JSONObject.NULL, is left as it is.
    if (metaData?.get("media_duration") != null && metaData.get("media_duration")
        .toString() != "null") metaData.put(
      "media_duration",
      metaData.get("media_duration").toString().toDouble()
    )
    metaData?.put("player_channel", "kijk app")
    metaData?.put("player_id", "kijk app")
    metaData?.put("player_channelid", "kijk app")
    metaData?.put("player_state", playerManager.d_2.b?.name?.lowercase())
    metaData?.put("player_source", playerManager.d_2.l?.c)

    // True only when "ad" holds the Int 1, as put there by buildAdParams; the 0 written by
    // resetAdState makes it false.
    val isAdWatched = adState?.get("ad") as? Int == 1
    // Three cases: a null adState, or a non-null "ad" that is not 1, strips the ad keys and writes
    // ad = 0; "ad" equal to 1 copies the ad fields; a non-null adState whose "ad" is null leaves
    // the metadata untouched.
    if (adState != null) {
      if (adState!!["ad"] != null) {
        // The copied map may hold null values; with org.json, put with a null value removes that
        // key instead of storing null.
        if (isAdWatched) {
          // Add ad data to metaData
          adState!!.forEach { (key, value) ->
            metaData?.put(key, value)
          }
        } else {
          removeAdFields(metaData)
          metaData?.put("ad", 0)
        }
      }
    } else {
      removeAdFields(metaData)
      metaData?.put("ad", 0)
    }

    // Reset for next content
    resetAdState()
    return metaData
  }

  /**
   * After this, "ad" is 0, so the next buildPlayerData strips the ad keys unless new ad params are
   * stored in between. ad_client is not part of this map.
   */
  fun resetAdState() {
    adState = hashMapOf(
      "ad" to 0,
      "ad_id" to null,
      "ad_position" to null,
      "ad_sequence" to null,
      "ad_duration" to null,
      "ad_breakcount" to null,
      "ad_podcount" to null
    )
  }

  /**
   * Builds ad fields in the shape buildPlayerData copies into metadata, with ad = 1. A position of
   * "pre" becomes "pre-roll"; a null event yields "null-roll" and null values.
   */
  fun buildAdParams(event: AdEvent?): HashMap<String, Any?> {
    return hashMapOf(
      "ad" to 1,
      "ad_id" to event?.adId,
      "ad_client" to "freewheel",
      "ad_position" to "${event?.adPosition}-roll",
      "ad_sequence" to event?.sequence,
      "ad_breakcount" to localAd.breakCount,
      "ad_duration" to event?.duration,
      "ad_podcount" to event?.adPodcount
    )
  }

  /**
   * Cleared by checkDrmTokenExpiration two seconds after it is called.
   */
  var tokenCheckActive = false
  /**
   * Set to the current time in milliseconds at the start of every loadPlaylist call.
   */
  var lastLoadTime: Long = 0
  /**
   * HomeActivity closes the player's settings menu on each value. Nothing in the app posts one
   * yet.
   */
  val castingPlayed = MutableLiveData<Boolean>()

  /**
   * Tells the player event tracker the current sign-in state, which may have changed since the
   * playlist was loaded.
   */
  fun refreshPlayerSession() {
    playerEventTracker.viewerFlag = sessionManager.isSessionValid()
    playerEventTracker.viewerId = sessionManager.getUserId()
  }

  /**
   * The delay runs in viewModelScope, so the flag is not cleared if the ViewModel is cleared
   * within the two seconds.
   */
  fun checkDrmTokenExpiration() {
    viewModelScope.launch {
      delay(2000)
      tokenCheckActive = false
    }
  }

  /**
   * Order matters here: the config and license key come first, then the tracker and listeners,
   * then player items, the ad tag, and finally the built configuration passed to playerManager.f.
   */
  fun loadPlaylist(data: List<VideoData>, resetTime: Double, playerManager: p2.b_2, isLoop: Boolean) {
    lastLoadTime = System.currentTimeMillis()
    // Store license key from player config
    storeLicenseKey()
    i6.a_2.a.t("PlayerViewModelLog")
    w0.k_2.j()
    if (playerConfig == null) {
      videoStateLiveData.value = VideoState.Error(message = "PLayer config is missing")
    }
    val metaData = playerConfig?.get("metadata") as JSONObject
    // Init Player Event Tracker with metadata from player config
    val tracker = playerEventTracker
    val viewFlag = sessionManager.isSessionValid()
    val userId: String? = sessionManager.getUserId()
    tracker.baseMetadata = metaData
    tracker.viewerFlag = viewFlag
    tracker.viewerId = userId
    // Both register calls return at once when their maps are already filled, so repeated loads
    // keep the listeners attached on the first load.
    registerPlayerListeners(playerManager)

    registerAdListeners(playerManager)
    i6.a_2.a.t("PlayerViewModelLog")
    w0.k_2.j(data.size, resetTime)
    // Stores all of data, including items that end up with no playable source and are skipped
    // below.
    videoDataList = data
    val playerItems = ArrayList<W2.f>()
    // All the videos are loaded into jw player
    playlistItems.clear()
    data.forEach { source ->
      val captions = source.tracks.filter {
        it.kind == "captions"
      }.map {
        S2.a_2(
          G2.CaptionBuilder().apply {
            a = it.file ?: ""
            b = it.label ?: ""
            // d_2 is set to true only for a label equal to "Nederlands"; a null label gives false.
            d_2 = it.label.contentEquals("Nederlands")
          }
        )
      }
      val allSources = source.sources
      // Sources are chosen in order: Widevine-protected first, then DASH without DRM, then m3u8
      // without DRM.
      var sources: List<VideoData.VideoSource> = allSources
        .filter { it.drm?.type.equals("widevine") }

      // if widevine drm is disabled for some reason then play clear manifest
      if (sources.isEmpty()) {
        sources = allSources
          .filter { it.type.equals("dash") && it.drm == null }
      }
      if (sources.isEmpty()) {
        sources = allSources
          .filter { it.type.equals("m3u8") && it.drm == null }
      }

      // The first source with a non-blank file is used. If there is none, the video adds no player
      // item and its guid is not added to playlistItems.
      sources.firstOrNull { !it.file.isNullOrBlank() }
        ?.let { videoSource ->
          playerItems.add(
            W2.f(
              W2.e().apply {
                c = videoSource.file
                a = source.title
                d = source.image
                i = captions
                // Every item gets the same resetTime.
                m = resetTime
                // Added inside the item's construction, so playlistItems and playerItems stay the
                // same length and order.
                playlistItems.add(source.guid)
                // A DRM callback is attached only to DASH sources whose DRM type is widevine,
                // ignoring case, and only when both the URL and the releasePid are non-blank.
                if (videoSource.type.equals("dash", true)) {
                  videoSource.drm?.let { drm ->
                    if (drm.type.equals("widevine", true)) {
                      val drmUrl = drm.url
                      val pid = drm.releasePid
                      if (!drmUrl.isNullOrBlank() && !pid.isNullOrBlank()) {
                        // URLs containing "vudrm.tech" get the callback that takes only the URL;
                        // all others also get the releasePid.
                        l = if (drmUrl.contains("vudrm.tech", true))
                          JWWidevineMediaDrmCallback(drmUrl)
                        else WidevineMediaDrmCallback(drmUrl, pid)
                      }
                    }
                  }
                }
              }
            )
          )
        }
    }

    val playerConfigBuilder = G2.d().apply {
      k = playerItems
      p = G2.i_2(
        G2.i_2().apply {
          a()
          // The subject is a fixed value, so only the SETTINGS_AUDIOTRACKS_SUBMENU branch runs and
          // sets m to false.
          when (E2.g_2.SETTINGS_AUDIOTRACKS_SUBMENU) {
            E2.g_2.OVERLAY -> b = false
            E2.g_2.CONTROLBAR -> c = false
            E2.g_2.CENTER_CONTROLS -> d = false
            E2.g_2.NEXT_UP -> e = false
            E2.g_2.SIDE_SEEK -> f = false
            E2.g_2.LOGO_VIEW -> g = false
            E2.g_2.ERROR -> h = false
            E2.g_2.PLAYLIST -> i = false
            E2.g_2.SETTINGS_QUALITY_SUBMENU -> j = false
            E2.g_2.SETTINGS_CAPTIONS_SUBMENU -> k = false
            E2.g_2.SETTINGS_PLAYBACK_SUBMENU -> l = false
            E2.g_2.SETTINGS_AUDIOTRACKS_SUBMENU -> m = false
            E2.g_2.SETTINGS_MENU -> {
              n = false
              m = false
              l = false
              k = false
              j = false
            }
            E2.g_2.PLAYER_CONTROLS_CONTAINER -> a = false
            E2.g_2.CASTING_MENU -> o = false
            E2.g_2.CHAPTERS -> p = false
            E2.g_2.ADS_CONTROL -> q = false
            else -> {}
          }
          // n is set to false only when j, k, l and m are all false.
          if (!j && !k && !l && !m) {
            n = false
          }
        }
      )
      // Passes the isLoop argument on as the builder's b value.
      b = isLoop
    }

    // Splits each VideoData's toString on commas and then on "=". A pair such as "title=Foo" is
    // logged as key and value; a piece that does not split into exactly two parts, such as
    // "file=a=b", is logged whole.
    fun logVideoData() {
      data.forEach { video ->
        val videoData = video.toString()
          .removePrefix("VideoData(")
          .removeSuffix(")")
          .split(",")

        videoData.forEach { attr ->
          val parts = attr.split("=")
          if (parts.size == 2) {
            l1.c.a().c(parts[0].trim(), parts[1].trim())
          } else {
            l1.c.a().b(attr.trim())
          }
        }
      }
    }

    // Logs the title, file, image, start value and captions of each built player item, with its
    // index in the key.
    fun logPlayerItems() {
      playerItems.forEachIndexed { index, video ->
        l1.c.a().c("PlaylistItem_${index}_Title", video.a ?: "Untitled")
        l1.c.a().c("PlaylistItem_${index}_File", video.c ?: "No file")
        l1.c.a().c("PlaylistItem_${index}_Image", video.d_2 ?: "No image")
        l1.c.a().c("PlaylistItem_${index}_StartTime", video.l.toString())

        // Handle captions
        val captionsSummary = video.a().joinToString("; ") {
          it.toString()
        }
        l1.c.a().c("PlaylistItem_${index}_Captions", captionsSummary)
      }
    }

    // Logs only the first video: each of its sources with DRM details, four metadata fields read
    // with optString (so missing keys give ""), and each track.
    fun logPlaylistItemDrm(data: List<VideoData>) {
      data.firstOrNull()?.let { videoData ->
        l1.c.a().apply {
          videoData.sources.forEach { source ->
            val drmType = source.drm?.type ?: "none"
            b("""
              Media Source:
              Type: ${source.type}
              File URL: ${source.file}
              DRM: $drmType
              DRM URL: ${source.drm?.url}
              Release PID: ${source.drm?.releasePid}
            """.trimIndent())
          }

          c("media_id", videoData.metadata.optString("media_id"))
          c("media_duration", videoData.metadata.optString("media_duration"))
          c("media_type", videoData.metadata.optString("media_type"))
          c("media_genre", videoData.metadata.optString("media_genre"))

          videoData.tracks.forEach { track ->
            b("""
              Track Info:
              Type: ${track.type}
              Kind: ${track.kind}
              Label: ${track.label}
              File: ${track.file}
            """.trimIndent())
          }
        }
      }
    }

    // Logs the tag in 1000-character pieces; a 2500-character tag gives parts 1 to 3. The
    // ad_tag_url keys hold only the first 2000 characters.
    fun logAdConfig(playerAdTag: String) {
      l1.c.a().apply {
        b("=== Ad Tag Configuration START ===")
        b("Ad Client: freewheel")
        playerAdTag.chunked(1000).forEachIndexed { index, chunk ->
          b("Ad Tag Part ${index + 1}: $chunk")
        }
        b("=== Ad Tag Configuration END ===")

        // Also log ad configuration structure
        c("ad_tag_length", playerAdTag.length.toString())
        c("ad_tag_url_part1", playerAdTag.take(1000))
        // part2 covers characters 1000 up to at most 2000, and only for tags longer than 1000.
        if (playerAdTag.length > 1000) {
          c("ad_tag_url_part2", playerAdTag.substring(1000, minOf(2000, playerAdTag.length)))
        }
      }
    }

    // These logs run before the ad tag is built, so they cover the playlist as the player will
    // receive it.
    logVideoData()
    logPlayerItems()
    logPlaylistItemDrm(data)
    i6.a_2.a.t("PlayerViewModelLog")
    w0.k_2.j()
    i6.a_2.a.t("PlayerViewModelLog")
    w0.k_2.j()

    // Returns "" when there is no player config or no current item. Otherwise it fills the ad
    // server template with the current item's metadata and consent values.
    fun getAdTag(): String {
      if (playerConfig == null) return ""

      val userAgent = appPreferences.getString(SharedPreferencesKey.KEY_USER_AGENT.value, null)
      // This call also resets adState, and it reads the item at the player's index, which is set
      // before the new playlist is handed over.
      val loadedAdTag = buildPlayerData(playerManager)?.let {
        // random custom  params
        val pvrn = (0..Int.MAX_VALUE).random()
        val vprn = (0..Int.MAX_VALUE).random()
        // Falls back to "1" when the preference is not set; the value replaces {fw_atts}.
        val advertiseOption = appPreferences.getString(
          "ADVERTISE_OPTION",
          "1"
        )
        // Check remote config flag (boolean - enabled/disabled) and use alternative ad server for freewheel
        val isRemoteConfigAdRequestModelEnabled = KijkRemoteConfigManager.isModelEnabled(
          remoteConfig.remoteConfigManager.parseRemoteConfig(
            "KIJK_APP_ADREQUEST_ANDROID"
          )
        )
        // Default ad tag
        var remoteConfigAltAdServer = "https://NETWORK_ID.v.fwmrm.net/ad/g/1?nw=NETWORK_ID&prof=NETWORK_ID:mediagroup_android_live&csid=broadcaster_kijk3_inapp_android_vod&resp=vmap1&vdur={mediaDuration}&caid={mediaId}&pvrn={pvrn}&vprn={vprn}&flag=+play+scpv+sltp+emcr+slcb+vicb+fbad+nucr+aeti&metr=47;broadcaster_consent=1&_fw_gdpr={fw_gdpr}&_fw_gdpr_consent={fw_gdpr_consent}&_fw_did_idfa={idfa}&_fw_atts={fw_atts}&_fw_vcid2={idfa};"
        // If remote config flag is enabled
        if (isRemoteConfigAdRequestModelEnabled) {
          // The remote config is parsed a second time, now to read its "url"; an empty url keeps
          // the default template.
          val parsedKijkAppAdRequestData = remoteConfig.remoteConfigManager.parseRemoteConfig(
            "KIJK_APP_ADREQUEST_ANDROID"
          )
          // Get data from response
          val configAltAdServer = KijkRemoteConfigManager.getStringValue(
            model = parsedKijkAppAdRequestData,
            key = "url"
          )
          // Check if response is valid
          if (configAltAdServer.isNotEmpty()) {
            remoteConfigAltAdServer = configAltAdServer
          }
        }
        // With a c_media_duration_type of, for example, "long", every "1?" in the template becomes
        // "1?c_media_duration_type=long&"; null, empty or "NA" leave the template unchanged.
        val realAdtag =
          (it.opt("c_media_duration_type") as? String)
            .let { value ->
              var tag = remoteConfigAltAdServer
              if (!value.isNullOrEmpty() && value != "NA") {
                tag =
                  remoteConfigAltAdServer.replace(
                    "1?",
                    "1?c_media_duration_type=$value&",
                  )
              }
              tag
            }
            .replace("{mediaDuration}", it.get("media_duration").toString())
            .replace("{mediaId}", it.get("media_id").toString())
            .replace("{pvrn}", pvrn.toString())
            .replace("{vprn}", vprn.toString()).replace(
              "{fw_gdpr}", "1"
            )
            .replace("{fw_gdpr_consent}", (taq as app.analytics.AnalyticsTracker).loadConsent()?.tcString.toString())
            .replace("{idfa}", "${(taq as app.analytics.AnalyticsTracker).screenName}")
            .replace("{fw_atts}", advertiseOption ?: "")
        // Replaces the {user_agent} placeholder with the URL-encoded agent only when one is
        // stored; a template without that placeholder is unchanged.
        if (userAgent != null) {
          realAdtag.replace(
            "{user_agent}", URLEncoder.encode(userAgent, StandardCharsets.UTF_8.toString())
          )
        } else realAdtag
      }
      return loadedAdTag ?: ""
    }

    // Get the ad tag
    val playerAdTag = getAdTag()
    // Log the ad config
    logAdConfig(playerAdTag)

    // Create the advertising config with the ad tag
    val adClient = H2.f(1).apply {
      o = playerAdTag
    }

    // The ad client, carrying the tag (which may be ""), is attached to the builder last, after
    // all playlist items are set.
    playerConfigBuilder.o = H2.i_2(adClient)
    // The finished builder output is handed to playerManager.f.
    playerManager.f(playerConfigBuilder.a())
  }

  /**
   * Store the player license key in the preferences
   */
  private fun storeLicenseKey() {
    i6.a_2.a.t("PlayerViewModelLog")
    w0.k_2.j()

    if (playerConfig == null) {
      videoStateLiveData.value = VideoState.Error(message = "PLayer config is missing")
    }
    val licenseKey = playerConfig?.get("licenseKey") as String
    // Writes the key to the "jw-prefs" file under "jw-license" only when it is non-empty.
    if (!TextUtils.isEmpty(licenseKey)) {
      context.getSharedPreferences("jw-prefs", Context.MODE_PRIVATE)
        .edit()
        .putString("jw-license", licenseKey)
        .apply()
    }
  }

  /**
   * Register the player event listeners once.
   */
  fun registerPlayerListeners(playerManager: p2.b_2) {
    // Registration happens at most once until unregisterPlayerListeners empties the map.
    if (playerEventListeners.isNotEmpty()) return
    // Seeds the playback state with the player's current d_2.b value before any event arrives.
    playbackStateLiveData.value = playerManager.d_2.b
    PlayStartListener(this, playerManager).also {
      playerEventListeners[J2.P_2.PLAY] = it
      playerManager.b(J2.P_2.PLAY, it)
    }

    FirstFrameListener(this, playerManager).also {
      playerEventListeners[J2.P_2.FIRST_FRAME] = it
      playerManager.b(J2.P_2.FIRST_FRAME, it)
    }

    PlaybackPauseListener(this, playerManager).also {
      playerEventListeners[J2.P_2.PAUSE] = it
      playerManager.b(J2.P_2.PAUSE, it)
    }

    SeekListener(this, playerManager).also {
      playerEventListeners[J2.P_2.SEEK] = it
      playerManager.b(J2.P_2.SEEK, it)
    }

    SeekedListener(this, playerManager).also {
      playerEventListeners[J2.P_2.SEEKED] = it
      playerManager.b(J2.P_2.SEEKED, it)
    }

    PlaylistLoadListener(this, playerManager).also {
      playerEventListeners[J2.P_2.PLAYLIST] = it
      playerManager.b(J2.P_2.PLAYLIST, it)
    }

    MediaThumbnailListener(this, playerManager).also {
      playerEventListeners[J2.P_2.PLAYLIST_ITEM] = it
      playerManager.b(J2.P_2.PLAYLIST_ITEM, it)
    }

    // This listener is bound to the TIME event.
    PlaylistRefreshListener(this, playerManager).also {
      playerEventListeners[J2.P_2.TIME] = it
      playerManager.b(J2.P_2.TIME, it)
    }

    CompletionListener(this, playerManager).also {
      playerEventListeners[J2.P_2.COMPLETE] = it
      playerManager.b(J2.P_2.COMPLETE, it)
    }

    SubtitleChangeListener(this, playerManager).also {
      playerEventListeners[J2.P_2.CAPTIONS_CHANGED] = it
      playerManager.b(J2.P_2.CAPTIONS_CHANGED, it)
    }

    FullscreenListener(this, playerManager).also {
      playerEventListeners[J2.P_2.FULLSCREEN] = it
      playerManager.b(J2.P_2.FULLSCREEN, it)
    }

    PlaybackRateListener(this, playerManager).also {
      playerEventListeners[J2.P_2.PLAYBACK_RATE_CHANGED] = it
      playerManager.b(J2.P_2.PLAYBACK_RATE_CHANGED, it)
    }

    QualityChangeListener(this, playerManager).also {
      playerEventListeners[J2.P_2.LEVELS_CHANGED] = it
      playerManager.b(J2.P_2.LEVELS_CHANGED, it)
    }

    BufferingListener(this, playerManager).also {
      playerEventListeners[J2.P_2.BUFFER] = it
      playerManager.b(J2.P_2.BUFFER, it)
    }

    PlayerErrorListener(this, playerManager).also {
      playerEventListeners[J2.P_2.ERROR] = it
      playerManager.b(J2.P_2.ERROR, it)
    }
  }

  /**
   * Register the ad event listeners once.
   */
  fun registerAdListeners(playerManager: p2.b_2) {
    // As with the player listeners, registration happens at most once until unregisterAdListeners
    // empties the map; only then does localAd get replaced.
    if (adEventListeners.isNotEmpty()) return

    localAd = LocalAd()

    AdTimeListener(this, playerManager).also {
      adEventListeners[J2.P_2.AD_TIME] = it
      playerManager.b(J2.P_2.AD_TIME, it)
    }

    ReplayListener(this, playerManager).also {
      adEventListeners[J2.P_2.BEFORE_PLAY] = it
      playerManager.b(J2.P_2.BEFORE_PLAY, it)
    }

    AdPlayListener(this, playerManager).also {
      adEventListeners[J2.P_2.AD_PLAY] = it
      playerManager.b(J2.P_2.AD_PLAY, it)
    }

    AdPauseListener(this, playerManager).also {
      playerEventListeners[J2.P_2.AD_PAUSE] = it
      playerManager.b(J2.P_2.AD_PAUSE, it)
    }

    AdStartListener(this, playerManager).also {
      adEventListeners[J2.P_2.AD_IMPRESSION] = it
      playerManager.b(J2.P_2.AD_IMPRESSION, it)
    }

    AdClickListener(this, playerManager).also {
      adEventListeners[J2.P_2.AD_CLICK] = it
      playerManager.b(J2.P_2.AD_CLICK, it)
    }

    AdErrorListener(this, playerManager).also {
      adEventListeners[J2.P_2.AD_ERROR] = it
      playerManager.b(J2.P_2.AD_ERROR, it)
    }

    AdCompleteListener(this, playerManager).also {
      adEventListeners[J2.P_2.AD_COMPLETE] = it
      playerManager.b(J2.P_2.AD_COMPLETE, it)
    }

    // The ad break listeners receive only the ViewModel, not the player.
    AdBreakStartListener(viewModel = this).also {
      adEventListeners[J2.P_2.AD_BREAK_START] = it
      playerManager.b(J2.P_2.AD_BREAK_START, it)
    }

    AdBreakEndListener(viewModel = this).also {
      adEventListeners[J2.P_2.AD_BREAK_END] = it
      playerManager.b(J2.P_2.AD_BREAK_END, it)
    }

    // PlayerViewModelProvider is registered as the AD_STARTED listener.
    PlayerViewModelProvider(this, playerManager).also {
      adEventListeners[J2.P_2.AD_STARTED] = it
      playerManager.b(J2.P_2.AD_STARTED, it)
    }
  }

  /**
   * Remove all registered ad event listeners from the player.
   */
  fun unregisterAdListeners(playerManager: p2.b_2) {
    // Detaches each stored listener from its own event, using the same pair that was registered.
    adEventListeners.forEach { (eventType, listener) ->
      playerManager.d(eventType, listener)
    }
    // Clearing the map lets the next registerAdListeners call attach new listeners.
    adEventListeners.clear()
  }

  /**
   * Remove all registered player event listeners from the player.
   */
  fun unregisterPlayerListeners(playerManager: p2.b_2) {
    playerEventListeners.forEach { (eventType, listener) ->
      playerManager.d(eventType, listener)
    }
    playerEventListeners.clear()
  }

  /** The unregister calls under the names the film page uses. */
  fun removePlayerListeners(playerManager: p2.b_2) = unregisterPlayerListeners(playerManager)
  fun removeAdListeners(playerManager: p2.b_2) = unregisterAdListeners(playerManager)

  /** Drops the playlist data when a detail page leaves, so the next page loads its own. */
  fun cleanVideoData() {
    videoDataList = null
  }

  /** Plays on the player the listeners were registered on (a page calls it after loading a paused playlist). */
  fun continuePlayer() {
    (playerEventListeners[J2.P_2.PLAY] as? PlayStartListener)?.playerState?.play()
  }

  // Construct playlist
  fun mapVideoData(data: GetVideoQuery.Data?): List<VideoData> {
    // A null data, programs or items list yields an empty list; each item becomes one VideoData in
    // the same order.
    return data?.programs?.items?.map { item ->
      val guid = item?.guid
      // Episodes take their series title; all other types use their own title.
      val title = if (item?.type == ProgramType.EPISODE) item.series?.title else item?.title
      // Variables to hold landscape and portrait image and types
      var landscapeImage: String? = null
      var portraitImage: String? = null
      var landscapeImageType: ImageMediaType? = null
      var portraitImageType: ImageMediaType? = null
      // Loop through the image media items (by server end)
      // Note: the last editorial landscape image and the first other image are used
      if (item != null) {
        item.imageMedia?.forEach { media ->
          if (media?.label == "editorial_landscape") {
            landscapeImage = media.url
            landscapeImageType = media.type
          } else {
            if (portraitImage == null) portraitImage = media?.url
            if (portraitImageType == null) portraitImageType = media?.type
          }
        }
      }
      val displayMetrics = resources.displayMetrics
      val width = displayMetrics.widthPixels
      // Integer division comes first: a width of 1080 gives 1080 / 16 = 67, times 9 = 603.
      val height = width / 16 * 9 // 16:9 aspect ratio
      // The poster is sized to the full screen height, while the landscape image uses the 16:9
      // height above.
      val screenHeight = resources.displayMetrics.heightPixels

      val displayedAt = (item?.updated as? Number)?.let { Date(it.toLong()) }
      // Fallback URLs if landscape/portrait images are missing
      val fallbackImageUrl1 = Uri.parse("R.drawable.placeholder_landscape_large").toString()
      val fallbackImageUrl2 = Uri.parse("R.drawable.placeholder_portrait_large").toString()

      // Use landscape image if available, else fallback
      val imageUrl1 = landscapeImage ?: fallbackImageUrl1
      // An image type that fromImageMediaType cannot map falls back to UNKNOWN__.
      val imageType1 =
        CustomImageMediaType.fromImageMediaType(landscapeImageType)
          ?: CustomImageMediaType.UNKNOWN__
      val img =
        cloudinaryManager.buildImageUrl(imageUrl1, imageType1, width, height)

      // Use portrait image if available, else fallback
      val imageUrl2 = portraitImage ?: fallbackImageUrl2
      val imageType2 =
        CustomImageMediaType.fromImageMediaType(portraitImageType)
          ?: CustomImageMediaType.UNKNOWN__
      val posterImage =
        cloudinaryManager.buildImageUrl(imageUrl2, imageType2, width, screenHeight)

      // The DRM type is the first key of the drm object, and that key's object holds the license
      // fields; {"widevine": {"url": ..., "releasePid": ...}} gives type "widevine". An empty or
      // non-JSONObject drm gives null.
      val sources =
        item?.sources
          ?.map { video ->
            val drm =
              (video?.drm as? JSONObject)?.let { drmObject ->
                drmObject.names()?.takeIf { it.length() != 0 }?.run { get(0) as String }?.let { type ->
                  val licenseKey = drmObject.get(type) as JSONObject
                  VideoData.VideoSource.Drm(
                    type = type,
                    releasePid = licenseKey.opt("releasePid") as? String,
                    url = licenseKey.opt("url") as? String,
                    certificateUrl = licenseKey.opt("certificateUrl") as? String,
                    processSpcUrl = licenseKey.opt("processSpcUrl") as? String,
                  )
                }
              }
            VideoData.VideoSource(
              type = video?.type,
              file = video?.file,
              drm = drm,
            )
          }.orEmpty()
      // Tracks are copied as they are; missing tracks give an empty list.
      val track = item?.tracks?.map { sub ->
        VideoData.VideoTrack(
          type = sub?.type,
          file = sub?.file,
          kind = sub?.kind,
          label = sub?.label
        )
      }.orEmpty()
      // The media type is taken from the first media entry only.
      val episodeNumber = item?.media?.firstOrNull()
      val mediaType = CustomMediaType.fromMediaType(episodeNumber?.type)
      // Movies get an empty episode title; season 3, episode 12 gives "Seizoen 3, aflevering 12".
      val episodeTitleVal =
        if (item?.type == ProgramType.MOVIE) ""
        else String.format("Seizoen %1d, aflevering %2d", item?.seasonNumber, item?.tvSeasonEpisodeNumber)
      // Each item must be non-null with a JSONObject as metadata; this cast and the item!! below
      // throw otherwise.
      val metaData: JSONObject = item?.metadata as JSONObject

      val duration: Double? = item!!.duration
      val programType: ProgramType? = item.type
      // The raw metadata object is stored in VideoData, so buildPlayerData's later put calls
      // change this same object.
      VideoData(sources, track, guid, title, img, posterImage, metaData, episodeTitleVal, duration, programType, item.series, mediaType)
    } ?: emptyList()
  }
}
