/*
 * One class serves several unrelated roles. The constructor that runs picks the role and records
 * it in type, and every role reuses the same payload, store and isAdded fields with its own
 * meaning. Type 0 is the context-wide singleton that watches connectivity, and type 1 holds a
 * Handler. Type 3 is an attribute layer whose payload is another TrackingRegistry holding a key
 * table, type 4 supplies a Glide registry through get(), and type 5 tracks Clearable requests in a
 * weak set and a strong set. putValue links two instances: a type-3 layer writes into its own
 * store and, when its parent's isAdded is true, copies non-null values into the parent's store.
 * Each method casts payload and store to the layout of one role, so calling it on an instance of
 * another role fails with ClassCastException.
 */
package app.tracking

import Z.SystemServiceProvider
import V.ConnectivityMonitor
import Y3.AttributeBuilder
import a.ExtraModules
import com.bumptech.glide.b_2
import p0.Clearable
import r4.Pair
import s1.RegistryBuilder
import s4.MapUtils
import t0.Supplier

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.util.Log

import androidx.tracing.Trace

import java.util.ArrayList
import java.util.Collections
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.WeakHashMap

/**
 * Implements Supplier<Any> for the type-4 role. get() casts payload to b_2 and store to ArrayList,
 * and only the three-argument constructor stores those types.
 */
class TrackingRegistry : Supplier<Any> {

    // SINGLETON
    companion object {

        /**
         * Volatile makes a write to instance visible to threads that read it outside the lock in
         * getInstance. The unlocked first check therefore sees either null or the constructed
         * object, with the fields its constructor set.
         */
        @Volatile
        var instance: TrackingRegistry? = null

        /**
         * Lazily creates the type-0 registry with double-checked locking. Later calls with any
         * Context return that same object, so the Context given on those calls is not used.
         */
        @JvmStatic
        fun getInstance(context: Context): TrackingRegistry {
            // Unlocked fast path: once instance is set, callers skip the synchronized block
            // entirely.
            if (instance == null) {
                synchronized(TrackingRegistry::class.java) {
                    // Checked again under the class lock because another thread may have created
                    // the instance between the first check and taking the lock. Without this
                    // check, two registries and two connectivity monitors could be built.
                    if (instance == null) {
                        // The application context is passed, so the long-lived singleton keeps no
                        // reference to an Activity or other short-lived context given by the
                        // caller.
                        instance = TrackingRegistry(context.applicationContext)
                    }
                }
            }
            // !! is needed because instance is a mutable nullable property, which Kotlin will not
            // smart-cast after the null checks.
            return instance!!
        }
    }

    /**
     * Type-1 role: it only stores the Handler in payload. store stays null, and none of the
     * methods below read this layout.
     */
    constructor(handler: Handler) {
        type = 1
        isAdded = false
        payload = handler
    }

    /**
     * Role code fixed by the constructor: 0 connectivity, 1 handler, 3 attribute layer, 4 Glide
     * registry supplier, 5 request tracker, or whatever int was given to constructor(i) for the
     * key table. Only toString reads it.
     */
    val type: Int

    /**
     * Its meaning depends on the role. It is the re-entrancy guard in get(), the
     * callback-registered marker in register(), and the isPaused value printed for type 5. On a
     * key table it is the switch that a child layer's putValue checks before copying values.
     */
    var isAdded: Boolean = false
    /**
     * Role-specific main object. It is assigned once in every constructor, which is why it can be
     * a val while store stays a var.
     */
    val payload: Any?
    var store: Any? = null

    /** AnalyticsTracker's name for isAdded on its data layer (type 3): true while the layer is being reset. */
    var active: Boolean
        get() = isAdded
        set(value) { isAdded = value }

