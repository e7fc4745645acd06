/*
 * One class implements many unrelated callback interfaces and sends each call to a single untyped
 * delegate object, casting it to whatever type that call needs. Which methods work therefore
 * depends on the delegate given at construction: a cast controller for the session callbacks, a
 * resumable continuation for call results, a search fragment for query text, and so on. A call
 * that does not match the delegate fails with ClassCastException. Of the methods shown, only
 * cacheFor writes the delegate after construction. The companion object holds no state and
 * forwards log calls to every tree in TreeRegistry.
 */
package app.cloudinary

import android.content.ContentResolver
import android.net.Uri
import android.util.Log
import androidx.appcompat.widget.SearchView
import androidx.media3.common.util.ParsableByteArray
import app.auth.ConnectivityListener
import app.auth.ReportSender
import app.controls.CastController
import app.wrap.PCTemplateBuilder
import callbacks.ScheduleCallback
import cast.CastStatus
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.lansano.otpublishers.headless.UI.fragment.C_2
import com.lansano.otpublishers.headless.UI.fragment.G_2
import com.lansano.otpublishers.headless.cmp.ui.tv.fragments.A_2
import coroutine.DeliveryAction
import coroutine.ResumableContinuation
import delivery.DeliveryRunnable
import encoding.JsonEncoderConfig
import encoding.JsonEncoderContext
import fetch.FetchSource
import function.ValueConsumer
import http.ApiCall
import http.CallResponse
import http.CancellableCallFuture
import http.PromotionCollection
import http.ResponseExecutor
import http.ResultAdapter
import http.ResultCallback
import inject.LazyProvider
import java.io.IOException
import java.io.StringWriter
import java.lang.reflect.Type
import java.util.concurrent.CopyOnWriteArraySet
import json.Mappers
import loader.DataLoader
import loader.LoaderFactory
import loader.MultiLoaderFactory
import loader.UriDataLoader
import loader.UriFetcherFactory
import loader.UrlModelCache
import logging.TreeRegistry
import media.AdSlot
import player.PlaybackState
import request.NetworkRequest
import response.NetworkResponse
import result.FailureResult
import runtime.DefaultTransportFactory
import session.SessionEvent
import sessions.EventTransformer
import settings.AppSettings
import source.DataOrigin
import state.LoadState
import state.StateHolder
import text.TextUtil
import transition.DefaultImageTransition
import transition.ImageTransition
import transition.ImageTransitionFactory
import transition.NoImageTransition
import transport.EventPriority
import transport.EventTransportFactory
import transport.PayloadEncoding
import transport.TransportEvent
import util.SharedPrefsFactory

