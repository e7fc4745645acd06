// Stand-in for the video player SDK (not served): the player. It takes the setup the app builds
// (G2.e: playlist, UI, autostart, ad schedule URL), reads each item's manifest for its duration and
// quality levels, asks the item's DRM callback for a licence, fetches the ad schedule (VMAP or
// VAST), and then plays by a clock on the main looper: one tick a second moves the position,
// plays the ad breaks at their offsets and ends items. Every step calls the listeners the app
// registered for it. No picture or sound is decoded. With the system property kijk.backend.url
// set, its requests go to that scheme and host (the backend stand-in), as the app's own do.
package p2

import E2.PlaybackState2 as State
import J2.P_2 as Type
import android.os.Handler
import android.os.Looper
import android.util.Xml
import androidx.media3.common.C
import androidx.media3.exoplayer.drm.ExoMediaDrm
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.util.EnumMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import org.xmlpull.v1.XmlPullParser

class b_2 : E2.c, player.controller.ControllerListener {
  companion object {
    /** Error code: the item's manifest could not be read. */
    const val SOURCE_ERROR = 230001
    /** Error code: the licence request failed (the app retries this one with a fresh token). */
    const val LICENCE_ERROR = 271000
    /** Error code: the ad schedule could not be read. */
    const val AD_SCHEDULE_ERROR = 60001
    const val TICK_MS = 1000L
    const val SKIP_SECONDS = 15.0
  }

  /** The player's state: a setup, b state, d_2 item index, e_2 fullscreen, g quality levels, h
   * position, i duration, k captions, l current item. Some screens read it by the plain names
   * below. */
  class a_2 {
    var a: G2.e = G2.d().a()
    var b: State = State.IDLE
    var d_2 = 0
    var e_2 = false
    var g: List<O2.b_2>? = null
    var h = 0.0
    var i = 0.0
    var k: List<S2.a_2>? = null
    var l: W2.f? = null
    var rate = 1.0

    val isFullscreen get() = e_2
    val position get() = h
    val status get() = b
    val playbackState get() = b
    val state get() = b
    val positionInSeconds get() = h
  }

  /** Holds the app's fullscreen hook. */
  class FullscreenHooks {
    var d: L2.b_2? = null
  }

  /** The settings menus of the player's own UI, by group (b). The stand-in's UI has none. */
  class SettingsMenus {
    val b: Map<E2.g_2, Any> = emptyMap()
  }

  /** An ad of a break: its id, system, title, creative id and duration in seconds. */
  class Ad(val id: String?, val system: String?, val title: String?, val creative: String?, val duration: Double)

  /** An ad break at an offset (seconds; -1 for the end of the item). */
  class AdBreak(val offset: Double, val ads: List<Ad>) {
    var played = false
  }

  val d_2 = a_2()
  val e_2 = FullscreenHooks()
  val D = SettingsMenus()
  val playerState get() = d_2
  val playbackState get() = d_2

  private val handler = Handler(Looper.getMainLooper())
  private val io = Executors.newSingleThreadExecutor()
  private val listeners = EnumMap<Type, CopyOnWriteArrayList<Any>>(Type::class.java)
  private var playlist: List<W2.f> = emptyList()
  private var schedule: List<AdBreak> = emptyList()
  private var scheduleUrl: String? = null
  private var scheduleRead = false
  /** Counts setups and loads, so work that an older one started is dropped. */
  private var generation = 0
  private var loaded = false
  private var playWhenLoaded = false
  private var firstFrame = false
  private var adBreak: AdBreak? = null
  private var adIndex = 0
  private var adPosition = 0.0
  private val tick = Runnable { onTick() }

  /** Registers a listener for an event type. */
  fun b(type: Type, listener: J2.O) {
    listeners.getOrPut(type) { CopyOnWriteArrayList() }.add(listener)
  }

  /** Registers a block run on each event of the type. */
  fun b(type: Type, block: () -> Unit) {
    listeners.getOrPut(type) { CopyOnWriteArrayList() }.add(block)
  }

  /** Registers a listener told of each ad's start (AD_PLAY) by the ad-start event. */
  fun b(type: Type, listener: player.callbacks.AdPlayListener) {
    listeners.getOrPut(type) { CopyOnWriteArrayList() }.add(listener)
  }