    /**
     * Type-0 role, built through getInstance. store starts as an empty HashSet, and nothing in
     * this class adds to it, so register() does nothing until that set gains an element.
     */
    constructor(context: Context) {
        type = 0
        isAdded = false
        store = HashSet<Any>()
        val ContextHolder = com.lansano.otpublishers.headless.Internal.Helper.d(context, 9)
        // register() later expects the monitor's connectivityManagerSupplier to be a
        // SystemServiceProvider whose get() returns a ConnectivityManager. Any other type there
        // makes its casts fail.
        val preferenceLayoutResId = SystemServiceProvider(ContextHolder)
        // The listener receives this registry, giving it a reference back to the object that owns
        // the monitor.
        val bitmapPreFiller = ConnectivityListener(this)
        // register() reaches both the supplier and the network callback only through this monitor,
        // and its cast of payload assumes the value set here.
        payload = ConnectivityMonitor(preferenceLayoutResId, bitmapPreFiller)
    }

    /**
     * Type-4 role: payload keeps the b_2 object and store keeps the list. These are the two
     * arguments get() hands to RegistryBuilder.u, and isAdded starts false so the first get() is
     * allowed.
     */
    constructor(context: b_2, runnable: ArrayList<*>, activity: ExtraModules) {
        type = 4
        payload = context
        // get() casts this back to ArrayList, so the list passed in must be that class or a
        // subclass.
        store = runnable
    }