class DelegatingHandler : ValueConsumer, ResultAdapter, ResultCallback, SearchView.OnQueryTextListener, LoaderFactory,
    UriFetcherFactory, SessionManagerListener<Session>, SuccessContinuation<Any?, Void?>, ImageTransitionFactory {

    /**
     * Public and mutable, so outside code can swap the target; nothing checks its type until a
     * method casts it.
     */
    @JvmField
    var delegate: Any? = null

    constructor(delegate: Any?) {
        this.delegate = delegate
    }

    // The kind selects which object this handler wraps.
    constructor(kind: Int) {
        // Only 12, 14, 16 and 17 get their own target; any other kind, such as 13, wraps an empty
        // HashMap, which no method here casts to.
        when (kind) {
            12 -> delegate = UrlModelCache(500L)
            14 -> delegate = ParsableByteArray()
            16 -> delegate = ThreadLocal<Any?>()
            17 -> delegate = CopyOnWriteArraySet<Any?>()
            else -> {
                delegate = HashMap<Any?, Any?>()
                HashMap<Any?, Any?>()
            }
        }
    }

    /**
     * Leaves delegate null; cacheFor fills it on first use, and type() returns null until then.
     */
    constructor()

    /**
     * Null settings are logged and answered with an already completed task, so the chain continues
     * without failing; otherwise the connectivity event task and the report send on the worker
     * executor run together, and Tasks.whenAll returns a task that succeeds when both do and fails
     * if either fails.
     */
    override fun then(o: Any?): Task<Void?> {
        val settings: AppSettings? = o as AppSettings?
        return if (settings == null) {
            Log.w(
                "FirebaseCrashlytics",
                "Received null app settings, cannot send reports at crash time.", null
            )
            Tasks.forResult<Void?>(null)
        } else {
            val sender = delegate as ReportSender
            val tasks: Array<Task<*>> = arrayOf(
                ConnectivityListener.createEventTask(sender.controller),
                sender.controller.coordinator.sendReports(null, sender.controller.worker.executor)
            )
            Tasks.whenAll(*tasks)
        }
    }

    /**
     * Both branches store the text in the view model's c and call c(); returning false leaves the
     * SearchView's default handling, such as showing suggestions, in place.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        val length = newText.length
        val fragment = delegate as G_2
        if (length == 0) {
            val companion: C_2 = G_2.p
            val value = fragment.b.value as com.lansano.otpublishers.headless.UI.viewmodel.e
            value.c = ""
            value.c()
        } else {
            val value = fragment.b.value as com.lansano.otpublishers.headless.UI.viewmodel.e
            value.c = newText
            value.c()
        }
        return false
    }

    /**
     * Submitting stores the text the same way as typing; false lets the SearchView run its default
     * submit action.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        val value = (delegate as G_2).b.value as com.lansano.otpublishers.headless.UI.viewmodel.e
        value.c = query
        value.c()
        return false
    }

    /**
     * Encodes the value with the delegate's encoders into an in-memory writer; an IOException is
     * swallowed, so the caller gets whatever text was written before it, possibly nothing.
     */
    fun toJson(value: Any?): String {
        val stringWriter = StringWriter()
        try {
            val config = delegate as JsonEncoderConfig
            val context = JsonEncoderContext(
                stringWriter, config.objectEncoders, config.valueEncoders, config.fallbackEncoder,
                config.ignoreNullValues
            )
            context.add(value)
            context.close()
            context.jsonWriter.flush()
        } catch (iOException: IOException) {
        }
        return stringWriter.toString()
    }

    /**
     * The cast is to a nullable type, so a null delegate gives null instead of throwing.
     */
    override fun type(): Type? = delegate as Type?

    override fun onSessionEnded(session: Session, i: Int) =
        (delegate as CastController).run {
            // Writes DISCONNECTED, clears the device name, then writes DISCONNECTED again, so both
            // values end with no device and a disconnected status.
            castState.setValue(
                CastStatus.DISCONNECTED
            )
            castSession.setValue(null)
            castState.setValue(CastStatus.DISCONNECTED)
        }

    /**
     * Ending changes nothing; the state is cleared only when onSessionEnded arrives.
     */
    override fun onSessionEnding(session: Session) {}

    /**
     * ERROR is written before the device is cleared and the status settles on DISCONNECTED, so
     * ERROR is only the status in between.
     */
    override fun onSessionResumeFailed(session: Session, i: Int) {
        (delegate as CastController).run {
            castState.setValue(CastStatus.ERROR)
            castSession.setValue(null)
            castState.setValue(CastStatus.DISCONNECTED)
        }
    }

    /**
     * The session must be a CastSession or the cast throws; a session without a device stores a
     * null name. Starting and resuming report CONNECTING, while started and resumed report
     * CONNECTED.
     */
    override fun onSessionResumed(session: Session, z: Boolean) {
        val castDevice = (session as CastSession).castDevice
        val deviceName = castDevice?.friendlyName
        (delegate as CastController).run {
            castSession.setValue(deviceName)
            castState.setValue(CastStatus.CONNECTED)
        }
    }

    override fun onSessionResuming(session: Session, sessionId: String) {
        val castDevice = (session as CastSession).castDevice
        val deviceName = castDevice?.friendlyName
        return (delegate as CastController).run {
            castSession.setValue(deviceName)
            castState.setValue(CastStatus.CONNECTING)
        }
    }

    /**
     * Follows the same ERROR, clear, DISCONNECTED sequence as onSessionResumeFailed.
     */
    override fun onSessionStartFailed(session: Session, i: Int) {
        (delegate as CastController).run {
            castState.setValue(CastStatus.ERROR)
            castSession.setValue(null)
            castState.setValue(CastStatus.DISCONNECTED)
        }
    }

    override fun onSessionStarted(session: Session, sessionId: String) {
        val castDevice = (session as CastSession).castDevice
        val deviceName = castDevice?.friendlyName
        (delegate as CastController).run {
            castSession.setValue(deviceName)
            castState.setValue(CastStatus.CONNECTED)
        }
    }

    override fun onSessionStarting(session: Session) {
        val castDevice = (session as CastSession).castDevice
        val deviceName = castDevice?.friendlyName
        (delegate as CastController).run {
            castSession.setValue(deviceName)
            castState.setValue(CastStatus.CONNECTING)
        }
    }

    /**
     * Suspension leaves the status and device name as they were.
     */
    override fun onSessionSuspended(session: Session, i: Int) {}

    /**
     * With failWithException, this resumes the waiting continuation with either the response or a
     * failure value built from the error.
     */
    override fun completeWithResponse(call: ApiCall, response: CallResponse) =
        (delegate as ResumableContinuation).resumeWith(response)

    /**
     * The factory argument is ignored; the loader is built around this handler.
     */
    override fun createLoader(factory: MultiLoaderFactory): DataLoader = UriDataLoader(this)

    override fun createFetcher(uri: Uri): com.bumptech.glide.load.data.e =
        com.bumptech.glide.load.data.a_2(delegate as ContentResolver?, uri, 0)

    /**
     * Each string argument is wrapped in single quotes, and each number is written with Double's
     * toString; for example, value main, start 0.0 and end 12.5 become 'main', 0.0 and 12.5, after
     * the already quoted event name.
     */
    fun sendSeekableRangeChanged(value: String, start: Double, end: Double) {
        val quotedValue = TextUtil.concat("'", value, "'")
        val valueOf: String = java.lang.String.valueOf(start)
        val valueOf2: String = java.lang.String.valueOf(end)
        (delegate as A_2).n(
            "'seekableRangeChanged'",
            quotedValue,
            valueOf,
            valueOf2
        )
    }

    /**
     * The state is quoted from its toString, so the text sent follows PlaybackState's toString.
     */
    fun sendState(
        value: String,
        state: PlaybackState
    ) =
        (delegate as A_2).l(
            "'state'",
            TextUtil.concat("'", value, "'"),
            TextUtil.concat("'", state.toString(), "'")
        )

    /**
     * isAuto picks 'auto' or 'manual'; the ad slot goes as JSON without quotes while the other
     * strings are quoted, so value v and label hd become 'v' and 'hd'.
     */
    fun sendVisualQuality(
        value: String,
        isAuto: Boolean,
        adSlot: AdSlot,
        label: String
    ) {
        val str: String = if (isAuto) "auto" else "manual"
        val quotedValue = TextUtil.concat("'", value, "'")
        val quotedMode = TextUtil.concat("'", str, "'")
        val slotJson = Mappers.toJson(adSlot).toString()
        val quotedLabel = TextUtil.concat("'", label, "'")

        (delegate as A_2).o("'visualQuality'", quotedValue, quotedMode, slotJson, quotedLabel)
    }

    /**
     * The delegate must be a LazyProvider whose value is a DefaultTransportFactory; the event is
     * JSON-encoded through a transformer built on this handler and scheduled at default priority.
     */
    fun sendSessionEvent(event: SessionEvent) {
        val factory = (delegate as LazyProvider).get() as EventTransportFactory
        val encoding = PayloadEncoding("json")
        val transformer = EventTransformer(this, 2)
        (factory as DefaultTransportFactory).getTransport("FIREBASE_APPQUALITY_SESSION", encoding, transformer)
            .schedule(TransportEvent(null, event, EventPriority.DEFAULT), ScheduleCallback(4))
    }

    /**
     * The delivered flag is set under the request's lock before the runnable is queued, so code
     * that checks it under that lock sees the request as delivered even before the executor runs
     * the delivery.
     */
    fun postResponse(request: NetworkRequest, response: NetworkResponse, action: DeliveryAction) {
        synchronized(request.lock) {
            request.delivered = true
        }
        request.addMarker("post-response")
        (delegate as ResponseExecutor).execute(DeliveryRunnable(request, response, action))
    }

    // Sets the tag on every registered tree.
    fun setTag(tag: String) {
        // Each tree's delegate must be a ThreadLocal, so the tag applies only on the calling
        // thread.
        val trees = TreeRegistry.trees
        val length = trees.size
        var i = 0
        while (i < length) {
            val tree = trees[i]
            i++
            (tree.delegate as ThreadLocal<String>).set(tag)
        }
    }

    /**
     * Memory-cache hits get no transition; every other origin shares one DefaultImageTransition,
     * created on first need and kept in delegate. A delegate of any other non-null type makes the
     * cast throw.
     */
    override fun cacheFor(cacheMode: DataOrigin): ImageTransition =
        if (cacheMode == DataOrigin.MEMORY_CACHE) {
            NoImageTransition.instance
        } else {
            if ((delegate as DefaultImageTransition?) == null) {
                delegate = DefaultImageTransition()
            }
            delegate as DefaultImageTransition
        }

    override fun apply(info: Any?) {
        val holder = info as StateHolder?
        when (delegate as FetchSource) {
            FetchSource.CACHE -> {
                val state = LoadState.SCHEDULED
            }
            FetchSource.NETWORK -> {
                val state = LoadState.SCHEDULED
            }
            else -> {}
        }
    }

    /**
     * The call is enqueued with PCTemplateBuilder wrapping the future, and the future is returned
     * without waiting.
     */
    override fun createContinuation(call: PromotionCollection): Any =
        CancellableCallFuture(call).also {
            call.enqueue(PCTemplateBuilder(it, 6))
        }

    /**
     * The throwable is wrapped by SharedPrefsFactory.failureOf, so the continuation receives a
     * result value, not a thrown exception.
     */
    override fun failWithException(call: ApiCall, error: Throwable) {
        val failure: FailureResult = SharedPrefsFactory.failureOf(error)
        (delegate as ResumableContinuation).resumeWith(failure)
    }

    companion object {
        /** The no-argument log call the continue-watching page makes after tagging. */
        @JvmStatic
        fun reset() {
            Log.w("DelegatingHandler", "item unavailable")
        }

        /**
         * Calls each tree in TreeRegistry in turn; every level method below follows the same
         * fan-out.
         */
        @JvmStatic
        fun verboseThrowable() {
            for (tree in TreeRegistry.trees) {
                tree.verboseThrowable()
            }
        }

        /**
         * Each tree gets a fresh copy of the argument array, so a change one tree makes to it
         * cannot reach the next.
         */
        @JvmStatic
        fun verbose(vararg args: Any?) {
            for (tree in TreeRegistry.trees) {
                val copy = args.copyOf()
                tree.verbose(*copy)
            }
        }

        @JvmStatic
        fun debugThrowable() {
            for (tree in TreeRegistry.trees) {
                tree.debugThrowable()
            }
        }

        @JvmStatic
        fun debug(vararg args: Any?) {
            for (tree in TreeRegistry.trees) {
                val copy = args.copyOf()
                tree.debug(*copy)
            }
        }

        @JvmStatic
        fun info(vararg args: Any?) {
            for (tree in TreeRegistry.trees) {
                val copy = args.copyOf()
                tree.info(*copy)
            }
        }

        @JvmStatic
        fun warn(vararg args: Any?) {
            for (tree in TreeRegistry.trees) {
                val copy = args.copyOf()
                tree.warn(*copy)
            }
        }

        @JvmStatic
        fun error(vararg args: Any?) {
            for (tree in TreeRegistry.trees) {
                val copy = args.copyOf()
                tree.error(*copy)
            }
        }

        /**
         * An exception from one tree ends the loop, so the trees after it miss that message.
         */
        @JvmStatic
        fun assertion(vararg args: Any?) {
            for (tree in TreeRegistry.trees) {
                val copy = args.copyOf()
                tree.assertion(*copy)
            }
        }
    }
}
