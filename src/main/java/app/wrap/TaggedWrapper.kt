/*
 * Wraps one untyped value and implements many unrelated callback, adapter and factory interfaces,
 * each of which casts that value to the type it needs. The secondary constructors pair a value
 * with a kind, and loader building switches on that kind, so a wrapper only works for the roles
 * its value fits. Some paths hand work to other threads: the shared digest buffer is guarded by
 * its own lock, and store updates and disclosure handling run on an executor or a new thread. The
 * file also locates a cache directory and names and writes files into it, and the companion builds
 * a JSON string.
 */
package app.wrap

import android.content.ContentResolver
import android.content.Context
import android.content.res.AssetFileDescriptor
import android.content.res.AssetManager
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import app.activation.ActivationState
import app.analytics.BundleEventListener
import app.api.ApiCall
import app.api.ApiCallAdapter
import app.api.ApiCallback
import app.api.CallResponse
import app.api.QueuedCall
import app.api.ResponseFuture
import app.carousel.LayoutChangeListener
import app.castmenu.ControllerRegistry
import app.caststate.CastStatus
import app.clock.JobClock
import app.controls.CastController
import app.dispatch2.ActionHandler
import app.eventfilter.EventFilters
import app.eventlog.AnalyticsEventLogger
import app.interceptor.CacheInterceptorCall
import app.interceptor.StoreTask
import app.jobqueue.JobQueue
import app.jobs.JobLog
import app.jobs.JobQueueManager
import app.jobs.JobRuntime
import onetrust.sdk.core.ConsentSdkHelper
import app.json.JsonReadable
import app.json.TokenKind
import app.json.ValueAdapter
import app.loader.AssetFetcherSource
import app.loader.DataLoader
import app.loader.LoaderFactory
import app.loader.LoaderRegistry
import app.loader.ResourceModelLoader
import app.loader.UriDataLoader
import app.loader.UriFetcherSource
import app.media.GetHomeHeaderPromotionQuery
import app.menu.PlayerConfig
import app.operation.OperationCallback
import app.operation.OperationFailure
import app.options.DigestUpdater
import app.pager.CompositeViewTransformer
import app.pool.IdleConnectionPool
import app.publish.KeyPublishTask
import app.ready.ReadyListener
import app.request.FetchPhase
import app.setup.SdkInitializer
import app.setup.SdkLauncher
import app.source.ContextSource
import app.tasks.TaskQueueRunner
import app.transform.ViewTransformer
import com.bumptech.glide.load.data.DataFetcher
import com.gtomato.android.ui.manager.CarouselLayoutManager
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.ref.WeakReference
import java.lang.reflect.Type
import java.nio.Buffer
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.HashMap
import java.util.HashSet
import java.util.Random
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds a single [value] whose role is chosen by [kind]; each method casts [value] to the type it works on.
 */