  /** Removes a listener. */
  fun d(type: Type, listener: J2.O) {
    listeners[type]?.remove(listener)
  }

  /** Sets the player up with a playlist; plays the first item when the setup says autostart. */
  fun f(config: G2.e) {
    g()
    d_2.a = config
    playlist = config.k
    scheduleUrl = config.o?.o?.takeIf { it.isNotBlank() }
    scheduleRead = false
    schedule = emptyList()
    fire(Type.PLAYLIST, J2.h0(this, playlist))
    load(0, config.b)
  }

  /** Starts or resumes playback (a tap on the player's own controls passes INTERACTION). */
  fun play(reason: E2.d = E2.d.EXTERNAL) {
    if (!loaded) {
      playWhenLoaded = true
      return
    }
    when {
      adBreak != null -> {
        if (d_2.b == State.PAUSED) {
          d_2.b = State.PLAYING
          fire(Type.AD_PLAY, J2.n_2(this, if (reason == E2.d.INTERACTION) J2.o_2.INTERACTION else J2.o_2.EXTERNAL))
          startClock()
        }
      }
      d_2.b == State.PLAYING -> {}
      else -> {
        if (d_2.b == State.COMPLETE) d_2.h = 0.0
        fire(Type.BEFORE_PLAY, null)
        val due = schedule.firstOrNull { !it.played && it.offset >= 0 && it.offset <= d_2.h }
        if (due != null) startBreak(due) else startContent()
      }
    }
  }

  /** Pauses playback (content or ad). */
  fun c() = pause(E2.d.EXTERNAL)

  fun pause(reason: E2.d = E2.d.EXTERNAL) {
    if (d_2.b != State.PLAYING) {
      playWhenLoaded = false
      return
    }
    stopClock()
    d_2.b = State.PAUSED
    if (adBreak != null) fire(Type.AD_PAUSE, J2.l_2(this))
    else fire(Type.PAUSE, J2.b0_2(this, State.PLAYING, reason))
  }

  /** Stops playback; the position stays where it was. */
  fun g() {
    generation++
    stopClock()
    adBreak = null
    playWhenLoaded = false
    loaded = false
    d_2.b = State.IDLE
  }

  fun stop() = g()

  fun stopPlayback() = g()

  /** Seeks the content to a position (seconds). Not during an ad. */
  fun seek(position: Double) {
    if (adBreak != null || !loaded) return
    val target = position.coerceIn(0.0, if (d_2.i > 0) d_2.i else Double.MAX_VALUE)
    fire(Type.SEEK, J2.o0_2(this, d_2.h, target))
    d_2.h = target
    fire(Type.SEEKED, J2.p0_2(this))
  }

  /** Enters or leaves fullscreen and tells the app's hook. */
  fun e(fullscreen: Boolean, allowRotation: Boolean) {
    if (d_2.e_2 == fullscreen) return
    d_2.e_2 = fullscreen
    e_2.d?.let { hook ->
      hook.h(fullscreen)
      if (fullscreen) hook.o() else hook.i()
      hook.g()
    }
    fire(Type.FULLSCREEN, J2.S(this, fullscreen))
  }

  fun updateState(fullscreen: Boolean, allowRotation: Boolean) = e(fullscreen, allowRotation)

  /** The viewer clicked the ad that plays: the ad pauses. */
  fun adClick() {
    if (adBreak == null) return
    fire(Type.AD_CLICK, J2.d(this))
    pause(E2.d.INTERACTION)
  }