    /**
     * Type-3 attribute layer. The parent must be a key-table registry built by constructor(i) with
     * i other than 5, because putValue reads its payload as a Map and its store as a
     * LinkedHashMap.
     */
    constructor(context: TrackingRegistry) {
        type = 3
        // The parent reference is stored, not a copy of it. putValue reads and writes the parent's
        // own payload and store, so every layer sharing one parent writes into the same map.
        payload = context
        // LinkedHashMap iterates keys in the order they were first put, so "ad", put directly
        // below with a null value and persistent false, comes first. Each value pairs an attribute
        // value with its persistent flag.
        store = LinkedHashMap<String, Pair<Any?, Boolean>>()

        (store as LinkedHashMap<String, Pair<Any?, Boolean>>)["ad"] = Pair<Any?, Boolean>(
            null,
            false
        )
        // From here every key goes through AttributeBuilder.B with the same null and false
        // arguments as the direct "ad" entry. The cast to Pair<Any, Boolean> differs from the
        // field's Pair<Any?, Boolean> only in nullability. Generic arguments are erased at
        // runtime, so the cast checks only that store is a LinkedHashMap.
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "ad_breakcount"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "ad_client"
        )
        // ad_id, like every ad key here, has a pair in the key table (video.id is not it, ad.id
        // is). A non-null putValue on it therefore reaches the parent's store when the parent is
        // switched on.
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "ad_id"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "ad_podcount"
        )
        // ad_position is the one ad key with two sources in the key table, ad.type and
        // adbreak.name. A single putValue on it writes the same value under both keys in the
        // parent's store.
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "ad_position"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "ad_sequence"
        )
        // Of the app keys, only app_name has a table pair, with cd.app_name. Values put under the
        // others stay in this layer's store and are never copied to the parent.
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "app_adsenseid"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "app_adwordsid"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "app_autologin"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "app_brandname"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "app_broadcastername"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "app_companyname"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "app_cookiepreference"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "app_formatcountry"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "app_loginprovider"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "app_membershipstatus"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "app_name"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "app_platform"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "app_pushnotifications"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "app_version"
        )
        // The call_, campaign_ and content_ keys have no pair in the key table. putValue on any of
        // them finds no matching entry and changes only this layer's store.
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "call_noninteractionhit"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "call_type"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "campaign_content"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "campaign_id"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "campaign_keyword"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "campaign_medium"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "campaign_name"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "campaign_source"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "content_category"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "content_datecreated"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "content_dateexpires"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "content_datemodified"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "content_datepublished"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "content_id"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "content_language"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "content_name"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "content_tags"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "content_type"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "carrier"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "carrier_iso"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "connection_type"
        )
        // Among the device keys, only device_orientation is paired, with cd.device_orientation.
        // The carrier, carrier_iso and connection_type keys above are not paired at all.
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "device"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "device_architecture"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "device_battery_percent"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "device_brandname"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "device_browser"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "device_browser_version"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "device_category"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "device_cputype"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "device_ischarging"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "device_language"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "device_locationlatitude"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "device_locationlongitude"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "device_orientation"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "device_os"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "device_os_version"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "device_resolution"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "device_viewportheight"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "device_viewportwidth"
        )
        // The embed_, event_, link_id, exception_ and experiment_ keys are absent from the key
        // table, so their values exist only in this layer.
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "embed_hostname"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "embed_pathname"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "embed_url"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "event_action"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "event_category"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "event_label"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "event_page_section"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "event_value"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "link_id"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "exception_description"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "exception_fatal"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "exception_name"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "exception_reason"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "exception_totalcrashcount"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "exception_trace"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "experiment_id"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "experiment_name"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "experiment_variant"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "experiment_variant_name"
        )
        // None of the lifecycle keys is paired in the key table. Their values are kept here with
        // their persistent flags and are not copied anywhere by putValue.
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "lifecycle_dayofweek_local"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "lifecycle_dayssincelastwake"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "lifecycle_dayssincelaunch"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "lifecycle_dayssinceupdate"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "lifecycle_firstlaunchdate"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "lifecycle_firstlaunchdate_MMDDYYYY"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "lifecycle_hourofday_local"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "lifecycle_isfirstlaunch"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "lifecycle_isfirstlaunchupdate"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "lifecycle_isfirstwakemonth"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "lifecycle_isfirstwaketoday"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "lifecycle_lastlaunchdate"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "lifecycle_lastsleepdate"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "lifecycle_lastwakedate"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "lifecycle_launchcount"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "lifecycle_priorsecondsawake"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "lifecycle_secondsawake"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "lifecycle_sleepcount"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "lifecycle_totallaunchcount"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "lifecycle_totalsecondsawake"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "lifecycle_totalsleepcount"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "lifecycle_totalwakecount"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "lifecycle_type"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "lifecycle_updatelaunchdate"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "lifecycle_wakecount"
        )
        // Media is the most heavily paired group. datecreated, datemodified, datepublished,
        // duration, genre, id, program_episodenumber, program_name, program_season, quality,
        // thumbnail and type all appear in the key table. bitrate, drmtype, name, offset, the
        // playback and playtime keys, presenter, program_weekday and videotype do not.
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "media_bitrate"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "media_datecreated"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "media_datemodified"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "media_datepublished"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "media_drmtype"
        )
        // media_duration is paired with video.length. ad_duration, which the table pairs with
        // ad.length, has no entry in this list, but putValue("ad_duration", ...) still works and
        // adds that key to this store on first use.
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "media_duration"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "media_genre"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "media_id"
        )
        // media_name has no table pair. video.title is paired with media_program_name instead, so
        // a title put under this key is not copied to the parent.
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "media_name"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "media_offset"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "media_playbackpercentage"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "media_playbackrate"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "media_playtime"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "media_playtimepercentage"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "media_presenter"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "media_program_episodenumber"
        )
        // media_program_name is the attribute the table pairs with video.title, so the value put
        // here is what the parent's store holds under that key.
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "media_program_name"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "media_program_season"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "media_program_weekday"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "media_quality"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "media_thumbnail"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "media_type"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "media_videotype"
        )
        // The nb_ keys, ns_site and nb_idfa have no pair in the key table. The identifier paired
        // with cd.sko_idfa is profile_maid, further down.
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "nb_01"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "nb_02"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "nb_12"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "nb_25"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "nb_27"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "nb_28"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "ns_site"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "nb_idfa"
        )
        // The page_ keys, referring_url and screen_title are unpaired too.
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "page_category"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "page_host"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "page_id"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "page_path"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "page_title"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "page_url"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "referring_url"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "screen_title"
        )
        // Most player keys are paired. autoplay, casting (with cd.player_airplayactive), embedurl,
        // fullscreen, height, name, source, type, version and width each have one source, and
        // channel has three. channelid, id and state have none.
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "player_autoplay"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "player_casting"
        )
        // player_channel is paired with three table keys: video.channel_name, syndication_channel
        // and cd.sko_pub. One putValue here with a non-null value writes the same value under all
        // three in the parent's store.
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "player_channel"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "player_channelid"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "player_embedurl"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "player_fullscreen"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "player_height"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "player_id"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "player_name"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "player_source"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "player_state"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "player_type"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "player_version"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "player_width"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "profile_adobeid"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "profile_cmpeu"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "profile_cmploc"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "profile_gigyaid"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "profile_id"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "profile_leanplumid"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "profile_loginstatus"
        )
        // profile_maid is paired with cd.sko_idfa, so an identifier put here is copied under that
        // key while the parent table is switched on.
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "profile_maid"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "profile_tnuuid"
        )
        // The promotion_, search_ and social_ keys have no table pair.
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "promotion_action"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "promotion_creative"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "promotion_id"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "promotion_name"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "promotion_position"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "search_keyword"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "search_results"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "social_action"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "social_network"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "social_target"
        )
        // The timestamp and timing keys are likewise local to this layer.
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "timestamp"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "timestamp_local"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "timestamp_offset"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "timestamp_unix"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "timing_contentloadtime"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "timing_dnstime"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "timing_dominteractivetime"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "timing_pagedownload"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "timing_pageloadtime"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "timing_redirectreponsetime"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "timing_serverresponsetime"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "timing_tcpconnecttime"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "timing_usercategory"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "timing_userlabel"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "timing_usertime"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "timing_uservariablename"
        )
        // None of the remaining six keys is in the key table, so their values never reach the
        // parent's store through putValue.
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "___tnconsented_vendors_v2"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "___tnconsented_purposes_v2"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "_fw_gdpr_consented_providers"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "_fw_gdpr_consent"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "_fw_gdpr"
        )
        AttributeBuilder.B(
            null,
            false,
            store as LinkedHashMap<String, Pair<Any, Boolean>>,
            "talpa_consent"
        )
    }

    // Type 5 tracks requests in a weak set plus a pending set; any other type holds the attribute key mapping table
    constructor(i: Int) {
        // type records the argument as given. A key table built with 2 reports type 2, and
        // toString prints the plain form for it.
        type = i
        when (i) {
            5 -> {
                // Weak set: an entry here does not keep its Clearable alive. A request that
                // nothing else references can vanish from this set, and from numRequests, without
                // unregister being called.
                payload = Collections.newSetFromMap<Any>(WeakHashMap<Any, Boolean>())

                // Strong set: entries here stay until unregister removes them. unregister checks
                // both sets, so a target in either one is cleared.
                store = HashSet<Any>()
            }
            else -> {
                // Key table, read as a Map by a child layer's putValue. Each value is compared
                // with an attribute name, and each matching key receives the value in this
                // object's store. Some values repeat, such as ad_position (twice) and
                // player_channel (three times), so one attribute can fan out to several keys.
                // debug_logging is paired with itself.
                payload = MapUtils.W(
                    arrayOf(
                        Pair("video.title", "media_program_name"),
                        Pair("video.id", "media_id"),
                        Pair("cd.media_quality", "media_quality"),
                        Pair("cd.media_thumbnail", "media_thumbnail"),
                        Pair("cd.media_datemodified", "media_datemodified"),
                        Pair("cd.media_datepublished", "media_datepublished"),
                        Pair("cd.media_dateexpires", "c_media_dateexpires"),
                        Pair("cd.media_ispartof", "media_ispartof"),
                        Pair("cd.media_durationtype", "c_media_duration_type"),
                        Pair("ad.id", "ad_id"),
                        Pair("ad.type", "ad_position"),
                        Pair("adbreak.name", "ad_position"),
                        Pair("cd.ad_client", "ad_client"),
                        Pair("cd.ad_podcount", "ad_podcount"),
                        Pair("ad.position", "ad_sequence"),
                        Pair("video.is_ad", "ad"),
                        Pair("cd.player_version", "player_version"),
                        Pair("cd.player_type", "player_type"),
                        Pair("cd.player_source", "player_source"),
                        Pair("cd.player_autoplay", "player_autoplay"),
                        Pair("cd.player_embedurl", "player_embedurl"),
                        Pair("cd.player_airplayactive", "player_casting"),
                        Pair("cd.device_orientation", "device_orientation"),
                        Pair("cd.profile_gigyauid", "profile_gigyaid"),
                        Pair("cd.app_name", "app_name"),
                        Pair("cd.player_fullscreen", "player_fullscreen"),
                        Pair("cd.media_datecreated", "media_datecreated"),
                        Pair("cd.sko_gen", "c_sko_gen"),
                        Pair("cd.sko_dt", "c_sko_dt"),
                        Pair("cd.sko_pr", "c_sko_pr"),
                        Pair("cd.sko_prid", "c_sko_prid"),
                        Pair("cd.sko_stid", "c_sko_stid"),
                        Pair("cd.sko_t", "c_sko_t"),
                        Pair("cd.sko_ty", "c_sko_ty"),
                        Pair("video.length", "media_duration"),
                        Pair("meta_data.episode", "media_program_episodenumber"),
                        Pair("meta_data.season", "media_program_season"),
                        Pair("video.channel_name", "player_channel"),
                        Pair("syndication_channel", "player_channel"),
                        Pair("cd.sko_pub", "player_channel"),
                        Pair("adbreak.position", "ad_breakcount"),
                        Pair("ad.length", "ad_duration"),
                        Pair("video.current_playhead", "c_player_position"),
                        Pair("video.player_name", "player_name"),
                        Pair("video.stream_type", "c_media_playbacktype"),
                        Pair("debug_logging", "debug_logging"),
                        Pair("cd.sko_idfa", "profile_maid"),
                        Pair("cd.media_type", "media_type"),
                        Pair("cd.player_height", "player_height"),
                        Pair("cd.player_width", "player_width"),
                        Pair("cd.tealium_profile_name", "ut.profile"),
                        Pair("cd.media_owner", "c_media_owner"),
                        Pair("cd.sbs_videotype", "sbs_videotype"),
                        Pair("cd.tealium_visitor_id", "tealium_visitor_id"),
                        Pair("meta_data.genre", "media_genre")
                    )
                )
                // Outgoing store: it starts empty and is filled only by a child layer's putValue,
                // keyed by table keys. A key appears once its attribute first gets a non-null
                // value while isAdded is true, and later writes overwrite it.
                store = LinkedHashMap<Any, Any>()
            }
        }
    }

    // Builds the Glide registry and rejects re-entrant initialization
    override fun get(): Any {
        // isAdded is true only while a build is running. A call that reaches get() on this same
        // object during RegistryBuilder.u therefore lands here and throws instead of recursing.
        if (isAdded) {
            throw IllegalStateException("Recursive Registry initialization! In your AppGlideModule and LibraryGlideModules, Make sure you're using the provided Registry rather calling glide.getRegistry()!")
        }
        // The trace section opens only after the guard passes and closes in finally, so begin and
        // end stay paired on every path, including a throw from the builder.
        Trace.beginSection("Glide registry")
        isAdded = true
        try {
            // The casts assume the type-4 constructor. Each call invokes RegistryBuilder.u again,
            // and this method keeps no copy of the result.
            return RegistryBuilder.u(payload as b_2, store as ArrayList<*>)
        } finally {
            // Reset in finally, so a failed build leaves the flag false and a later get() can try
            // again instead of hitting the recursion error.
            isAdded = false
            Trace.endSection()
        }
    }

    // Registers the default network callback once, while the set is not empty
    fun register() {
        // Both guards must hold. isAdded false means no callback has been registered yet, so
        // repeated calls do not register twice. With an empty store set, the call returns without
        // touching the ConnectivityManager.
        if (!isAdded && !(store as HashSet<*>).isEmpty()) {
            val monitor = payload as ConnectivityMonitor
            val connectivityManagerSupplier = monitor.connectivityManagerSupplier as SystemServiceProvider
            // activeNetwork is null when the device has no default network, which seeds
            // isConnected as false.
            val activeNetwork: Network? = (connectivityManagerSupplier.get() as ConnectivityManager).activeNetwork
            var registered = false
            // isConnected is set before registering, so the monitor holds a current value even if
            // registration fails or before the first callback arrives.
            monitor.isConnected = activeNetwork != null
            // registerDefaultNetworkCallback can throw a RuntimeException, such as a
            // SecurityException. The catch stops that from propagating out of register().
            try {
                (connectivityManagerSupplier.get() as ConnectivityManager).registerDefaultNetworkCallback(monitor.networkCallback as DefaultNetworkCallback)
                registered = true
            } catch (e: RuntimeException) {
                // The warning is written only when the ConnectivityMonitor tag is loggable at the
                // level passed here. The failure is otherwise silent.
                if (Log.isLoggable("ConnectivityMonitor", 5)) {
                    Log.w("ConnectivityMonitor", "Failed to register callback", e)
                }
            }
            // isAdded becomes true only after a successful registration. After a failure it stays
            // false, so the next register() call tries again.
            isAdded = registered
        }
    }

    // Stores the value; if the parent table is enabled, copies it to every source key mapped to this attribute
    fun putValue(attr: String, persistent: Boolean, value: Any?) {
        (store as LinkedHashMap<String, Pair<Any?, Boolean>>)[attr] = Pair<Any?, Boolean>(
            value,
            persistent
        )
        // The layer's own entry above is replaced on every call, before any check, so the layer
        // always holds the latest value and persistent flag for attr, null included. The parent
        // lookup that follows needs payload to be a key-table registry.
        val parent = payload as TrackingRegistry

        // Nothing is copied when the parent's isAdded is false or the value is null. In either
        // case the parent's store keeps what it held for those keys, so putting null does not
        // clear earlier copies.
        if (parent.isAdded && value != null) {
            // Collects the matching keys first. For example, with attr "ad_position" the entries
            // for ad.type and adbreak.name match, so both keys land here and both receive the
            // value below.
            val temp_btreemap = LinkedHashMap<Any?, Any?>()
            for ((k, v) in parent.payload as Map<*, *>) {
                // Equality with attr is the only test. An attribute with no table pair, such as
                // event_action, collects nothing, and the parent's store is left unchanged.
                if (v == attr) {
                    temp_btreemap[k] = v
                }
            }
            // Only the keys are used. Each is written into the parent's store with the bare value,
            // without the persistent flag, overwriting any earlier copy.
            for ((k) in temp_btreemap) {
                (parent.store as LinkedHashMap<Any?, Any?>)[k] = value
            }
        }
    }

    /**
     * Type-5 operation: removes a Clearable from both tracking sets and clears it only if it was
     * present in at least one. A target in neither set is left uncleared, and false is returned.
     */
    fun unregister(target: Clearable?): Boolean {
        if (target == null) {
            // If we're already null, we're effectively cleared.
            return true
        }
        // Both removals run on every call. The weak-set result is saved first, and the strong-set
        // removal sits on the left of ||, so short-circuiting never skips either one.
        val isOwned: Boolean = (payload as MutableSet<Any?>).remove(target)
        val isTracked: Boolean = (store as HashSet<Any?>).remove(target) || isOwned
        // clear() runs only for a tracked target. For example, a request held only in the strong
        // set gives isOwned false and isTracked true, so it is cleared and true is returned.
        if (isTracked) {
            target.clear()
        }
        return isTracked
    }

    /**
     * For type 5, appends the weak set's size and isAdded as isPaused. Requests held only in the
     * strong set are not counted, and the size can fall as weak entries are garbage collected. Any
     * other type prints the default Object form.
     */
    override fun toString(): String {
        return if (this.type == 5) {
            (super.toString() +
                    "{numRequests=" + (payload as Set<*>).size +
                    ", isPaused=" + isAdded + "}")
        } else super.toString()

    }
}
