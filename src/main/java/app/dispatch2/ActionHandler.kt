/*
 * Packs many unrelated callbacks, factories, readers and helpers into one class. The constructor
 * picks an integer kind and a single target object, and each method casts target to the type it
 * needs. Where one interface method serves several kinds, it branches on kind. Every method
 * assumes the matching constructor was used, because a target of another type fails at the cast.
 * The stream methods share one InputStream target, the call callbacks share one RealCall target,
 * and registerHandler swaps target at run time.
 */
package app.dispatch2

import app.analytics.EventLogger
import app.auth.BreadcrumbHandler
import app.auth.ConnectivityListener
import app.auth.DialogShowListener
import app.auth.LogWriteTask
import app.breadcrumbs.BreadcrumbSource
import app.call.QueryRefetcher
import app.call.RealCall
import app.call.RefetchCallback
import app.callback.CallCallback
import app.callback.CallStatus
import app.cmp.CmpFlags
import app.common.OptionalValue
import app.common.Source
import app.config.ConfigValues
import app.datalayer.DataStore
import app.datalayer.Expiration
import app.datalayer.PromotionCollection
import app.datalayer.StoredItem
import app.datalayer.ValueType
import app.di.Factory
import app.errors.CallException
import app.errors.HttpException
import app.errors.NetworkException
import app.errors.ParseException
import app.events.EventRouter
import app.files.FileStore
import app.http.Call
import app.http.CallResponse
import app.http.Callback
import app.http.Converter
import app.http.ResponseFuture
import app.imageheader.ByteReader
import app.imageheader.EndOfStreamException
import app.inject.Provider
import app.interceptor.FetchSource
import app.interceptor.InterceptorCallback
import app.json.InputFieldWriter
import app.json.JsonWriter
import app.loader.AssetFetcherFactory
import app.loader.AssetLoader
import app.loader.LoaderFactory
import app.loader.ModelLoader
import app.loader.MultiLoaderFactory
import app.loader.UriFetcherFactory
import app.loader.UriLoader
import app.loader.cache.CacheModelLoader
import app.marshal.InputMarshaller
import app.media.QueryVariables
import app.media.type.ClientType
import app.model.OperationName
import app.model.OperationResponse
import app.model.ScalarTypeAdapters
import app.module.ContextModule
import app.net.ResponseBody
import app.playback.PlaybackSession
import app.player.PlayerAdapter
import app.reactive.TextEmitter
import app.response.InterceptorResponse
import app.settings.AppSettings
import app.textwatch.TextChangeWatcher
import app.textwatch.WatcherDisposable
import app.util.Preconditions
import app.wrap.PCTemplateBuilder

import android.content.ContentResolver
import android.content.Context
import android.content.res.AssetManager
import android.net.Uri
import android.os.BaseBundle
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.widget.TextView

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.cmp.ui.tv.fragments.A_2
import com.lansano.otpublishers.headless.cmp.ui.tv.fragments.v

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.util.Arrays
import java.util.Collections
import java.util.Optional
import java.util.concurrent.atomic.AtomicInteger
import java.util.regex.Matcher

import org.json.JSONException
import org.json.JSONObject