  /** Loads an item off the main thread: ad schedule (once), manifest, licence. */
  private fun load(index: Int, autostart: Boolean) {
    val item = playlist.getOrNull(index) ?: return
    val run = ++generation
    loaded = false
    firstFrame = false
    playWhenLoaded = autostart
    d_2.d_2 = index
    d_2.l = item
    d_2.h = item.l
    d_2.i = 0.0
    d_2.k = item.a()
    d_2.b = State.BUFFERING
    fire(Type.BUFFER, null)
    val url = scheduleUrl.takeUnless { scheduleRead }
    io.execute {
      val media = runCatching { readManifest(item.c ?: error("item has no file")) }
      val breaks = url?.let { runCatching { readSchedule(get(it), media.getOrNull()?.first ?: 0.0) } }
      val licence = media.mapCatching { item.e?.let { fetchLicence(it, item) } }
      handler.post {
        if (run != generation) return@post
        if (url != null) {
          scheduleRead = true
          breaks?.onSuccess { schedule = it }?.onFailure {
            fire(Type.AD_ERROR, J2.g_2(this, it.message ?: "ad schedule", AD_SCHEDULE_ERROR))
          }
        }
        val failure = media.exceptionOrNull() ?: licence.exceptionOrNull()
        if (failure != null) {
          d_2.b = State.ERROR
          val code = if (media.isFailure) SOURCE_ERROR else LICENCE_ERROR
          val cause = failure as? Exception ?: RuntimeException(failure)
          fire(Type.ERROR, J2.M_2(this, failure.message ?: "playback failed", cause, code))
          return@post
        }
        val (duration, levels) = media.getOrThrow()
        d_2.i = duration
        d_2.g = levels
        d_2.b = State.IDLE
        loaded = true
        fire(Type.PLAYLIST_ITEM, J2.i0_2(this, index, item))
        val default = item.a().indexOfFirst { it.d }
        if (default >= 0) fire(Type.CAPTIONS_CHANGED, J2.E_2(this, default))
        if (playWhenLoaded) play()
      }
    }
  }

  private fun startContent() {
    val old = d_2.b
    d_2.b = State.PLAYING
    fire(Type.PLAY, null)
    if (!firstFrame) {
      firstFrame = true
      fire(Type.FIRST_FRAME, null)
      if (!d_2.g.isNullOrEmpty()) fire(Type.LEVELS_CHANGED, J2.W_2(this, 0))
    }
    if (old != State.PLAYING) startClock()
  }

  private fun startBreak(adBreakToPlay: AdBreak) {
    adBreakToPlay.played = true
    adBreak = adBreakToPlay
    fire(Type.AD_BREAK_START, J2.c(this))
    startAd(0)
  }

  private fun startAd(index: Int) {
    val current = adBreak ?: return
    val ad = current.ads[index]
    adIndex = index
    adPosition = 0.0
    d_2.b = State.PLAYING
    val position = when {
      current.offset == 0.0 -> P2.d.PRE
      current.offset < 0 -> P2.d.POST
      else -> P2.d.MID
    }
    fire(Type.AD_IMPRESSION, J2.h_2(this, position, ad.system, ad.id, ad.title, scheduleUrl, ad.creative, current.ads.size, index + 1))
    fire(Type.AD_STARTED, null)
    fire(Type.AD_PLAY, J2.n_2(this, J2.o_2.AUTOSTART))
    // A listener of the ad's start may have stopped the player.
    if (d_2.b == State.PLAYING) startClock()
  }

  private fun onTick() {
    val current = adBreak
    if (current != null) {
      val ad = current.ads[adIndex]
      adPosition = minOf(adPosition + 1, ad.duration)
      fire(Type.AD_TIME, J2.t_2(this, ad.duration, adPosition))
      if (adPosition >= ad.duration) {
        fire(Type.AD_COMPLETE, J2.f(this))
        if (adIndex + 1 < current.ads.size) {
          startAd(adIndex + 1)
          return
        }
        adBreak = null
        fire(Type.AD_BREAK_END, J2.a_2(this))
        if (current.offset < 0) complete() else {
          d_2.b = State.PAUSED
          startContent()
        }
        return
      }
      startClock()
      return
    }
    d_2.h = if (d_2.i > 0) minOf(d_2.h + d_2.rate, d_2.i) else d_2.h + d_2.rate
    fire(Type.TIME, J2.r0_2(this, d_2.h, d_2.i))
    val due = schedule.firstOrNull { !it.played && it.offset > 0 && it.offset <= d_2.h }
    when {
      due != null -> startBreak(due)
      d_2.i > 0 && d_2.h >= d_2.i -> {
        val post = schedule.firstOrNull { !it.played && it.offset < 0 }
        if (post != null) startBreak(post) else complete()
      }
      else -> startClock()
    }
  }

  private fun complete() {
    d_2.b = State.COMPLETE
    fire(Type.COMPLETE, null)
    if (d_2.d_2 + 1 < playlist.size) load(d_2.d_2 + 1, true)
  }

  private fun startClock() {
    handler.removeCallbacks(tick)
    handler.postDelayed(tick, TICK_MS)
  }

