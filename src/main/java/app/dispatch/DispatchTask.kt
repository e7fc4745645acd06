/*
 * Runs one deferred action per task on whatever thread executes it, picking the branch from the
 * integer kind and casting the three stored objects to the types that branch expects. Network
 * branches keep a single in-flight call per interceptor through its atomic call reference and
 * report every outcome through the supplied callback. The playback-state branch hands a JSON
 * string back to a thread blocked on a latch, and the ad branches build or tear down ad state on
 * shared objects, including a process-wide ads factory created only once.
 */
package app.dispatch

import activation.ActivationState
import ads.AdsController
import ads.AdsFactory
import ads.AdsManagerWrapper
import ads.GroupSdkInitializer
import android.content.Context
import android.util.Log
import android.widget.ImageView
import androidx.media3.common.Format
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSourceEventListener
import androidx.room.QueryInterceptorDatabase
import androidx.work.WorkRequest
import androidx.work.impl.Processor
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.WorkerUpdater
import androidx.work.impl.WorkerWrapper
import cache.BoundedStore
import callbacks.GroupSdkLookup
import chrome.PlayerChromeInfo
import com.google.ads.interactivemedia.v3.api.StreamRequest
import com.google.common.util.concurrent.AsyncFunction
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import com.lansano.otpublishers.headless.UI.fragment.C_2
import app.player.events2.ComponentSet
import consent.CmpFlags
import dai.StreamAdsModule
import errors.NetworkException
import events.CastEventType
import events.PlaylistEvent
import events.SeekEvent
import graphql.Query
import app.cloudinary.DelegatingHandler
import httpcall.ConsentEvent
import imasettings.ImaSettingsParser
import interceptor.FetchSource
import interceptor.InterceptorCallback
import interceptor.InterceptorRequest
import java.io.IOException
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.CountDownLatch
import monitor.ConnectivityMonitor
import nl.raltalin.kijk.ui.search.TaskContinuation
import org.json.JSONException
import org.json.JSONObject
import playback.PlayerState
import providers.ObjectProvider
import reporting.AuthHolder
import scheduler.AsyncCallHolder
import stream.StreamFormat
import transport.CallResponse
import transport.HttpCall
import transport.HttpCallback
import webview.PlayerCallback
import webview.PlayerChromeClient

/**
 * Runnable that performs one of several deferred actions, selected by [_kind].
 */