class ActionHandler : InterceptorCallback, Callback, Converter, InputMarshaller, LoaderFactory,
    AssetFetcherFactory, UriFetcherFactory, ByteReader, BreadcrumbSource, EventLogger, Factory,
    SuccessContinuation<Any?, Any?>, Source, ContentProgressProvider {

    // Selects which of the behaviours below this instance provides.
    @JvmField
    val kind: Int

    /**
     * The one object all behaviours work on. Constructors set it, and registerHandler overwrites
     * it later.
     */
    @JvmField
    var target: Any? = null

    /**
     * Leaves target null until a later call such as registerHandler assigns it.
     */
    constructor(kind: Int, marker: Boolean) {
        this.kind = kind
    }

    /**
     * The caller must pass a target of the type that the kind's methods cast to, for example a
     * ResponseFuture for kind 7 or a RealCall for the call callbacks.
     */
    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    constructor(eventRouter: EventRouter) {
        this.kind = 19
        this.target = eventRouter
    }

    /**
     * Wraps the store in the collection named "visitors", which saveVisitorId writes into.
     */
    constructor(store: DataStore) {
        this.kind = 21
        this.target = PromotionCollection(store, "visitors", false, null, null)
    }

    /**
     * Kind 11 keeps a preferences object whose name depends on the CMP flag as read at
     * construction, so flipping the flag later does not change this instance. Any other kind keeps
     * the application meta-data bundle instead.
     */
    constructor(context: Context, kind: Int) {
        this.kind = kind
        when (kind) {
            11 -> {
                this.target = if (CmpFlags.cmpEnabled)
                    com.lansano.otpublishers.headless.Internal.Preferences.c(
                        context, ".OT_CMP_DEFAULT_USER"
                    )
                else
                    com.lansano.otpublishers.headless.Internal.Preferences.c(
                        context, "OTT_DEFAULT_USER"
                    )
            }
            else -> {
                val metaData: Bundle? = context.packageManager.getApplicationInfo(
                    context.packageName,
                    android.content.pm.PackageManager.GET_META_DATA
                ).metaData
                // An app with no meta-data gets an empty bundle, so sessionsEnabled can always
                // cast to Bundle and simply answers null.
                this.target = metaData ?: Bundle.EMPTY
            }
        }
    }

    /**
     * Kind 16 gets a map and kind 18 a PCTemplateBuilder(12), which build hands to
     * CacheModelLoader. Every other kind gets an empty set.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            16 -> this.target = HashMap<Any?, Any?>()
            18 -> this.target = PCTemplateBuilder(12)
            else -> this.target = HashSet<Any?>()
        }
    }

    /**
     * Only names the settings file under the store's root directory. Nothing is created here, and
     * readCachedSettings reads the file later.
     */
    constructor(fileStore: FileStore) {
        this.kind = 28
        this.target = File(fileStore.rootDir as File?, "com.crashlytics.settings.json")
    }

    /**
     * Kind 1 keeps the writer that writeValue casts target to.
     */
    constructor(writer: JsonWriter?, scalarTypeAdapters: ScalarTypeAdapters) {
        this.kind = 1
        this.target = writer
    }

    constructor(matcher: Matcher?, input: String) {
        this.kind = 4
        this.target = matcher
    }

    companion object {
        /**
         * Volatile makes a write to this shared slot visible to other threads without locking.
         */
        @JvmField
        @Volatile
        var instance: ActionHandler? = null

        /**
         * Copies every bundle entry into a "parameters" object next to "name". A bundle holding
         * count=3 with name "tap" gives name "tap" and parameters {"count":3}. A null name puts
         * null, which org.json treats as removing the key, so "name" is left out.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun serializeEvent(bundle: Bundle, name: String?): String {
            val event = JSONObject()
            val parameters = JSONObject()
            for (key in bundle.keySet()) {
                parameters.put(key, bundle.get(key))
            }
            event.put("name", name)
            event.put("parameters", parameters)
            return event.toString()
        }
    }

    @Throws(IOException::class)
    override fun readUInt16(): Int {
        // Big-endian: the first byte read becomes the high byte. Kotlin evaluates the left operand
        // first, so bytes 0x12 then 0x34 give 0x1234, which is 4660.
        return (readUInt8().toInt() shl 8) or readUInt8().toInt()
    }

    override fun onResponse(call: Call, response: CallResponse?) {
        // Kind 7 completes the pending future with the response. Every other kind logs success and
        // hands the response and the v target to a background task.
        when (kind) {
            7 -> (target as ResponseFuture).complete(response)
            else -> {
                OTLogger.b(4, "TV Vendor", "IAB Vendor Disclosure API Success")
                val task = androidx.work.impl.background.greedy.a_2(7, response, target as v)
                // The follow-up runs on a new thread, so this callback returns without waiting for
                // it.
                Thread(task).start()
            }
        }
    }

    /**
     * Replaces whatever target held before. From then on logEvent forwards events to this handler.
     */
    override fun registerHandler(handler: BreadcrumbHandler?) {
        this.target = handler
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null)
        }
    }

    /**
     * Wrapping in Optional turns a null result from the delegate converter into an empty Optional
     * instead of null.
     */
    override fun convert(value: Any?): Any? {
        val body = value as ResponseBody?
        return Optional.ofNullable((target as Converter).convert(body))
    }

    @Throws(IOException::class)
    override fun read(buffer: ByteArray, byteCount: Int): Int {
        var total = 0
        var read = 0
        // Keeps reading because one InputStream.read may return fewer bytes than asked. With
        // byteCount 10, chunks of 6 and then end of stream return 6.
        while (total < byteCount) {
            read = (target as InputStream).read(buffer, total, byteCount - total)
            if (read == -1) {
                break
            }
            total += read
        }
        // Only an end of stream before any byte is an error. A partial read returns its count, and
        // byteCount 0 returns 0 without touching the stream.
        if (total == 0 && read == -1) {
            throw EndOfStreamException()
        }
        return total
    }

    /**
     * Sends the failure to the CallCallback method matching the exception type: HTTP, parse,
     * network or general. With no callback it returns without notifying anyone.
     */
    override fun onFailure(exception: CallException) {
        val call = target as RealCall
        val callback = call.takeCallback()
        if (!callback.isPresent()) {
            // The message for a missing callback is built but not logged.
            val args = arrayOf<Any?>(call.operation.name().name())
            Arrays.copyOf(args, 1)
            return
        }
        if (exception is HttpException) {
            val listener = callback.get() as CallCallback
            listener.onHttpError(exception)
            val rawResponse = exception.rawResponse
            // The raw response is closed only after onHttpError returns, so the listener can still
            // read it.
            rawResponse?.close()
        } else if (exception is ParseException) {
            (callback.get() as CallCallback).onParseError(exception)
        } else if (exception is NetworkException) {
            (callback.get() as CallCallback).onNetworkError(exception)
        } else {
            (callback.get() as CallCallback).onFailure(exception)
        }
    }

    /**
     * The slug is always written. The client is written only when marked defined, and then as null
     * if its value is null.
     */
    override fun marshal(writer: InputFieldWriter) {
        val variables = target as QueryVariables
        writer.writeString("slug", variables.slug)
        val client = variables.client
        if (client.defined) {
            val type = client.value as ClientType?
            writer.writeString("client", type?.rawValue)
        }
    }

    @Throws(IOException::class)
    override fun readUInt8(): Short {
        val read = (target as InputStream).read()
        // Converts end of stream into EndOfStreamException, so readUInt16 can never combine a -1
        // into its result.
        if (read == -1) {
            throw EndOfStreamException()
        }
        return read.toShort()
    }

    override fun get(): Any? {
        when (kind) {
            // Kind 9 provides the package name of the module's context and rejects null with the
            // dependency-injection style message.
            9 -> {
                val packageName: String? = ((target as ContextModule).context as Context).packageName
                if (packageName == null) {
                    throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
                }
                return packageName
            }
            else -> {
                // Every other kind delegates to the target. A null target throws
                // IllegalStateException.
                val provider: Provider? = target as Factory?
                if (provider == null) {
                    throw IllegalStateException()
                }
                return provider.get()
            }
        }
    }

    /**
     * Progress is reported only once a player exists and knows its duration. Position 5000 with
     * duration 30000 gives an update, while duration 0 gives VIDEO_TIME_NOT_READY.
     */
    override fun getContentProgress(): VideoProgressUpdate {
        val player = (target as PlaybackSession).player as PlayerAdapter?
        if (player != null && player.getDurationMs() > 0L) {
            return VideoProgressUpdate(player.getPositionMs(), player.getDurationMs())
        }
        return VideoProgressUpdate.VIDEO_TIME_NOT_READY
    }

    /**
     * Builds a fetcher over the ContentResolver held in target for the given Uri.
     */
    override fun buildFetcher(uri: Uri): com.bumptech.glide.load.data.e {
        return com.bumptech.glide.load.data.a_2(target as ContentResolver, uri, 1)
    }

    /**
     * Before a handler is registered, target is null and events are dropped silently.
     */
    override fun logEvent(params: Bundle, name: String?) {
        val handler = target as BreadcrumbHandler?
        if (handler != null) {
            try {
                // The "$A$:" prefix is put in front of the serialized JSON before it goes into the
                // breadcrumb log.
                val event = "\$A\$:" + serializeEvent(params, name)
                val logger = handler.logger
                // The timestamp is milliseconds since the logger's start time. The write is
                // submitted to the logger's worker instead of running on the caller's thread.
                val elapsed = System.currentTimeMillis() - logger.startTime
                logger.tasks.worker.submit(LogWriteTask(logger, elapsed, event, 0))
            } catch (e: JSONException) {
                // A serialization failure only logs a warning, and that event is lost.
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null)
            }
        }
    }

    override fun onResponse(response: InterceptorResponse) {
        val call = target as RealCall
        // Uses activeCallback. If none is present, it logs the operation name and returns without
        // delivering the parsed response.
        val callback = call.activeCallback()
        if (!callback.isPresent()) {
            val args = arrayOf<Any?>(call.operation.name().name())
            com.lansano.otpublishers.headless.Internal.Helper.f.C0(
                "onResponse for operation: %s. No callback present.", args
            )
            return
        }
        (callback.get() as CallCallback).onResponse(
            (response.parsedResponse as OptionalValue).get() as OperationResponse?
        )
    }

    /**
     * Hands the fetch source to the active callback through a PCTemplateBuilder. With no callback
     * present, nothing happens.
     */
    override fun onFetch(source: FetchSource) {
        (target as RealCall).activeCallback().ifPresent(PCTemplateBuilder(source))
    }

    /**
     * Kinds 15 and 17 pass this instance, which implements the asset and Uri fetcher factories, to
     * their loaders. Kind 15 also needs an AssetManager target.
     */
    override fun build(factory: MultiLoaderFactory): ModelLoader {
        return when (kind) {
            15 -> AssetLoader(target as AssetManager, this)
            17 -> UriLoader(this)
            else -> CacheModelLoader(target as PCTemplateBuilder)
        }
    }

    /**
     * "OPT_IN" stores 1 and "OPT_OUT" stores 0. Any other string, including a different case such
     * as "opt_in", stores -1.
     */
    fun saveAgeGateConsent(status: String) {
        val isOptIn = status == "OPT_IN"
        val preferences = target as com.lansano.otpublishers.headless.Internal.Preferences.c
        if (isOptIn) {
            preferences.b().edit().putInt("OT_AGE_GATE_USER_CONSENT_STATUS", 1).apply()
        } else if (status == "OPT_OUT") {
            preferences.b().edit().putInt("OT_AGE_GATE_USER_CONSENT_STATUS", 0).apply()
        } else {
            preferences.b().edit().putInt("OT_AGE_GATE_USER_CONSENT_STATUS", -1).apply()
        }
        // Logs the value read back from preferences. Because apply is asynchronous, this read
        // relies on the in-memory preferences.
        OTLogger.b(
            3, "AgeGateConsentHandler",
            "Saving Age Gate Consent :" + preferences.b().getInt("OT_AGE_GATE_USER_CONSENT_STATUS", -1)
        )
    }

    /**
     * Kind 7 fails the pending future with the throwable. Other kinds only log the message.
     */
    override fun onFailure(call: Call, t: Throwable) {
        when (kind) {
            7 -> (target as ResponseFuture).completeExceptionally(t)
            else -> OTLogger.b(6, "TV Vendor", "IAB Vendor Disclosure API Failed :  " + t.message)
        }
    }

    /**
     * Builds a fetcher for the given path inside the supplied AssetManager. Target is not used.
     */
    override fun buildFetcher(assets: AssetManager, path: String): com.bumptech.glide.load.data.e {
        return com.bumptech.glide.load.data.k_2(assets, path, 0)
    }

    /**
     * The callback is taken before any refetching, and the COMPLETED status is sent only after the
     * refetch calls are enqueued.
     */
    override fun onCompleted() {
        val callback = (target as RealCall).takeCallback()
        if ((target as RealCall).refetcher.isPresent()) {
            val refetcher = (target as RealCall).refetcher.get() as QueryRefetcher
            // The atomic flag lets a refetcher run at most once. A second completion reaching the
            // same refetcher throws "Already Executed".
            if (!refetcher.executed.compareAndSet(false, true)) {
                throw IllegalStateException("Already Executed")
            }
            try {
                for (name in refetcher.queryNames as List<OperationName>) {
                    val watchers = refetcher.queryManager.activeWatchers as HashMap<Any?, Any?>
                    Preconditions.checkNotNull(name, "operationName == null")
                    // Copies the watcher set while holding the map's lock, so later iteration does
                    // not race with changes to the shared map.
                    val set: Set<Any?> = synchronized(watchers) {
                        val current = watchers.get(name) as Set<Any?>?
                        if (current != null) HashSet(current) else Collections.emptySet()
                    }
                    val iterator = set.iterator()
                    if (!iterator.hasNext()) {
                        continue
                    }
                    if (iterator.next() == null) {
                        throw NullPointerException()
                    }
                    throw ClassCastException()
                }
            } catch (e: Exception) {
                // Any failure while walking the watchers is only logged. The refetch calls below
                // are still enqueued.
                com.lansano.otpublishers.headless.Internal.Helper.f.F0(
                    "Failed to re-fetch query watcher", arrayOfNulls<Any>(0)
                )
            }
            val calls = refetcher.calls as ArrayList<RealCall>
            // One counter, starting at the number of calls, is shared by every RefetchCallback so
            // they can track how many remain.
            val remaining = AtomicInteger(calls.size)
            for (call in calls) {
                call.enqueue(RefetchCallback(refetcher, remaining, call))
            }
        }
        // Without a callback it logs and returns, but only after the refetches have already been
        // started.
        if (!callback.isPresent()) {
            val call = target as RealCall
            val args = arrayOf<Any?>(call.operation.name().name())
            com.lansano.otpublishers.headless.Internal.Helper.f.C0(
                "onCompleted for operation: %s. No callback present.", args
            )
            return
        }
        val listener = callback.get() as CallCallback
        listener.onStatusEvent(CallStatus.COMPLETED)
    }

    fun subscribe(value: Any?) {
        val emitter = value as TextEmitter
        // The thread check runs before the TextView is touched, so calls from a background thread
        // fail early.
        if (Looper.getMainLooper() !== Looper.myLooper()) {
            throw IllegalStateException("Must be called from the main thread. Was: " + Thread.currentThread())
        }
        val watcher = TextChangeWatcher(emitter)
        val textView = target as TextView
        // The watcher and its disposable are registered before the current text is emitted. The
        // subscriber gets the present text first and then each change.
        textView.addTextChangedListener(watcher)
        val disposable = WatcherDisposable(this, watcher)
        emitter.disposables.add(disposable)
        emitter.onNext(textView.text)
    }

    fun getInt(key: String, defaultValue: Int): Int {
        val value = (target as ConfigValues).values.get(key)
        // Only values stored as Int count. A Long or a String such as "5" under the key returns
        // defaultValue.
        return if (value is Int) value else defaultValue
    }

    /**
     * Tri-state result: null when the meta-data lacks the key, otherwise the stored boolean.
     */
    fun sessionsEnabled(): Boolean? {
        val metaData: BaseBundle = target as Bundle
        return if (metaData.containsKey("firebase_sessions_enabled"))
            metaData.getBoolean("firebase_sessions_enabled")
        else
            null
    }

    fun readCachedSettings(): JSONObject? {
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Checking for cached settings...", null)
        }
        var settings: JSONObject? = null
        var stream: FileInputStream? = null
        try {
            // Returns null when the file is missing. Read or parse failures are logged and also
            // return null.
            val file = target as File
            if (file.exists()) {
                stream = FileInputStream(file)
                settings = JSONObject(DialogShowListener.streamToString(stream))
            } else if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                Log.v("FirebaseCrashlytics", "Settings file does not exist.", null)
            }
        } catch (e: Exception) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e)
        } finally {
            // Runs on every path, including when no stream was opened and stream is still null.
            DialogShowListener.closeOrLog(stream, "Error while closing settings cache file.")
        }
        return settings
    }

    @Throws(IOException::class)
    override fun skip(total: Long): Long {
        // A negative request skips nothing and returns 0.
        if (total < 0L) {
            return 0L
        }
        var remaining = total
        while (remaining > 0L) {
            val stream = target as InputStream
            val skipped = stream.skip(remaining)
            if (skipped > 0L) {
                remaining -= skipped
                continue
            }
            // When InputStream.skip makes no progress, one byte is read instead, so end of stream
            // can be told apart from a stalled skip.
            if (stream.read() == -1) {
                break
            }
            remaining -= 1L
        }
        // Reports how many bytes were actually skipped. Asking for 100 with only 40 left returns
        // 40.
        return total - remaining
    }

    fun saveVisitorId(key: String, visitorId: String) {
        // Stored as a string item with default expiration in the "visitors" collection.
        val item = StoredItem(key, visitorId, Expiration.DEFAULT, null, ValueType.STRING)
        (target as PromotionCollection).save(item)
    }

    override fun then(result: Any?): Task<Any?> {
        val task: Task<Any?>
        // Null settings only log a warning. No reports are sent, and an already finished task is
        // returned.
        if ((result as AppSettings?) == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null)
            task = Tasks.forResult<Any?>(null)
        } else {
            val owner = target as A_2
            // Marks the controller ready before sending cached reports with the current settings
            // value, then completes its result source.
            ConnectivityListener.markReady(owner.c_3 as ConnectivityListener)
            val controller = owner.c_3 as ConnectivityListener
            controller.reporter.send(null, controller.settings.value)
            controller.resultSource.trySetResult(null)
            task = Tasks.forResult<Any?>(null)
        }
        return task
    }

    fun writeValue(value: String?) {
        val writer = target as JsonWriter
        // A null string is written as a JSON null instead of a string value.
        if (value == null) {
            writer.nullValue()
        } else {
            writer.value(value)
        }
    }
}
