/*
 * Keeps a process-wide registry of trackers keyed by namespace, with one of them as the default,
 * and runs the remote configuration cycle that updates them. Creating a tracker registers a
 * ServiceProvider under the registry lock and queues setupTracker on the single-thread executor.
 * That job refreshes the client id and SDK settings in the "Conviva" preferences, builds a
 * ConfigurationProvider, applies cached or default configuration, and then either fetches remote
 * configuration or schedules a timer for the next fetch. Fetch results update the trackers,
 * persist the fetch time and refresh interval, and restart the timer when the interval changes.
 * The registry map's monitor guards the providers, the default tracker and the configuration
 * state, and a separate lock guards the client id.
 */
package com.conviva.apptracker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.conviva.apptracker.configuration.Configuration;
import com.conviva.apptracker.configuration.ControlledIngestion;
import com.conviva.apptracker.configuration.RemoteConfiguration;
import com.conviva.apptracker.configuration.TrackerConfiguration;
import com.conviva.apptracker.controller.TrackerController;
import com.conviva.apptracker.internal.emitter.Executor;
import com.conviva.apptracker.internal.remoteconfiguration.ConfigurationBundle;
import com.conviva.apptracker.internal.remoteconfiguration.ConfigurationProvider;
import com.conviva.apptracker.internal.remoteconfiguration.ConfigurationState;
import com.conviva.apptracker.internal.remoteconfiguration.FetchedConfigurationBundle;
import com.conviva.apptracker.internal.tracker.Logger;
import com.conviva.apptracker.internal.tracker.ServiceProvider;
import com.conviva.apptracker.internal.tracker.Tracker;
import com.conviva.apptracker.internal.tracker.TrackerWebViewInterface;
import com.conviva.apptracker.internal.utils.ConvivaTimerManager;
import com.conviva.apptracker.internal.utils.ConvivaTimerTask;
import com.conviva.apptracker.internal.utils.DeviceInfoMonitor;
import com.conviva.apptracker.internal.utils.Util;
import com.conviva.apptracker.network.HttpMethod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/** Static methods for managing the trackers. */
public class ConvivaAppAnalytics {

    public static final String TAG = "ConvivaAppAnalytics";
    /**
     * Sampling settings from the latest applied configuration. It stays null until a configuration
     * is applied or getControlledIngestion fills in the sampling default, and cleanupTrackers
     * resets it to null.
     */
    private static ControlledIngestion controlledIngestion;

    /** Used to hold the instances of ServiceProvider. */
    @NonNull private static final Map<String, ServiceProvider> serviceProviderInstances =
            Collections.synchronizedMap(new HashMap<String, ServiceProvider>());

    /**
     * Provider whose tracker getTracker() returns. The first registered provider takes this slot
     * and keeps it until setTrackerAsDefault replaces it or a removal or cleanup clears it.
     * Removing the default does not promote another tracker.
     */
    @Nullable private static ServiceProvider defaultServiceProvider;
    /**
     * Regenerated on each fetchConvivaClientIdSchema call, so each new namespace's setup gives a
     * new value, which is stored in sdkConfig under "iId".
     */
    private static int instanceId;
    /**
     * Remote config refresh period in seconds, where 1800 is 30 minutes. Setup restores it from
     * preferences, and each fetched bundle with a different interval replaces it.
     */
    private static int cacheIntervalInSec = 1800;
    /**
     * The one scheduled refresh task. startRemoteConfigTimerTask stops any previous task before
     * replacing it, and null means no timer is running.
     */
    private static ConvivaTimerTask remoteConfigTimerTask = null;
    /**
     * Created in setup and dropped in cleanupTrackers. While it is null, every configuration load
     * path returns without doing anything.
     */
    @Nullable private static ConfigurationProvider configurationProvider;
    /**
     * Wall-clock milliseconds of the last accepted remote response. A value of 0 means none is
     * known, which forces a fetch and lets setup clear the cached configuration.
     */
    private static long lastFetchedRemoteConfigResponseTimestamp = 0;

    /**
     * In-memory copy of the persisted "clId". It is read and written only while holding
     * clientIdObj.
     */
    private static String clientId;
    private static final Object clientIdObj = new Object();
    /**
     * Counter behind getAppAnalyticsEventIndexClidBased. It starts at -1 so that the first call
     * after setup returns 0.
     */
    private static int eventIndexClidBased = -1;
    /**
     * Holds the custom tag map of each namespace until it is replaced or cleared.
     */
    private static final Map<String, Map<String, Object>> customTagsNamespaceHash =
            Collections.synchronizedMap(new HashMap<String, Map<String, Object>>());

    /**
     * True while a remote fetch is outstanding, so timer ticks, expiry checks and setup cannot
     * start overlapping fetches.
     */
    private static final AtomicBoolean isRemoteConfigFetchActive = new AtomicBoolean(false);

    /**
     * Creates a new tracker with the "default" (CAT) namespace. The created tracker becomes the
     * default tracker, returned from calls to {@link #getTracker()}, if no default tracker is set.
     *
     * @param context Android context
     * @param accountName your Conviva Account Name
     * @param applicationName your Conviva Application Name
     * @return a newly created tracker
     */
    @NonNull
    public static TrackerController createTracker(
            @NonNull final Context context,
            @NonNull final String accountName,
            @NonNull final String applicationName) {
        // Delegates with the fixed "CAT" namespace and a TrackerConfiguration built from the
        // application name alone.
        return createTrackerWithNamespace(
                context,
                "CAT",
                accountName,
                applicationName,
                new TrackerConfiguration(applicationName));
    }

