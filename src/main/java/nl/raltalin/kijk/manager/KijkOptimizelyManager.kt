/*
 * Wraps a feature-flag client behind typed getters for section toggles and a channel limit. The
 * constructor builds the client manager with a logger, datafile handler, event handler and user
 * profile service, then binds a datafile service and registers for process lifecycle events.
 * Binding installs a listener that stores the client in optimizelyClient and calls onReady on the
 * weakly held callback. Until that happens, every getter returns its default. Each ON_RESUME of
 * the process runs the binding again, but a service connection is only created while the handler
 * has none.
 */
package nl.raltalin.kijk.manager

import android.content.Context
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.optimizely.ab.android.datafile_handler.DatafileService
import java.lang.ref.WeakReference
import nl.raltalin.kijk.listener.OptimizelyCallback

class KijkOptimizelyManager(val context: Context) : LifecycleObserver{
    private val OPTIMIZELY_PROJECT_KEY = "YOUR_OPTIMIZELY_SDK_KEY"
    private val FEATURE_KEY = "key"
    private val BRANDS_SECTION_TOGGLE = "KIJK_APP_BRANDS_SECTION_TOGGLE"
    private val MISSED_OUT_SECTION_TOGGLE = "KIJK_APP_MISSED_OUT_SECTION_TOGGLE"
    private val LIVE_PROGRAMS_SECTION_TOGGLES = "KIJK_APP_LIVE_PROGRAMS_SECTION_TOGGLE"
    private val CUSTOM_CHANNEL_LIMIT_TOGGLE = "KIJK_APP_CUSTOM_CHANNEL_LIMIT"


    val optimizelyManager: k.o.a.d.c.e
    /**
     * Stays null until the listener set in bindDatafileService receives a client; every getter
     * checks it first.
     */
    var optimizelyClient: k.o.a.d.c.a? = null
    /**
     * Held weakly, so a callback that has already been garbage collected is skipped silently when
     * the client arrives.
     */
    var callbackRef: WeakReference<OptimizelyCallback>? = null

    /**
     * A fixed literal, so the same user id is passed for every feature and variable lookup.
     */
    val userId = "android_id"

    /**
     * Returned by customChannelLimit whenever the limit toggle is not reported as enabled.
     */
    var defaultChannelLimit = 30

    init {
        // Tries the first logger factory; any Exception or Error from it falls back to the other
        // constructor, which records the cause before the logger is used.
        val logger: s.c.b = try {
            s.c.c.a("com.optimizely.ab.android.sdk.OptimizelyManager")
        } catch (e: Exception) {
            k.o.a.d.c.b("com.optimizely.ab.android.sdk.OptimizelyManager").apply {
                this.error("Unable to generate logger from class.", e)
            }
        } catch (e: Error) {
            k.o.a.d.c.b("com.optimizely.ab.android.sdk.OptimizelyManager").apply {
                this.error("Unable to generate logger from class.", e)
            }
        }
        var datafileHandler = k.o.a.d.a.j_2()
        var optlyDatafileConfig = k.o.a.d.d.e(null, OPTIMIZELY_PROJECT_KEY)
        var event_handler = k.o.a.d.e.a.a(optlyDatafileConfig.a(), context)
        var interval: Long = -1

        val userProfileService = k.o.a.d.b.a(context)


        // Only a positive interval below 60 is raised to 60; the -1 set above stays as it is and
        // is passed on to the constructor.
        if (interval > 0 && interval < 60) {
            logger.a("Minimum datafile polling interval is 60 seconds. Defaulting to 60 seconds.")
            interval = 60
        }
        optimizelyManager = k.o.a.d.c.e(
            null,
            OPTIMIZELY_PROJECT_KEY,
            null,
            logger,
            interval,
            datafileHandler,
            null,
            -1,
            userProfileService,
            event_handler
        )
        // Runs before the lifecycle observer is registered, so the first binding attempt does not
        // wait for a resume event.
        bindDatafileService()


        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

    }
    