  private fun stopClock() = handler.removeCallbacks(tick)

  /** Calls the listeners of a type with the event. */
  private fun fire(type: Type, event: J2.B?) {
    listeners[type]?.forEach { listener ->
      if (listener is Function0<*>) {
        listener.invoke()
        return@forEach
      }
      if (listener is player.callbacks.AdPlayListener) {
        val start = player.events.AdInteractionType.fromString((event as J2.n_2).c.name.lowercase())
        listener.onAdEvent(player.events.AdStartTypeEvent(this, null, start))
        return@forEach
      }
      when (type) {
        Type.PLAY -> (listener as? K2.V_2)?.H()
        Type.BEFORE_PLAY -> (listener as? K2.t_2)?.o()
        Type.FIRST_FRAME -> (listener as? K2.L_2)?.g()
        Type.BUFFER -> (listener as? K2.D_2)?.V()
        Type.COMPLETE -> (listener as? K2.H_2)?.onComplete()
        Type.PAUSE -> (listener as? K2.U_2)?.z(event as J2.b0_2)
        Type.SEEK -> (listener as? K2.b0_2)?.b(event as J2.o0_2)
        Type.SEEKED -> (listener as? K2.c0_2)?.F(event as J2.p0_2)
        Type.PLAYLIST -> (listener as? K2.Z_2)?.x(event as J2.h0)
        Type.PLAYLIST_ITEM -> (listener as? K2.Y_2)?.m(event as J2.i0_2)
        Type.TIME -> (listener as? K2.e0_2)?.j(event as J2.r0_2)
        Type.CAPTIONS_CHANGED -> (listener as? K2.F_2)?.M(event as J2.E_2)
        Type.FULLSCREEN -> (listener as? K2.M_2)?.D(event as J2.S)
        Type.PLAYBACK_RATE_CHANGED -> (listener as? K2.W_2)?.n(event as J2.f0_2)
        Type.LEVELS_CHANGED -> (listener as? K2.O)?.J(event as J2.W_2)
        Type.ERROR -> (listener as? K2.K_2)?.I(event as J2.M_2)
        Type.AD_TIME -> (listener as? K2.p_2)?.s(event as J2.t_2)
        Type.AD_PLAY -> (listener as? K2.l_2)?.A(event as J2.n_2)
        Type.AD_PAUSE -> (listener as? K2.k_2)?.R(event as J2.l_2)
        Type.AD_IMPRESSION -> (listener as? K2.h_2)?.C(event as J2.h_2)
        Type.AD_CLICK -> (listener as? K2.d)?.K(event as J2.d)
        Type.AD_ERROR -> (listener as? K2.g_2)?.y(event as J2.g_2)
        Type.AD_COMPLETE -> (listener as? K2.f)?.h(event as J2.f)
        Type.AD_BREAK_START -> (listener as? K2.c)?.q(event as J2.c)
        Type.AD_BREAK_END -> (listener as? K2.a_2)?.w(event as J2.a_2)
        else -> {}
      }
    }
  }

  /** Asks the item's DRM callback for a licence; an empty answer counts as refused. */
  private fun fetchLicence(callback: T2.a_2, item: W2.f): ByteArray {
    val challenge = (item.c ?: "").toByteArray()
    val licence = callback.executeKeyRequest(C.WIDEVINE_UUID, ExoMediaDrm.KeyRequest(challenge, ""))
    if (licence.isEmpty()) error("licence refused")
    return licence
  }

  /** Duration (seconds) and quality levels of a DASH or HLS manifest. */
  private fun readManifest(url: String): Pair<Double, List<O2.b_2>> {
    val text = get(url)
    if (text.contains("<MPD")) {
      val duration = Regex("mediaPresentationDuration=\"([^\"]+)\"").find(text)?.groupValues?.get(1)
      val heights = Regex("<Representation[^>]*\\sheight=\"(\\d+)\"").findAll(text).map { it.groupValues[1].toInt() }
      return Pair(duration?.let { isoSeconds(it) } ?: 0.0, levels(heights))
    }
    if (!text.startsWith("#EXTM3U")) error("not a DASH or HLS manifest: $url")
    val variant = text.lines().firstOrNull { it.isNotBlank() && !it.startsWith("#") && text.contains("#EXT-X-STREAM-INF") }
    val heights = Regex("RESOLUTION=\\d+x(\\d+)").findAll(text).map { it.groupValues[1].toInt() }
    val media = if (variant != null) get(URI(url).resolve(variant).toString()) else text
    val duration = Regex("#EXTINF:([0-9.]+)").findAll(media).sumOf { it.groupValues[1].toDouble() }
    return Pair(duration, levels(heights))
  }