    /**
     * Returns the tracker with the specified namespace.
     *
     * @param namespace which tracker to look for
     * @return retrieved tracker or null if it does not exist
     */
    @Nullable
    public static TrackerController getTracker(@NonNull final String namespace) {
        // The lookup holds the map's monitor so a concurrent create or remove cannot interleave.
        // An unknown namespace falls through to null.
        synchronized (serviceProviderInstances) {
            ServiceProvider serviceProvider = serviceProviderInstances.get(namespace);
            if (serviceProvider != null) {
                return serviceProvider.getTrackerController();
            }
        }

        return null;
    }

    /** Shuts down and removes all trackers. */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void removeAllTrackers() {
        // Providers are shut down while the registry lock is held. An exception from any shutdown
        // is logged, not rethrown.
        try {
            synchronized (serviceProviderInstances) {
                defaultServiceProvider = null;
                for (ServiceProvider serviceProvider : serviceProviderInstances.values()) {
                    serviceProvider.shutdown();
                }
                serviceProviderInstances.clear();
            }
        } catch (Exception e) {
            Logger.e(TAG, "Exception caught in removeAllTrackers : " + e.getLocalizedMessage());
        }
    }

    /**
     * Creates a new tracker with a custom namespace.
     *
     * <p>The tracker becomes the default tracker, returned from calls to {@link #getTracker()},
     * if no default tracker is set.
     *
     * @param context Android context
     * @param namespace the namespace of the tracker
     * @param accountName your Conviva Account Name
     * @param applicationName your Conviva Application Name
     * @return a newly created tracker
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @NonNull
    public static TrackerController createTracker(
            @NonNull final Context context,
            @NonNull final String namespace,
            @NonNull final String accountName,
            @NonNull final String applicationName) {
        return createTrackerWithNamespace(
                context, namespace, accountName, applicationName, new TrackerConfiguration(applicationName));
    }

    /**
     * Creates a new tracker with the given configurations.
     *
     * <p>The tracker becomes the default tracker, returned from calls to {@link #getTracker()},
     * if no default tracker is set.
     *
     * @param context Android context
     * @param accountName your Conviva Account Name
     * @param applicationName your Conviva Application Name
     * @param configurations configuration parameters for the tracker
     * @return a newly created tracker instance
     */
    @NonNull
    public static TrackerController createTracker(
            @NonNull final Context context,
            @NonNull final String accountName,
            @NonNull String applicationName,
            @NonNull final Configuration... configurations) {
        return createTrackerWithNamespace(
                context, "CAT", accountName, applicationName, configurations);
    }

    /**
     * Every public createTracker overload ends here, and this method passes through
     * createDefaultTracker to createTrackerInternal.
     */
    @NonNull
    private static TrackerController createTrackerWithNamespace(
            @NonNull final Context context,
            @NonNull final String namespace,
            @NonNull final String accountName,
            @NonNull final String applicationName,
            @NonNull final Configuration... configurations) {

        return createDefaultTracker(context, namespace, accountName, applicationName, configurations);
    }

    /**
     * Creates a new tracker with a custom namespace and the given configurations.
     *
     * <p>The tracker becomes the default tracker, returned from calls to {@link #getTracker()},
     * if no default tracker is set.
     *
     * @param context Android context
     * @param namespace the namespace of the tracker
     * @param accountName your Conviva Account Name
     * @param applicationName your Conviva Application Name
     * @param configurations configuration parameters for the tracker
     * @return a newly created tracker instance
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @NonNull
    public static TrackerController createTracker(
            @NonNull final Context context,
            @NonNull final String namespace,
            @NonNull final String accountName,
            @NonNull String applicationName,
            @NonNull final Configuration... configurations) {
        return createTrackerWithNamespace(
                context, namespace, accountName, applicationName, configurations);
    }

    /**
     * Returns the default tracker.
     *
     * @return the default tracker
     */
    @Nullable
    public static TrackerController getTracker() {
        // Reads the default under the registry lock. The result is null when no tracker was
        // created or after the default was removed or cleaned up.
        synchronized (serviceProviderInstances) {
            return (defaultServiceProvider == null) ? null : defaultServiceProvider.getTrackerController();
        }
    }

    /**
     * Returns the default tracker.
     *
     * @return the default tracker
     * @deprecated use {@link #getTracker()}.
     */
    @Deprecated
    @Nullable
    public static TrackerController getDefaultTracker() {
        synchronized (serviceProviderInstances) {
            return (defaultServiceProvider == null) ? null : defaultServiceProvider.getTrackerController();
        }
    }

    /**
     * Get the instanceId generated when the tracker is set up.
     *
     * @return the instanceId as an int
     */
    public static int getInstanceId() {
        return instanceId;
    }

    /**
     * Shuts down and unregisters the provider for the controller's namespace. It returns false
     * when the namespace is not registered or when the lookup or shutdown throws. If the removed
     * provider was the default, no tracker is default afterwards.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static boolean removeTracker(@NonNull TrackerController tracker) {
        synchronized (serviceProviderInstances) {
            try {
                String namespace = tracker.getNamespace();
                Logger.d(TAG, "Remove Tracker invoked for namespace = " + namespace);

                ServiceProvider serviceProvider = serviceProviderInstances.get(namespace);
                if (serviceProvider == null) {
                    return false;
                }
                serviceProvider.shutdown();
                serviceProviderInstances.remove(namespace);

                if (serviceProvider == defaultServiceProvider) {
                    defaultServiceProvider = null;
                }
            } catch (Exception e) {
                Logger.e(TAG, "Exception caught in removeTracker : " + e.getLocalizedMessage());
                return false;
            }

            return true;
        }
    }

    /** Get the namespaces of the registered trackers. */
    @NonNull
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static Set<String> getInstancedTrackerNamespaces() {
        // Returns the synchronized map's key-set view, not a copy, so it reflects later
        // registrations and removals.
        synchronized (serviceProviderInstances) {
            return serviceProviderInstances.keySet();
        }
    }