    /**
     * Returns the variable's string for userId once a client is present and its a() check passes;
     * a missing client, a failed check (which is logged) or a null result all yield an empty
     * string.
     */
    fun getStringVariable(variable: String, feature: String) : String {
        var value : String? = ""
        optimizelyClient?.let {
            if(it.a()) {
                value = it.b.getFeatureVariableString(feature, variable, userId)
            } else {
                it.a.a("Optimizely is not initialized, could not get feature {} variable {} string for user {}", feature, variable, userId)
                value = null
            }
            value?.let {
                return it
            }
        }
        return ""
    }

    /**
     * Follows the same flow as getStringVariable; every fallback case returns 0, so a real zero
     * and a fallback look the same to callers.
     */
    fun getIntegerVariable(variable: String, feature: String) : Int {
        var value : Int? = 0
        optimizelyClient?.let {
            if(it.a()) {
                value = it.b.getFeatureVariableInteger(feature, variable, userId)
            } else {
                it.a.a("Optimizely is not initialized, could not get feature {} variable {} integer for user {}", feature, variable, userId)
                value = null
            }
            value?.let {
                return it
            }
        }
        return 0
    }

    /**
     * Follows the same flow as getStringVariable; every fallback case returns false.
     */
    fun getBooleanVariable(variable: String, feature: String) : Boolean {
        var value : Boolean? = false
        optimizelyClient?.let {
            if(it.a()) {
                value = it.b.getFeatureVariableBoolean(feature, variable, userId)
            } else {
                it.a.a("Optimizely is not initialized, could not get feature {} variable {} boolean for user {}", feature, variable, userId)
                value = null
            }
            value?.let {
                return it
            }
        }
        return false
    }

    /**
     * Without a client, or when its a() check fails (logged through b), the feature is reported as
     * disabled.
     */
    fun isFeatureEnabled(feature: String) : Boolean {
        var enabled : Boolean? = false
        optimizelyClient?.let {
            if(it.a()) {
                enabled = it.b.isFeatureEnabled(feature, userId)
            } else {
                it.a.b("Optimizely is not initialized, could not enable feature {} for user {}", feature, userId)
                enabled = false
            }
            enabled?.let {
                return it
            }
        }
        return false
    }

    val isBrandsSectionEnabled : Boolean get() { return isFeatureEnabled(BRANDS_SECTION_TOGGLE) }

    val isLiveProgramsSectionEnabled : Boolean get() { return isFeatureEnabled(LIVE_PROGRAMS_SECTION_TOGGLES) }

    val isMissedOutSectionEnabled : Boolean get() { return isFeatureEnabled(MISSED_OUT_SECTION_TOGGLE) }

    /**
     * With the toggle off, the default of 30 is returned; with it on, the "key" variable is read
     * and capped, so 150 becomes 100 while 45 stays 45, and an unreadable variable gives 0.
     */
    val customChannelLimit : Int get() {
        if (!isFeatureEnabled(CUSTOM_CHANNEL_LIMIT_TOGGLE)) {
            return defaultChannelLimit
        }

        var limit = getIntegerVariable(FEATURE_KEY, CUSTOM_CHANNEL_LIMIT_TOGGLE)

        if (limit > 100) {
            limit = 100
        }

        return limit
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun appInResumeState() {
        bindDatafileService()
    }

    fun bindDatafileService() {
        // Stores the client once it is initialized and notifies the registered callback
        optimizelyManager.l = object : k.o.a.d.c.f {
            override fun a(client: k.o.a.d.c.a) {
                optimizelyClient = client
                callbackRef?.get()?.onReady()
            }
        }

        // Both values are read back from the manager, so the connection reuses the config and
        // handler built in the constructor.
        var datafileHandler = optimizelyManager.b
        var optlyDatafileConfig = optimizelyManager.j
        var initializer = k.o.a.d.c.d(optimizelyManager, context, null)

        // This cast throws if the handler is of any other type.
        var manager: k.o.a.d.a.j_2 = datafileHandler as k.o.a.d.a.j_2
        val intent = Intent(context.applicationContext, DatafileService::class.java)
        // A stored connection means binding already happened, so later resumes only replace the
        // listener and skip bindService.
        if (manager.a == null) {
            val connection = k.o.a.d.a.h_2(
                optlyDatafileConfig,
                context.applicationContext,
                k.o.a.d.a.i_2(manager, initializer, context)
            )
            manager.a = connection
            // Binds through the application context, so the connection is not tied to any single
            // activity.
            context.applicationContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        }


    }



}