  private fun levels(heights: Sequence<Int>) = heights.distinct().sortedDescending().map { O2.b_2("${it}p") }.toList()

  /** "PT1H2M3.5S" → 3723.5 */
  private fun isoSeconds(text: String): Double {
    val match = Regex("P(?:(\\d+)D)?T?(?:(\\d+)H)?(?:(\\d+)M)?(?:([0-9.]+)S)?").matchEntire(text) ?: return 0.0
    val (days, hours, minutes, seconds) = match.destructured
    return (days.toDoubleOrNull() ?: 0.0) * 86400 + (hours.toDoubleOrNull() ?: 0.0) * 3600 +
      (minutes.toDoubleOrNull() ?: 0.0) * 60 + (seconds.toDoubleOrNull() ?: 0.0)
  }

  /** "00:01:30.000" → 90 */
  private fun clockSeconds(text: String): Double =
    text.trim().split(":").fold(0.0) { total, part -> total * 60 + (part.toDoubleOrNull() ?: 0.0) }

  /**
   * The ad breaks of a VMAP answer (AdBreak timeOffset "start", "end", "HH:MM:SS" or "n%"), or of
   * a plain VAST answer as one break at the start.
   */
  private fun readSchedule(xml: String, itemDuration: Double): List<AdBreak> {
    val parser = Xml.newPullParser()
    parser.setInput(xml.reader())
    val breaks = ArrayList<AdBreak>()
    var offset: String? = null
    var ads = ArrayList<Ad>()
    var id: String? = null
    var system: String? = null
    var title: String? = null
    var creative: String? = null
    var duration = 0.0
    var text = ""
    while (parser.next() != XmlPullParser.END_DOCUMENT) {
      val name = parser.name?.substringAfter(':')
      when (parser.eventType) {
        XmlPullParser.START_TAG -> when (name) {
          "AdBreak" -> {
            offset = parser.getAttributeValue(null, "timeOffset")
            ads = ArrayList()
          }
          "Ad" -> {
            id = parser.getAttributeValue(null, "id"); system = null; title = null; creative = null; duration = 0.0
          }
          "Creative" -> if (creative == null) creative = parser.getAttributeValue(null, "id")
        }
        XmlPullParser.TEXT -> text = parser.text.trim()
        XmlPullParser.END_TAG -> when (name) {
          "AdSystem" -> system = text
          "AdTitle" -> title = text
          "Duration" -> duration = clockSeconds(text)
          "Ad" -> if (duration > 0) ads.add(Ad(id, system, title, creative, duration))
          "AdBreak" -> if (ads.isNotEmpty()) breaks.add(AdBreak(breakOffset(offset, itemDuration), ads))
        }
      }
    }
    if (breaks.isEmpty() && ads.isNotEmpty()) breaks.add(AdBreak(0.0, ads))
    return breaks
  }

  private fun breakOffset(offset: String?, itemDuration: Double): Double = when {
    offset == null || offset == "start" -> 0.0
    offset == "end" -> -1.0
    offset.endsWith("%") -> (offset.removeSuffix("%").toDoubleOrNull() ?: 0.0) / 100 * itemDuration
    else -> clockSeconds(offset)
  }

  /** GET of a URL as text; the backend setting replaces its scheme and host. */
  private fun get(url: String): String {
    val connection = URL(backendUrl(url)).openConnection() as HttpURLConnection
    connection.connectTimeout = 10_000
    connection.readTimeout = 10_000
    try {
      if (connection.responseCode !in 200..299) error("HTTP ${connection.responseCode} for $url")
      return connection.inputStream.bufferedReader().readText()
    } finally {
      connection.disconnect()
    }
  }

  private fun backendUrl(url: String): String {
    val base = System.getProperty("kijk.backend.url")?.trimEnd('/') ?: return url
    val rest = url.substringAfter("://")
    val slash = rest.indexOf('/')
    return base + if (slash < 0) "" else rest.substring(slash)
  }
}