    /**
     * Only flips the flag read by isTrackingEnabled; this method does not stop or start any
     * tracker.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void setIsTrackingEnabled(boolean trackingEnabled) {
        isTrackingEnabled.set(trackingEnabled);
    }

    /**
     * Grants the ability to set the tracker with the corresponding namespace as the default
     * tracker.
     *
     * @param tracker the tracker to make the default one
     * @return false if no tracker is registered for its namespace
     */
    public static boolean setTrackerAsDefault(@NonNull TrackerController tracker) {
        // The controller is matched only through its namespace, so the call succeeds for any
        // controller whose namespace is currently registered.
        synchronized (serviceProviderInstances) {
            String namespace = tracker.getNamespace();
            ServiceProvider newDefaultServiceProvider = serviceProviderInstances.get(namespace);
            if (newDefaultServiceProvider == null) {
                return false;
            }

            defaultServiceProvider = newDefaultServiceProvider;
            return true;
        }
    }

    /** Shuts down the given service providers and clears the list. */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void removeAllTrackers(@Nullable ArrayList<ServiceProvider> trackers) {
        // cleanupTrackers calls this on a copy taken from the registry. The list is emptied after
        // each provider is shut down, and a null list is ignored.
        try {
            if (trackers != null) {
                for (ServiceProvider serviceProvider : trackers) {
                    serviceProvider.shutdown();
                }
                trackers.clear();
            }
        } catch (Exception e) {
            Logger.e(TAG, "Exception caught in removeAllTrackers : " + e.getLocalizedMessage());
        }
    }

    /**
     * Runs on each timer tick. isDeviceActive must read the per-tracker sent-event flags before
     * they are reset for the next interval. When the device is inactive, this tick's fetch is
     * skipped and the timer keeps running.
     */
    private static void onRemoteConfigTimerTick(@NonNull Context context) {
        if (isDeviceActive(context)) {
            resetIsEventSentInCurrentRefreshInterval();
            loadConfigFromServer(context);
        }
    }

    /**
     * Runs on the executor after cleanup has emptied the registry. Clearing the fetch flag and
     * dropping the provider stop configuration loading. Timers and executors are shut down only if
     * the registry is still empty, so a tracker created between cleanup and this task keeps them
     * running.
     */
    private static void cleanupTrackers(@NonNull ArrayList<ServiceProvider> trackers) {
        synchronized (serviceProviderInstances) {
            isRemoteConfigFetchActive.set(false);

            if (configurationProvider != null) {
                configurationProvider.cleanup();
                configurationProvider = null;
            }

            controlledIngestion = null;
            customTagsNamespaceHash.clear();

            removeAllTrackers(trackers);

            if (serviceProviderInstances.isEmpty()) {
                clearRemoteConfigTimerAndTask();
                ConvivaTimerManager.shutdown();
                Executor.shutdownScheduledThreadPoolExecutor();
                Executor.shutdownSingleThreadExecutor();
            }

            Logger.d(TAG, "Conviva Cleanup Completed");
        }
    }

    /**
     * Detaches every provider at once, so getTracker returns null immediately and a later
     * createTracker for the same namespace builds a fresh provider. The copied providers are then
     * handed to cleanupTrackers on the single-thread executor, which also runs setupTracker jobs.
     */
    public static void cleanup() {
        try {
            Logger.d(TAG, "Conviva Cleanup invoked");
            synchronized (serviceProviderInstances) {
                defaultServiceProvider = null;
                ArrayList<ServiceProvider> serviceProviders =
                        new ArrayList<>(serviceProviderInstances.values());

                serviceProviderInstances.clear();

                Executor.executeSingleThreadExecutor(
                        "Tracker Cleanup",
                        () -> cleanupTrackers(serviceProviders),
                        throwable -> logCleanupError(throwable));
            }
        } catch (Exception e) {
            Logger.e(TAG, "Exception in cleanup :: " + e.getLocalizedMessage());
        }
    }

    /**
     * Clears the cached configuration only when no remote response time was restored. That happens
     * on first run or after fetchConvivaClientIdSchema saw a new customer key or sensor version,
     * and it keeps a cache from those earlier settings from being applied.
     */
    private static void clearConfigFromCacheIfRequired(
            @NonNull final ConfigurationProvider configurationProvider, @NonNull Context context) {
        try {
            if (lastFetchedRemoteConfigResponseTimestamp == 0) {
                configurationProvider.clearConfigurationInCache(context);
            }
        } catch (Exception e) {
            Logger.e(TAG, "Exception in clearConfigFromCacheIfRequired :: " + e.getLocalizedMessage());
        }
    }

    /**
     * Stops the current refresh task and forgets it, so the next loadConfigFromServer callback
     * sees null and starts a new timer.
     */
    private static void clearRemoteConfigTimerAndTask() {
        ConvivaTimerManager.stopTimer(remoteConfigTimerTask);
        remoteConfigTimerTask = null;
        Logger.trackDiagnosticInfo(TAG, "Cancelling remote config timer");
    }