class DispatchTask(
    @JvmField val _target: Any?,
    @JvmField val _kind: Int,
    @JvmField val _payload: Any?,
    @JvmField val _extra: Any?
) : java.lang.Runnable {

    // Creates a task of kind 12 for the given image view; the int argument is ignored.
    constructor(imageView: ImageView, url: String?, unused: Int, fallbackUrl: String?) :
        this(imageView, 12, url, fallbackUrl)

    /**
     * A kind that does not match the types of the stored objects fails with ClassCastException at
     * the first cast, and any kind outside 0 through 16 falls into the final stream-ad branch.
     */
    override fun run() {
        when (_kind) {
            0 -> { // Prepare the network call and enqueue it unless the interceptor was disposed
                val self = _target as ServerInterceptor
                val request = _payload as InterceptorRequest
                val callback = _extra as InterceptorCallback

                // A disposed interceptor does nothing at all, so the callback receives neither a
                // fetch notice nor a failure.
                if (!self.disposed) {
                    callback.onFetch(FetchSource.NETWORK)

                    val call: ConsentEvent = try {
                        val op = request.operation
                        // GET is used only when both conditions hold; any non-Query operation goes
                        // out as POST even if the GET flag is set.
                        if (request.useGetForQueries && op is Query) {
                            self.prepareGetCall(op, request.cacheHeaders, request.requestHeaders, request.sendQueryDocument, request.autoPersistQueries)
                        } else {
                            self.preparePostCall(op, request.cacheHeaders, request.requestHeaders, request.sendQueryDocument, request.autoPersistQueries)
                        }
                    } catch (e: IOException) {
                        val msg = "Failed to prepare http call for operation '${request.operation.name().name()}'"
                        com.lansano.otpublishers.headless.Internal.Helper.f.F0(msg, arrayOf<Any>())
                        callback.onFailure(NetworkException(msg, e))
                        return
                    }

                    // Swapping atomically and cancelling whatever was there keeps at most one
                    // tracked call, so the latest request replaces and cancels an older one still
                    // running.
                    val previous = self.httpCallRef.getAndSet(call) as ConsentEvent?
                    previous?.cancel()

                    // The re-check catches a cancel or disposal that happened between building the
                    // call and storing it; only a live call is enqueued.
                    if (!(call.canceled || self.disposed)) {
                        call.enqueue(GroupSdkLookup(self, call, request, callback, 2))
                    } else {
                        // The loop exits once the reference no longer holds this call, either
                        // because this thread cleared it or because another thread has already
                        // stored a newer call, which must not be cleared.
                        val field = self.httpCallRef
                        while (!field.compareAndSet(call, null) && field.get() === call) {
                            // wait
                        }
                    }
                }
            }
            // If the call was canceled before delivery, the callback gets an
            // IOException("Canceled") instead of the response, so callers never see a response
            // after a cancel.
            1 -> {
                val call = (_target as AsyncCallHolder).call as HttpCall
                if (call.state.isCanceled()) {
                    (_payload as HttpCallback).onFailure(call, IOException("Canceled"))
                } else {
                    (_payload as HttpCallback).onResponse(call, _extra as CallResponse?)
                }
            }
            // The throwable is forwarded as it is and may be null.
            2 -> {
                (_payload as HttpCallback).onFailure(((_target as AsyncCallHolder).call as HttpCall), _extra as Throwable?)
            }
            // Kinds 3 through 11 add no logic of their own: they only cast the three fields and
            // pass them, in order, to a static helper.
            3 -> {
                Util.c(_target as ListenableFuture<*>, _payload as SettableFuture<Any?>, _extra as AsyncFunction<Any?, Any?>?)
            }
            4 -> {
                Util.a(_target as SettableFuture<*>, _payload as Runnable?, _extra)
            }
            5 -> {
                AudioRendererEventListener.EventDispatcher.h(
                    _target as AudioRendererEventListener.EventDispatcher,
                    _payload as Format?,
                    _extra as DecoderReuseEvaluation?
                )
            }
            6 -> {
                DrmSessionEventListener.EventDispatcher.e(
                    _target as DrmSessionEventListener.EventDispatcher,
                    _payload as DrmSessionEventListener?,
                    _extra as Exception?
                )
            }
            7 -> {
                MediaSourceEventListener.EventDispatcher.e(
                    _target as MediaSourceEventListener.EventDispatcher,
                    _payload as MediaSourceEventListener?,
                    _extra as MediaLoadData?
                )
            }
            8 -> {
                QueryInterceptorDatabase.n(_target as QueryInterceptorDatabase, _payload as String?, _extra as Array<Any?>?)
            }
            9 -> {
                QueryInterceptorDatabase.c(_target as QueryInterceptorDatabase, _payload as String?, _extra as ArrayList<*>?)
            }
            10 -> {
                Processor.c(_target as Processor, _payload as ListenableFuture<*>?, _extra as WorkerWrapper?)
            }
            11 -> {
                WorkerUpdater.b(_target as androidx.work.impl.utils.futures.SettableFuture<*>, _payload as WorkManagerImpl?, _extra as WorkRequest?)
            }
            // This is the kind the secondary constructor creates: an image view, a URL and a
            // fallback URL.
            12 -> {
                CmpFlags.applyLogo(_target as ImageView, _payload as String?, _extra as String?)
            }
            // Only IllegalArgumentException from putValue is handled here; any other exception
            // propagates out of run().
            13 -> {
                val key = _payload as String?
                val value = _extra as String?
                val monitor = (_target as AuthHolder).listener
                try {
                    (monitor.store.payload as ConnectivityMonitor).putValue(key, value)
                } catch (e: IllegalArgumentException) {
                    val ctx = monitor.context
                    // Rethrow only when the app is debuggable
                    if (ctx != null && (ctx.applicationInfo.flags and 2) != 0) {
                        throw e
                    }
                    // In a non-debuggable app the value is dropped after logging, and the message
                    // assumes the rejected key was null.
                    Log.e("FirebaseCrashlytics", "Attempting to set custom attribute with null key, ignoring.", null)
                }
            }
            // A new chrome client is built from the component set's event dispatcher plus the
            // optional chrome info and installed on the callback target.
            14 -> {
                val dispatcher = ((_payload as ActivationState).components as ComponentSet).eventDispatcher
                val info = _extra as PlayerChromeInfo?
                val client = PlayerChromeClient(dispatcher, info)
                (_target as PlayerCallback).setWebChromeClient(client)
            }
            15 -> { // Collect playback state as JSON and hand it back to the waiting thread
                val handle = (_payload as TaskContinuation).target as PlayerState
                val json = JSONObject()
                // If any put throws, for example because a getter returned NaN, which JSONObject
                // rejects, the remaining fields are skipped, but the partial JSON is still
                // delivered.
                try {
                    json.put("bufferPercent", handle.getBufferPercent())
                    json.put("position", handle.getPosition())
                    json.put("currentTime", handle.getCurrentTime())
                    json.put("duration", handle.getDuration())
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // The result must be written into slot 0 before countDown, because the latch
                // release is what makes the written value visible to the thread returning from
                // await.
                val result = json.toString()
                (_target as Array<String?>)[0] = result
                (_extra as CountDownLatch).countDown()
            }
            16 -> { // IMA ads setup
                val self = _target as GroupSdkInitializer
                val sdkFactory = self.sdkFactory
                // A null or malformed config both lead to the default settings below instead of an
                // error.
                val configJson = _payload as String?
                val parsedSettings = if (configJson != null) {
                    try {
                        ImaSettingsParser.createSettings(
                            sdkFactory,
                            com.lansano.otpublishers.headless.UI.fragment.c.B(JSONObject(configJson))
                        )
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        null
                    }
                } else null
                val ctx: Context = self.context
                // The default settings take their language from the device locale, lowercased with
                // Locale.US, so a locale en_US becomes "en_us".
                val settings = parsedSettings ?: sdkFactory.createImaSdkSettings().also { s ->
                    s.setLanguage(ctx.resources.configuration.locale.toString().lowercase(Locale.US))
                }
                // The settings are stored on the initializer before the controller is built, and
                // the controller receives the same object.
                self.sdkSettings = settings

                val adErrorListeners = ArrayList<Any>()
                val model = self.model
                val eventParser = model.core.eventParser
                val credentials = BoundedStore(24)
                val dispatcher = self.lifecycleDispatcher
                val player = self.player
                val playerStub = self.playerStub
                val adsLoader = self.adsLoaderConfig

                // A new wrapper is created on every setup, with a fresh store of size 24 that is
                // handed only to it.
                val adsManagerWrapper = AdsManagerWrapper(dispatcher, player, playerStub, model, adsLoader, credentials)
                // This also fills in the language for parsed settings whose JSON left it null or
                // empty.
                if (settings.language == null || settings.language.isEmpty()) {
                    settings.setLanguage(ctx.resources.configuration.locale.toString().lowercase(Locale.US))
                }
                val listener = self.listener
                // The factory is a process-wide singleton: only the first setup creates it, and
                // later setups reuse it, ignoring their own ad config string.
                if (AdsFactory.instance == null) {
                    val provider = ObjectProvider(1)
                    val handler = self.handler
                    val adConfig = _extra as String?
                    AdsFactory.instance = AdsFactory(
                        dispatcher,
                        handler,
                        provider,
                        adConfig
                    )
                }
                val adsFactory = AdsFactory.instance
                val imaProvider = self.eventDispatcher
                val config = self.config
                val adsListener = self.adsListener
                val ui = self.viewability
                val uiManager = self.uiManager
                val styleConfig = self.sdkFactory
                val contentRender = self.container
                // The controller receives every collaborator gathered above, and the wrapper is
                // published on the initializer only after the controller exists.
                self.adsController = AdsController(
                    self,
                    styleConfig,
                    config,
                    adsListener,
                    adsManagerWrapper,
                    playerStub,
                    model,
                    ui,
                    imaProvider,
                    adsFactory,
                    contentRender,
                    ctx,
                    settings,
                    adErrorListeners,
                    listener,
                    dispatcher,
                    uiManager
                )
                self.adsManagerWrapper = adsManagerWrapper
            }
            else -> { // Stream ad request
                val adsJson = _payload as String
                val addon = _target as StreamAdsModule
                // Unparseable JSON yields null, which sends the task down the teardown path below.
                val streamInfo = try {
                    C_2.K(JSONObject(adsJson))
                } catch (e: JSONException) {
                    e.printStackTrace()
                    null
                }
                // The session and the three event listeners are attached before the payload is
                // checked, so the teardown path adds them and then removes them at once.
                val adsContext = addon.adsContext
                adsContext.session = addon.session
                adsContext.prepare()
                adsContext.playlistEvents.addListener(PlaylistEvent.PLAYLIST_ITEM, adsContext)
                adsContext.firstFrameEvents.addListener(CastEventType.FIRST_FRAME, adsContext)
                adsContext.timeEvents.addListener(SeekEvent.TIME, adsContext)
                if (streamInfo != null) {
                    // The old content is marked complete on the current loader before any stream
                    // manager is destroyed or a new stream is requested.
                    addon.adsContext.adsLoader?.contentComplete()
                    val wrapper = DelegatingHandler(addon)
                    val ctx2 = addon.adsContext
                    val adsManager = ctx2.streamManager
                    // Destroying and clearing the existing stream manager keeps at most one active
                    // manager per ads context.
                    if (adsManager != null) {
                        adsManager.destroy()
                        ctx2.streamManager = null
                    }
                    val adsLoader2 = ctx2.adsLoader
                    // Each listener is removed before it is added again, so repeated requests
                    // never register the context twice.
                    adsLoader2.removeAdErrorListener(ctx2)
                    ctx2.adsLoader.removeAdsLoadedListener(ctx2)
                    ctx2.adsLoader.addAdErrorListener(ctx2)
                    ctx2.adsLoader.addAdsLoadedListener(ctx2)

                    val userAgent = streamInfo.apiKey
                    val liveUrl = streamInfo.assetKey
                    // An asset key selects a live request; otherwise a VOD request needs both a
                    // content source id and a video id, and with neither there is no request.
                    val request = if (liveUrl != null) {
                        ctx2.sdkFactory.createLiveStreamRequest(liveUrl, userAgent)
                    } else {
                        val manifest = streamInfo.contentSourceId
                        if (manifest != null && streamInfo.videoId != null) {
                            ctx2.sdkFactory.createVodStreamRequest(manifest, streamInfo.videoId, userAgent)
                        } else null
                    }
                    if (request != null) {
                        // Any format other than DASH, including null, is requested as HLS.
                        if (streamInfo.format == StreamFormat.DASH) {
                            request.setFormat(StreamRequest.StreamFormat.DASH)
                        } else {
                            request.setFormat(StreamRequest.StreamFormat.HLS)
                        }
                        streamInfo.adTagParameters?.let { request.setAdTagParameters(it) }
                    }
                    if (request != null) adsLoader2.requestStream(request)
                    // The stream tag and the handler are installed even when no request could be
                    // built.
                    ctx2.streamTag = _extra as String?
                    ctx2.handler = wrapper
                    ctx2.playerBridge.adHandler = wrapper
                } else {
                    val ctx2 = addon.adsContext
                    // Teardown marks the context inactive, detaches it from the loader if one
                    // exists, and removes the three event listeners added above.
                    ctx2.active = false
                    if (ctx2.adsLoader != null) {
                        ctx2.adsLoader.contentComplete()
                        ctx2.adsLoader.removeAdErrorListener(ctx2)
                        ctx2.adsLoader.removeAdsLoadedListener(ctx2)
                    }
                    ctx2.playlistEvents.removeListener(PlaylistEvent.PLAYLIST_ITEM, ctx2)
                    ctx2.firstFrameEvents.removeListener(CastEventType.FIRST_FRAME, ctx2)
                    ctx2.timeEvents.removeListener(SeekEvent.TIME, ctx2)
                }
            }
        }
    }
}