class TaggedWrapper(@JvmField var value: Any?, @JvmField val kind: Int) :
    ValueAdapter,
    OperationCallback,
    ApiCallback,
    ApiCallAdapter,
    LoaderFactory,
    AssetFetcherSource,
    UriFetcherSource,
    DigestUpdater,
    ViewTransformer,
    BundleEventListener,
    LayoutChangeListener {

    /**
     * The context is held through a WeakReference with kind 18, so this wrapper does not keep the
     * context reachable by itself.
     */
    constructor(context: Context) : this(WeakReference(context), 18)

    /**
     * Stores the manager with kind 22; the Random and HashSet built here are not kept.
     */
    constructor(value: JobQueueManager) : this(value, 22) {
        Random()
        HashSet<Any>()
    }

    /**
     * Starts with a null value and then fills it by kind; kind 16 leaves it null, and any kind
     * without a branch gets an empty HashMap.
     */
    constructor(kind: Int) : this(null, kind) {
        when (kind) {
            10 -> this.value = com.lansano.otpublishers.headless.UI.UIProperty.b_2()
            // Eight bytes is exactly one Long, which updateDigest writes into this buffer.
            15 -> this.value = ByteBuffer.allocate(8)
            16 -> {}
            21 -> this.value = IdleConnectionPool(TaskQueueRunner.shared, TimeUnit.MINUTES)

            else -> this.value = HashMap<Any, Any>()
        }
    }

    /**
     * Arrays go to the wrapped reader's list reader, and any other non-object token goes to the
     * reader passed in as the argument. An object is read through the wrapped reader after
     * prepare(false), and the token is checked again afterwards, so a null found then is consumed
     * and returned as null.
     */
    override fun streamEventType(reader: BriefJsonReader): Any? {
        val source = value as BriefJsonReader
        return if ((source.jsonReader as JsonReadable).peek() == TokenKind.BEGIN_ARRAY) {
            source.readList()
        } else {
            val jsonReader = source.jsonReader as JsonReadable
            if (jsonReader.peek() == TokenKind.BEGIN_OBJECT) {
                source.prepare(false)
                if (jsonReader.peek() == TokenKind.NULL) {
                    jsonReader.nextNull()
                    null
                } else {
                    jsonReader.beginObject()
                    // endObject runs only after readMap has returned, so the closing brace is
                    // consumed after the map's entries.
                    source.readMap().also { jsonReader.endObject() }
                }
            } else {
                reader.readValue()
            }
        }
    }

    override fun onDisclosureSuccess(call: ApiCall, response: CallResponse) {
        OTLogger.b(4, "TV Vendor", "IAB Vendor Disclosure API Success")
        // The response is handed to a task on a newly started thread, so this callback returns
        // without waiting for it.
        val disclosureThread = Thread(androidx.work.impl.background.greedy.a_2(6, this, response))
        disclosureThread.start()
    }

    /**
     * Feeds the key and then the eight bytes of the Long into the digest, using the one buffer
     * held by this wrapper.
     */
    override fun updateDigest(key: ByteArray, data: Any?, messageDigest: MessageDigest) {
        messageDigest.update(key)
        // The buffer is shared, so the position reset and the write are done under its lock.
        // Without the reset to 0, a second call would write past the eight bytes and overflow.
        synchronized(value as ByteBuffer) {
            ((value as ByteBuffer) as Buffer).position(0)
            messageDigest.update((value as ByteBuffer).putLong(data as Long).array())
        }
    }

    override fun transformView(view: View, position: Float) {
        (value as CompositeViewTransformer).transformView(view, position)
    }

    /**
     * The store task is submitted to the executor before the phase is forwarded, so the forwarding
     * does not wait for the store work.
     */
    override fun schedule(phase: FetchPhase) {
        val call = value as CacheInterceptorCall
        val store = call.store
        (store.executor as ThreadPoolExecutor).execute(StoreTask(store, call.request, 1))
        call.callback.schedule(phase)
    }

    override fun writeSlug(writer: ConsentSdkHelper) {
        val slug = (value as GetHomeHeaderPromotionQuery).slug
        // An absent slug writes no field at all rather than a null.
        if (slug.isPresent) {
            writer.writeString("slug", slug.value as String)
        }
    }

    override fun getType(): Type {
        return value as Type
    }

    override fun createDataFetcher(uri: Uri): DataFetcher<*> {
        return com.bumptech.glide.load.data.n_2(1, uri, (value as ContentResolver))
    }

    /**
     * The future is returned right away and is completed later through the handler that was
     * enqueued with the call.
     */
    override fun createSingle(call: QueuedCall): Any {
        val subject = ResponseFuture(call)
        call.enqueue(ActionHandler(subject, 7))
        return subject
    }

    override fun emitEvent(action: ActivationState) {
        // Once the store is disposed, nothing is stored and the callback receives neither the
        // event nor completion.
        if ((value as CacheInterceptorCall).store.disposed) {
            return
        }
        val call = value as CacheInterceptorCall
        val store = call.store
        val request = call.request
        val executor = store.executor as ThreadPoolExecutor
        try {
            // Keys written for the response and keys rolled back for the request are merged into
            // one set, so a key in both is published once.
            val writtenKeys = store.storeResponse(action, request)
            val rolledBackKeys = store.rollback(request)
            val changedKeys = HashSet<Any?>()
            changedKeys.addAll(rolledBackKeys)
            changedKeys.addAll(writtenKeys)
            executor.execute(KeyPublishTask(store, changedKeys))
        } catch (e: Exception) {
            // On failure a store task is queued for the request and the exception is rethrown, so
            // the callback below is not told about the event or completion.
            executor.execute(StoreTask(store, request, 1))
            throw e
        }
        (value as CacheInterceptorCall).callback.emitEvent(action)
        (value as CacheInterceptorCall).callback.onCompleted()
    }

    override fun forwardEvent(failure: OperationFailure) {
        (value as CacheInterceptorCall).callback.forwardEvent(failure)
    }

    /**
     * Kind 12 uses the wrapped AssetManager with this wrapper as the fetcher source. Kind 13 uses
     * the wrapped Resources and a registry loader from Uri to AssetFileDescriptor. Every other
     * kind gets a UriDataLoader backed by this wrapper.
     */
    override fun buildLoader(multiFactory: LoaderRegistry): DataLoader {
        return when (kind) {
            12 -> ResourceModelLoader((value as AssetManager), this)
            13 -> {
                val uriLoader = multiFactory.build(
                    Uri::class.java,
                    AssetFileDescriptor::class.java
                )
                ResourceModelLoader((value as Resources), uriLoader)
            }
            else -> UriDataLoader(this)
        }
    }

    override fun onLayoutChanged(oldManager: CarouselLayoutManager) {

    }

    override fun onDisclosureFailed(call: ApiCall, error: Throwable) {
        OTLogger.b(6, "TV Vendor", "IAB Vendor Disclosure API Failed :  " + error.message)
    }

    override fun createAssetFetcher(assetManager: AssetManager, assetPath: String): DataFetcher<*> {
        return com.bumptech.glide.load.data.k_2(assetManager, assetPath, 1)
    }

    override fun onCompleted(){
    }

    override fun logAutoEvent(logBundle: Bundle) {
        val eventLogger = value as AnalyticsEventLogger
        val origin = "clx"

        // Returns without logging if the fixed origin or the fixed event name is on a restricted
        // list.
        if (EventFilters.restrictedOrigins.contains(origin)) return
        if (EventFilters.restrictedEvents.contains("_ae")) return

        // the event is only logged when the bundle holds none of the restricted params
        val eventHasRestrictedParams =
            EventFilters.restrictedParams.any { logBundle.containsKey(it as String) }
        if (!eventHasRestrictedParams) {
            // The flag is added to the caller's bundle itself, just before it is logged.
            logBundle.putLong("_r", 1L)

            eventLogger.analytics.logEvent(
                origin,
                "_ae",
                logBundle
            )
        }
    }

    /**
     * Blocks the calling thread until the latch opens, then gives the listener the current
     * context. On API 30 and above the launcher is also started with that context. With no latch,
     * or no listener, nothing happens.
     */
    fun awaitInitialization() {
        val initializer = value as SdkInitializer
        try {
            val readyLatch = initializer.readyLatch
            if (readyLatch != null) {
                readyLatch.await()
                val listener: ReadyListener? = initializer.listener
                if (listener != null){
                    listener.onReady((initializer.contextSource as ContextSource).current())
                    if (Build.VERSION.SDK_INT >= 30){
                        SdkLauncher.start((initializer.contextSource as ContextSource).current())
                    }
                }
            }

        } catch (e: InterruptedException) {
                // An interrupted wait only prints the trace, and the listener is not called.
                e.printStackTrace()
        }

    }

    /**
     * With no casting controller registered, a new LiveData fixed at DISCONNECTED is returned on
     * each call, tied to no controller.
     */
    fun getCastingStatusLiveData(): MutableLiveData<CastStatus>{
        val controller = (value as ControllerRegistry).controllers[PlayerConfig.CASTING_MENU] as CastController?
        return if(controller != null){
            controller.castState
        } else{
            MutableLiveData(CastStatus.DISCONNECTED)
        }
    }

    fun getCastingTitleLiveData(): MutableLiveData<String>{
        val controller = (value as ControllerRegistry).controllers[PlayerConfig.CASTING_MENU] as CastController?
        return if(controller != null){
            controller.castSession
        } else{
            // Each call without a controller creates a new LiveData holding an empty title.
            MutableLiveData("")
        }
    }

    fun getNetworkCacheDir(): File{
        val cacheHelper = value as com.lansano.otpublishers.headless.Internal.Helper.d
        val networkRequestDir = File(cacheHelper.b.cacheDir, "lottie_network_cache")
        // A regular file at this path would stop mkdirs from creating the directory, so it is
        // deleted first.
        if (networkRequestDir.isFile) {
            networkRequestDir.delete()
        }
        if (!networkRequestDir.exists()) {
            networkRequestDir.mkdirs()
        }
        return networkRequestDir
    }

     fun scheduleQueuedJobs() {
        JobRuntime.instance().clock as JobClock
        val allJobs = JobQueue.instance().allRequests(null, false, true)
        // Requests whose start offset is under 60000 ms count as already submitted. With a cap of
        // 5, three such requests leave room for 2. If one running job is unfinished, the room
        // logged and used below is 1.
        val currentSubmitted = allJobs.count { request -> request.params.startMs < 60000L }
        val MAX_SUBMITTED_JOBS = 5
        val possibleJobsCount = MAX_SUBMITTED_JOBS - currentSubmitted
        val runningJobs = JobQueue.instance().runningJobs
        val activeSet = synchronized(runningJobs) {
            runningJobs.allJobs(null)
        }
        val activeJobs = activeSet.count { job -> !job.isFinished() }

        JobLog.debug("c", String.format("queueRoomFreed called, there's room for %d requests.",
            possibleJobsCount.minus(activeJobs)
        ))
        if( possibleJobsCount - activeJobs > 0) {
            var numberScheduledJobs = 0
            for (request in JobQueue.instance().allRequests(null, false, true)) {
                    val pendingTime =  request.params.startMs
                    // Only requests with a start offset strictly between 60000 and 1800000 ms are
                    // rescheduled. Each one gets a window starting at 10000 ms and ending no
                    // earlier than 60000 ms.
                    if (60000L < pendingTime && pendingTime < 1800000L) {
                        val builder = request.edit()
                        builder.setExecutionWindow(
                            10000L,
                            Math.max(request.params.endMs, 60000L)
                        )
                        builder.build().schedule()
                        numberScheduledJobs++
                    }
                // The count is checked after every request, so the loop stops as soon as the free
                // room has been used.
                if(numberScheduledJobs == possibleJobsCount - activeJobs){
                    break
                }
            }
            JobLog.debug(
                "d",
                String.format(
                    "Job scheduled started %d requests.",
                    numberScheduledJobs
                )
            )
        }
    }

    /**
     * Writes the stream contents to a temporary file in the network cache directory.
     */
    @Throws(IOException::class)
    fun writeCacheFile(fileName: String, input: InputStream, requestType: EventSource): File {
        // The temporary extension is used here, so the file written is the temp variant of the
        // cache name.
        val imageFileName = buildCacheFileName(fileName, requestType, true)
        val temporaryImage = File(getNetworkCacheDir(), imageFileName)
        try {
            val outputStream: OutputStream = FileOutputStream(temporaryImage)
            try {
                val buffer = ByteArray(1024)
                var bytesRead: Int
                // Copies in 1024-byte chunks until read returns -1.
                while (input.read(buffer).also { bytesRead = it } != -1) {
                    outputStream.write(buffer, 0, bytesRead)
                }
                outputStream.flush()
            } finally {
                // The nested finally blocks close the output and then the input even when the copy
                // throws. This method therefore always closes the caller's stream.
                outputStream.close()
            }
        } finally {
            input.close()
        }
        return temporaryImage
    }

    companion object {
        @JvmStatic
        fun buildPlayJson(file: String?, params: JSONObject): String {
            // relatedFile is added only for a non-null file, and onclick is always set to play. A
            // JSONException is printed, and the string of the object as it stands is still
            // returned.
            try {
                if (file != null) {
                    params.put("relatedFile", file)
                }
                params.put("onclick", "play")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return params.toString()
        }

        /**
         * Builds the cache file name from [name] without its non-word characters, followed by the
         * temporary or final extension of [requestType].
         */
        @JvmStatic
        fun buildCacheFileName(name: String, requestType: EventSource, isTemp: Boolean): String {
            val filetype = if (isTemp) requestType.tempExtension()
            else requestType.extension

            // Every run of non-word characters is removed, so a name such as "my-anim.v2" becomes
            // "myanimv2" before the prefix and extension are added.
            return "lottie_cache_${name.replace(Regex("\\W+"), "")}$filetype"
        }
    }

}