    @NonNull
    private static TrackerController createDefaultTracker(
            @NonNull final Context context,
            @NonNull final String namespace,
            @NonNull final String accountName,
            @NonNull final String applicationName,
            @NonNull final Configuration... configurations) {
        return createTrackerInternal(
                context, namespace, accountName, applicationName, configurations);
    }

    /**
     * Registers a provider only for a new namespace. An existing namespace gets its current
     * controller back, and the passed configurations are not applied.
     */
    @NonNull
    private static TrackerController createTrackerInternal(
            @NonNull Context context,
            @NonNull String namespace,
            @NonNull String accountName,
            @NonNull String applicationName,
            @NonNull Configuration... configurations) {

        synchronized (serviceProviderInstances) {
            ServiceProvider serviceProvider = serviceProviderInstances.get(namespace);
            if (serviceProvider == null) {
                Logger.d(TAG, "Tracker creation initiated with namespace =" + namespace);

                // The job is queued before the provider is built. setup synchronizes on the
                // registry map, which this method holds until it returns, so configuration is
                // applied only after the provider is registered.
                Executor.executeSingleThreadExecutor(
                        "createDefaultTracker",
                        () -> setupTracker(context, namespace, configurations, accountName, applicationName));

                serviceProvider =
                        new ServiceProvider(
                                context.getApplicationContext(),
                                namespace,
                                accountName,
                                applicationName,
                                Arrays.asList(configurations));
                // The new provider also becomes the default when no default is set.
                registerInstance(serviceProvider);
            } else {
                Logger.d(TAG, "Existing tracker with namespace =" + namespace);
            }

            return serviceProvider.getTrackerController();
        }
    }

    /**
     * Deletes the preferences file named "snowplow_session_vars_CAT" each time
     * fetchConvivaClientIdSchema completes.
     */
    private static void deleteLegacySharedPreferences(Context context) {
        SharedPreferences legacySharedPreferences =
                context.getSharedPreferences("snowplow_session_vars_CAT", 0);

        if (legacySharedPreferences != null) {
            context.deleteSharedPreferences("snowplow_session_vars_CAT");
        }
    }

    /**
     * Failure callback for the cleanup job. A null throwable still logs a message.
     */
    private static void logCleanupError(Throwable throwable) {
        if (throwable != null)
            Logger.e(
                    TAG,
                    "Exception in executeSingleThreadExecutor in cleanup :: "
                            + throwable.getLocalizedMessage());
        else Logger.e(TAG, "Exception in executeSingleThreadExecutor in cleanup ::");
    }

    private static void registerInstance(@NonNull ServiceProvider serviceProvider) {
        synchronized (serviceProviderInstances) {
            serviceProviderInstances.put(serviceProvider.getNamespace(), serviceProvider);

            if (defaultServiceProvider == null) {
                defaultServiceProvider = serviceProvider;
            }
        }
    }

    /**
     * Executor job queued by createTrackerInternal. fetchConvivaClientIdSchema must run first
     * because it restores lastFetchedRemoteConfigResponseTimestamp and cacheIntervalInSec, which
     * setup then uses to decide whether to clear the cache, fetch now or wait. Only the new
     * namespace's bundle is passed to the ConfigurationProvider.
     */
    private static void setupTracker(
            @NonNull final Context context,
            @NonNull final String namespace,
            @NonNull final Configuration[] configurations,
            @NonNull final String accountName,
            @NonNull final String applicationName) {
        fetchConvivaClientIdSchema(context, accountName);

        RemoteConfiguration remoteConfiguration =
                getRemoteConfigurationBasedOnBuildType(configurations);
        setup(
                context,
                remoteConfiguration,
                accountName,
                applicationName,
                Collections.singletonList(
                        new ConfigurationBundle(namespace, applicationName, configurations)));
    }

    /**
     * Rewrites the "sdkConfig" JSON in the "Conviva" preferences, keeping its existing keys, and
     * restores the stored timing state.
     */
    private static void fetchConvivaClientIdSchema(
            @NonNull final Context context, @NonNull String customerKey) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("Conviva", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Runs before sdkConfig is read. If it creates a client id, it writes "clId" with
            // apply, which updates the in-memory preferences immediately, so the read below
            // includes the id and the rewrite keeps it.
            getClientId(context);
            Map<String, Object> resultMap = new HashMap<String, Object>();
            if (sharedPreferences.contains("sdkConfig")) {
                String sdkConfig =
                        sharedPreferences.getString("sdkConfig", null); // Retrieve the stored JSON string
                if (sdkConfig != null) {
                    JSONObject obj = new JSONObject(sdkConfig);
                    resultMap = Util.jsonToMap(obj); // Convert the JSON object to a Map<String, Object>
                }
            }
            eventIndexClidBased = -1;
            String existingCustomerKey = sharedPreferences.getString("customerKey", "");
            String existingSensorVersion = sharedPreferences.getString("sensorVersion", "");
            // The cached timestamp is trusted only when the stored sensor version is "1.2.1" and
            // the customer key matches. Any other combination zeroes the timestamp, which makes
            // setup clear the cached configuration and fetch immediately.
            if (existingSensorVersion.equals("1.2.1")
                    && existingCustomerKey.equals(customerKey)) {
                Logger.d(TAG, "Customer Key or Sensor Version are same");
                lastFetchedRemoteConfigResponseTimestamp =
                        sharedPreferences.getLong("lastCachedRemoteConfigTimestamp", 0);
            } else {
                Logger.d(TAG, "Customer Key or Sensor Version are different");
                editor.remove("lastCachedRemoteConfigTimestamp");
                editor.remove("sensorVersion");
                editor.remove("customerKey");
                lastFetchedRemoteConfigResponseTimestamp = 0;
            }
            editor.putString("sensorVersion", "1.2.1");
            editor.putString("customerKey", customerKey);
            // Restores the last interval received from the server, or 1800 seconds when none was
            // stored.
            cacheIntervalInSec = sharedPreferences.getInt("cacheIntervalInSec", 1800);
            // A new instance id on every call, added to sdkConfig under "iId" next to any keys
            // already there.
            instanceId = Util.generateInstanceId();
            resultMap.put("iId", instanceId);
            JSONObject sdkConfigJSON = new JSONObject(resultMap);
            editor.putString("sdkConfig", sdkConfigJSON.toString());
            editor.apply();
            deleteLegacySharedPreferences(context);
        } catch (Exception e) {
            String message = "Exception in fetchConvivaClientIdSchema :: " + e.getLocalizedMessage();
            Logger.trackDiagnosticInfo(TAG, message, e.fillInStackTrace());
        }
    }

    /**
     * Milliseconds past expiry: negative while the cache is fresh, zero or positive once it has
     * expired. With an 1800 s interval and a fetch 1000 s ago, the result is 1,000,000 - 1,800,000
     * = -800,000, which means 800 s are left.
     */
    private static long getRemainingConfigRefreshTime() {
        return System.currentTimeMillis() - lastFetchedRemoteConfigResponseTimestamp
                - cacheIntervalInSec * 1000L;
    }

    /**
     * Fetches only if a refresh is due; otherwise it does nothing and leaves any timer as it is.
     */
    public static void loadConfigOnExpiry(@NonNull Context context) {
        if (isConfigRefreshNeeded()) {
            loadConfigFromServer(context);
        }
    }

    private static boolean isConfigRefreshNeeded() {
        if (lastFetchedRemoteConfigResponseTimestamp == 0) {
            return true;
        }

        // A refresh is also due within 3% of the interval before expiry. For 1800 s that window is
        // 54,000 ms, so -40,000 counts as due but -800,000 does not, and a nearly expired cache is
        // fetched now instead of through a short timer.
        long remainingTime = getRemainingConfigRefreshTime();
        return remainingTime >= 0
                || Math.abs(remainingTime) < cacheIntervalInSec * 0.03 * 1000.0;
    }

    /**
     * The task first fires after timerDelay ms and then repeats every cacheIntervalInSec seconds,
     * measured between runs. Resetting the sent-event flags first gives isDeviceActive a fresh
     * first interval. The old task is stopped before the new one is stored.
     */
    private static void startRemoteConfigTimerTask(@NonNull Context context, long timerDelay) {
        try {
            resetIsEventSentInCurrentRefreshInterval();
            clearRemoteConfigTimerAndTask();
            Runnable timerRunnable = () -> onRemoteConfigTimerTick(context);
            remoteConfigTimerTask =
                    new ConvivaTimerTask(
                            "startRemoteConfigTimerTask",
                            timerDelay,
                            cacheIntervalInSec * 1000L,
                            TimeUnit.MILLISECONDS,
                            timerRunnable);
            ConvivaTimerManager.scheduleWithFixedDelay(remoteConfigTimerTask);
            String message =
                    "Starting remote config timer with delay of " + timerDelay / 1000L + " seconds";
            Logger.trackDiagnosticInfo(TAG, message);
        } catch (Exception e) {
            String message = "Exception in startRemoteConfigTimerTask :: " + e.getLocalizedMessage();
            Logger.trackDiagnosticInfo(TAG, message, e.fillInStackTrace());
        }
    }

    /**
     * Function to store a Map in shared preferences using SharedPreferences.Editor. Only can
     * store int/float/long/String/boolean type in SharedPreferences.
     *
     * @param context Android context
     * @param map the values to store
     */
    private static void storeMapIntoSharedPrefs(Context context, Map<String, Object> map) {
        try {
            if (!map.isEmpty()) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("Conviva", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    // The timestamp arrives as a Long and the interval as an Integer, which match
                    // the getLong and getInt reads in fetchConvivaClientIdSchema. Other types,
                    // such as Double, are logged and skipped, and an empty map writes nothing.
                    if (value instanceof Long) {
                        editor.putLong(key, (Long) value);
                    } else if (value instanceof Integer) {
                        editor.putInt(key, (Integer) value);
                    } else if (value instanceof String) {
                        editor.putString(key, (String) value);
                    } else if (value instanceof Boolean) {
                        editor.putBoolean(key, (Boolean) value);
                    } else if (value instanceof Float) {
                        editor.putFloat(key, (Float) value);
                    } else {
                        Logger.e(TAG, "Data type not supported - " + key + ":" + value);
                    }
                }
                editor.apply();
            }
        } catch (Exception e) {
            String message = "storeMapIntoSharedPrefs :: " + e.getLocalizedMessage();
            Logger.trackDiagnosticInfo(TAG, message, e.fillInStackTrace());
        }
    }

    /**
     * Applies the bundle from retrieveConfigurationFromCacheOrDefault synchronously: controlled
     * ingestion first, then tracker updates, then the applied-config source on each tracker.
     */
    private static void loadConfigFromCacheOrDefault(@NonNull Context context) {
        if (configurationProvider != null) {
            Pair<FetchedConfigurationBundle, Pair<ConfigurationState, String>>
                    configurationBundlePair =
                    configurationProvider.retrieveConfigurationFromCacheOrDefault(context);
            setControlledIngestion((configurationBundlePair.first).controlledIngestion);
            updateTracker((configurationBundlePair.first).configurationBundle);
            updateLatestConfigAppliedInfo(configurationBundlePair.first, configurationBundlePair.second);
        }
    }

    private static void loadConfigFromRemoteOnExpiryOrSetTimer(
            @NonNull Context context, boolean didTrackerInitFailDueToCache) {
        // A failed cache load forces an immediate fetch even if the stored timestamp says the
        // cache is fresh. Otherwise the timer is armed for the time left; for example, -800,000 ms
        // remaining gives an 800 s first delay.
        if (didTrackerInitFailDueToCache || isConfigRefreshNeeded()) {
            loadConfigFromServer(context);
        } else {
            long timerDelay = Math.abs(getRemainingConfigRefreshTime());
            startRemoteConfigTimerTask(context, timerDelay);
        }
    }

    private static void loadConfigFromServer(@NonNull Context context) {
        // The compare-and-set admits one caller at a time. Later callers return without queuing,
        // so a tick that lands during a fetch is dropped.
        if (!isRemoteConfigFetchActive.compareAndSet(false, true)) {
            Logger.d(TAG, "loadConfigFromServer failed as remote config fetch is already active");
            return;
        }

        if (configurationProvider != null) {
            configurationProvider.retrieveConfigurationFromRemote(
                    context,
                    configurationBundle -> {
                        FetchedConfigurationBundle fetchedConfigurationBundle = configurationBundle.first;
                        ConfigurationState configurationState = configurationBundle.second.first;
                        String configurationMessage = configurationBundle.second.second;

                        Map<String, Object> sharedPreferenceObjects = new HashMap<>();
                        // The response time is recorded unless the state is INVALID with exactly
                        // this null-config message. Any other state or message moves the timestamp
                        // and postpones the next fetch by a full interval.
                        if (configurationState != ConfigurationState.INVALID
                                || !configurationMessage.equals(
                                        "Remote config is not applied since remote config is null.")) {
                            lastFetchedRemoteConfigResponseTimestamp = System.currentTimeMillis();
                            sharedPreferenceObjects.put(
                                    "lastCachedRemoteConfigTimestamp",
                                    lastFetchedRemoteConfigResponseTimestamp);
                        }
                        // The timer is started when none exists yet, as after the first fetch at
                        // setup, or restarted when the fetched interval differs from the current
                        // one, because a running task keeps its old period.
                        boolean isRemoteConfigTaskNeedsStart = remoteConfigTimerTask == null;
                        if (fetchedConfigurationBundle != null) {
                            setControlledIngestion(fetchedConfigurationBundle.controlledIngestion);
                            if (cacheIntervalInSec != fetchedConfigurationBundle.cacheRefreshInterval) {
                                isRemoteConfigTaskNeedsStart = true;
                                cacheIntervalInSec = fetchedConfigurationBundle.cacheRefreshInterval;
                                sharedPreferenceObjects.put("cacheIntervalInSec", cacheIntervalInSec);
                            }
                            updateTracker(fetchedConfigurationBundle.configurationBundle);
                        }
                        // Runs even when the bundle is null, so the configuration message is still
                        // logged.
                        updateLatestConfigAppliedInfo(fetchedConfigurationBundle, configurationBundle.second);
                        // Persists the timestamp and interval together in one apply, and nothing
                        // is written when neither changed.
                        storeMapIntoSharedPrefs(context, sharedPreferenceObjects);
                        if (isRemoteConfigTaskNeedsStart) {
                            startRemoteConfigTimerTask(context, cacheIntervalInSec * 1000L);
                        }
                        // The flag is cleared here, at the end of the callback, when there is no
                        // provider, and in cleanupTrackers. Until then, every other call to
                        // loadConfigFromServer returns at once.
                        isRemoteConfigFetchActive.set(false);
                    });
        } else {
            isRemoteConfigFetchActive.set(false);
        }
    }

    private static void updateLatestConfigAppliedInfo(
            FetchedConfigurationBundle fetchedConfigurationBundle,
            Pair<ConfigurationState, String> configurationBundle) {
        try {
            if (fetchedConfigurationBundle != null) {
                for (ConfigurationBundle configBundle :
                        fetchedConfigurationBundle.configurationBundle) {
                    ServiceProvider serviceProvider = getServiceProvider(configBundle.namespace);
                    if (serviceProvider != null) {
                        Tracker tracker = serviceProvider.getTracker();
                        String source;
                        // Maps the state to the recorded source: CACHED gives "cac", FETCHED gives
                        // "rem", and any other state gives "def". Namespaces without a registered
                        // provider are skipped.
                        switch (configurationBundle.first) {
                            case CACHED:
                                source = "cac";
                                break;
                            case FETCHED:
                                source = "rem";
                                break;
                            default:
                                source = "def";
                        }
                        tracker.updateLatestConfigApplied(fetchedConfigurationBundle, source);
                    }
                }
            }
            Logger.trackDiagnosticInfo(TAG, configurationBundle.second);
        } catch (Exception e) {
            String message = "Exception in updateLatestConfigAppliedInfo :: " + e.getLocalizedMessage();
            Logger.trackDiagnosticInfo(TAG, message, e.fillInStackTrace());
        }
    }

    /**
     * Exposes a new TrackerWebViewInterface to page JavaScript as the global object
     * ConvivaWebInterface, and pages loaded after this call can reach it.
     */
    @SuppressLint("AddJavascriptInterface")
    public static void subscribeToWebViewEvents(@NonNull WebView webView) {
        webView.addJavascriptInterface(new TrackerWebViewInterface(), "ConvivaWebInterface");
    }

    /**
     * A bundle without a network configuration removes that namespace's tracker; otherwise the
     * registered provider receives the bundle's configurations. getTracker and removeTracker lock
     * the same monitor again, which Java allows for the thread already holding it.
     */
    private static void updateTracker(@NonNull List<ConfigurationBundle> configurationBundle) {
        synchronized (serviceProviderInstances) {
            for (ConfigurationBundle configBundle : configurationBundle) {
                // if the network configuration is null, remove the tracker instance of the namespace
                if (configBundle.networkConfiguration == null) {
                    TrackerController trackerController = getTracker(configBundle.namespace);
                    if (trackerController != null) {
                        removeTracker(trackerController);
                    }
                } else {
                    ServiceProvider serviceProvider = serviceProviderInstances.get(configBundle.namespace);
                    if (serviceProvider != null) {
                        serviceProvider.update(configBundle.getConfigurations());
                    } else {
                        Logger.d(
                                TAG,
                                "updateTracker :: missing service provider instance for the namespace: "
                                        + configBundle.namespace);
                    }
                }
            }
        }
    }

    /**
     * Copies the providers under the lock and clears their flags outside it, so tracker calls do
     * not run while the registry monitor is held.
     */
    private static void resetIsEventSentInCurrentRefreshInterval() {
        try {
            ArrayList<ServiceProvider> serviceProviders;

            synchronized (serviceProviderInstances) {
                serviceProviders = new ArrayList<>(serviceProviderInstances.values());
            }

            for (ServiceProvider serviceProvider : serviceProviders) {
                serviceProvider.getTracker().updateIsEventSentInCurrentRefreshInterval(false);
            }
        } catch (Exception e) {
            Logger.e(
                    TAG,
                    "Exception in resetIsEventSentInCurrentRefreshInterval :: " + e.getLocalizedMessage());
        }
    }

    /**
     * An awake, visible app counts as active. Otherwise the app still counts as active if any
     * tracker sent an event since the last reset, so sending in the background keeps configuration
     * refreshing. With no trackers, an inactive app returns false.
     */
    private static boolean isDeviceActive(@NonNull Context context) {
        // do not sync if user is not in active state
        if (DeviceInfoMonitor.inSleepingMode(context) || !DeviceInfoMonitor.isVisible(context)) {
            ArrayList<ServiceProvider> serviceProviders;

            synchronized (serviceProviderInstances) {
                serviceProviders = new ArrayList<>(serviceProviderInstances.values());
            }

            // check if any tracker has sent events in the current interval
            for (ServiceProvider serviceProvider : serviceProviders) {
                if (serviceProvider.getTracker().getIsEventSentInCurrentRefreshInterval()) {
                    Logger.d(TAG, "Application is active due to tracker, fetch the remote config");
                    return true;
                }
            }

            Logger.d(TAG, "Application is sleeping or not visible: don't fetch the remote config");
            return false;
        }

        Logger.d(TAG, "Application is active, fetch the remote config");

        return true;
    }

    /**
     * Runs inside the registry lock so configuration is applied against a stable set of providers.
     * It replaces any previous ConfigurationProvider, so the latest namespace's setup decides what
     * later fetches use.
     */
    private static void setup(
            @NonNull final Context context,
            @NonNull final RemoteConfiguration remoteConfiguration,
            @NonNull final String accountName,
            @NonNull final String applicationName,
            @Nullable final List<ConfigurationBundle> configurationBundles) {
        synchronized (serviceProviderInstances) {
            configurationProvider =
                    new ConfigurationProvider(
                            remoteConfiguration, accountName, applicationName, configurationBundles);

            // clears the cached configuration when no remote config response has been stored yet
            clearConfigFromCacheIfRequired(configurationProvider, context);

            loadConfigFromCacheFromRemoteOnExpiry(context);
        }
    }

    private static void loadConfigFromCacheFromRemoteOnExpiry(@NonNull Context context) {
        try {
            if (configurationProvider == null) {
                Logger.d(TAG, "refresh failed as configurationProvider is null");
                return;
            }

            loadConfigFromCacheOrDefault(context);

            // An empty cacheBundleReference after the cache load is passed on as a cache failure,
            // which forces an immediate fetch.
            loadConfigFromRemoteOnExpiryOrSetTimer(
                    context, configurationProvider.cacheBundleReference.get() == null);
        } catch (Exception e) {
            String message = "Exception in refresh :: " + e.getLocalizedMessage();
            Logger.trackDiagnosticInfo(TAG, message, e.fillInStackTrace());
        }
    }

    @Nullable
    private static ServiceProvider getServiceProvider(@NonNull String namespace) {
        synchronized (serviceProviderInstances) {
            return serviceProviderInstances.get(namespace);
        }
    }

    /**
     * Internal tracker of the default provider, or null when no default is set.
     */
    private static Tracker getDefaultTrackerInstance() {
        synchronized (serviceProviderInstances) {
            return (defaultServiceProvider == null) ? null : defaultServiceProvider.getTracker();
        }
    }

    /**
     * Builds the same RemoteConfiguration, endpoint "default" with GET, whatever configurations
     * are passed.
     */
    private static RemoteConfiguration getRemoteConfigurationBasedOnBuildType(
            final Configuration... configurations) {
        return new RemoteConfiguration("default", HttpMethod.GET);
    }

    private static void setControlledIngestion(ControlledIngestion controlledIngestion) {
        ConvivaAppAnalytics.controlledIngestion = controlledIngestion;
    }

    /**
     * Falls back to the sampling default and keeps it when nothing has been applied. A later
     * applied configuration or cleanup replaces it.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static ControlledIngestion getControlledIngestion() {
        if (controlledIngestion == null) {
            controlledIngestion = ControlledIngestion.getControlledIngestionForSampling();
        }
        return controlledIngestion;
    }

    /**
     * Sources are tried in order: the in-memory value, then "clId" from the stored sdkConfig, then
     * a freshly generated id persisted through setClientId. The generated id is returned even when
     * setClientId returns false, and a JSON parse error returns whatever is in memory, possibly
     * null.
     */
    public static String getClientId(@NonNull final Context context) {
        synchronized (clientIdObj) {
            try {
                if (clientId != null && !clientId.isEmpty()) {
                    return clientId;
                }
                SharedPreferences sharedPreferences = context.getSharedPreferences("Conviva", 0);
                if (sharedPreferences.contains("sdkConfig")) {
                    String sdkConfig = sharedPreferences.getString("sdkConfig", null);
                    if (sdkConfig != null) {
                        JSONObject obj = new JSONObject(sdkConfig);
                        Map<String, Object> resultMap =
                                Util.jsonToMap(obj); // Convert the JSON object to a Map<String, Object>
                        if (resultMap.containsKey("clId")) {
                            clientId = (String) resultMap.get("clId");
                            return clientId;
                        }
                    }
                }
                clientId = Util.generateClientId();
                boolean ret = setClientId(context, clientId);
                Logger.v(TAG, "setClientId :: ret = " + ret);
            } catch (JSONException e) {
                Logger.e(TAG, "exception caught in getClientId :: " + e.getLocalizedMessage());
            }
            return clientId;
        }
    }

    public static boolean setClientId(@NonNull final Context context, @NonNull String clientId) {
        synchronized (clientIdObj) {
            try {
                if (clientId.isEmpty()) {
                    Logger.e(TAG, "client id is empty in setClientId");
                    return false;
                }
                try {
                    String[] dotSeparated = clientId.split("\\.");
                    if (dotSeparated.length != 4) {
                        Logger.e(TAG, "client id is not 3 dot separated in setClientId");
                        return false;
                    }
                    for (String item : dotSeparated) {
                        Long.parseLong(item); // this will throw exception if not long
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "setClientId API has failed due to " + e.getLocalizedMessage());
                    return false;
                }
                ConvivaAppAnalytics.clientId = clientId;
                SharedPreferences sharedPreferences = context.getSharedPreferences("Conviva", 0);
                Map<String, Object> resultMap = new HashMap<String, Object>();
                if (sharedPreferences.contains("sdkConfig")) {
                    String sdkConfig = sharedPreferences.getString("sdkConfig", null);
                    if (sdkConfig != null) {
                        JSONObject obj = new JSONObject(sdkConfig);
                        resultMap = Util.jsonToMap(obj); // Convert the JSON object to a Map<String, Object>
                    }
                }
                // Merged into the existing sdkConfig so "iId" and the other stored keys survive.
                resultMap.put("clId", clientId);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                JSONObject sdkConfigJSON = new JSONObject(resultMap);
                editor.putString("sdkConfig", sdkConfigJSON.toString());
                editor.apply();
                return true;
            } catch (Exception e) {
                Logger.e(TAG, "Error in generating client id in setClientId" + e.getLocalizedMessage());
                return false;
            }
        }
    }

    /**
     * Increments before returning, so after setup the sequence is 0, 1, 2 and so on. At
     * Integer.MAX_VALUE it wraps to 0 instead of overflowing to a negative value.
     */
    public static int getAppAnalyticsEventIndexClidBased() {
        if (eventIndexClidBased >= Integer.MAX_VALUE) {
            eventIndexClidBased = 0;
        } else {
            eventIndexClidBased += 1;
        }
        return eventIndexClidBased;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static boolean isTrackingEnabled() {
        return isTrackingEnabled.get();
    }

    /**
     * Defaults to true and is changed only through setIsTrackingEnabled.
     */
    private static final AtomicBoolean isTrackingEnabled = new AtomicBoolean(true);

    /**
     * Stores an empty map on first access for a namespace and returns the stored map itself. A
     * caller's changes to it are kept until setAppAnalyticsCustomTags replaces it or
     * cleanupTrackers clears all namespaces.
     */
    public static Map<String, Object> getAppAnalyticsCustomTags(String namespace) {
        synchronized (customTagsNamespaceHash) {
            if (!customTagsNamespaceHash.containsKey(namespace)) {
                customTagsNamespaceHash.put(namespace, new HashMap<String, Object>());
            }
            return customTagsNamespaceHash.get(namespace);
        }
    }

    /**
     * Replaces the whole tag map for the namespace with the result of Util.clone on the argument,
     * without merging any earlier tags.
     */
    public static void setAppAnalyticsCustomTags(
            String namespace, Map<String, Object> customTagsPara) {
        synchronized (customTagsNamespaceHash) {
            customTagsNamespaceHash.put(namespace, Util.clone(customTagsPara));
        }
    }
}
