/*
 * Reports activity screen views, deep links, fragment views and compose navigation destinations as
 * events posted through NotificationCenter. onActivityCreated records a creation timestamp and
 * queues a task that serializes the launching intent into static cache fields; onActivityResumed
 * queues sendScreenViewEvent, which reads that cache into a ScreenView event and then clears it.
 * Both tasks go through Executor.executeSingleThreadExecutor, so a resume is paired with the
 * preceding create only if those tasks run in submission order. getIntentJSON also posts a
 * DeepLinkReceived notification when the intent data is a parsable URI with a scheme. register
 * attaches the singleton to the Application and hands ConvivaFragmentCallbacks to
 * NavigationInstrumentation, and each FragmentActivity created while tracking is enabled also gets
 * those callbacks, which report visible fragments and compose routes as custom events.
 */
package com.conviva.apptracker.internal.tracker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.conviva.apptracker.ConvivaAppAnalytics;
import com.conviva.apptracker.event.DeepLinkReceived;
import com.conviva.apptracker.event.ScreenView;
import com.conviva.apptracker.event.UnStructured;
import com.conviva.apptracker.internal.Contexts;
import com.conviva.apptracker.internal.emitter.Executor;
import com.conviva.apptracker.internal.utils.NotificationCenter;
import com.conviva.instrumentation.tracker.NavigationInstrumentation;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tracks activity creation and resumption to report screen views and deep links,
 * and registers the fragment and navigation callbacks that report fragment and compose navigation.
 */
public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "ActivityLifecycleHandler";
    /**
     * Singleton instance of the object.
     */
    private static final AtomicReference<ActivityLifecycleHandler> sharedInstance = new AtomicReference<>();

    /**
     * JSON of the last created activity's intent, written by storeCreatedActivity and reset to
     * null by sendScreenViewEvent and deRegister.
     */
    private static String cachedActivityGetIntent;
    /**
     * Creation time in epoch milliseconds of the last created activity; reset to 0 after each
     * screen view, so a resume with no create queued before it reports 0.
     */
    private static long cachedActivityOnCreateTimestamp;
    /**
     * Set once, to the first activity creation time; 0 means not yet set, and nothing in this
     * class resets it. It is recorded even when tracking is disabled.
     */
    public static long APP_ON_CREATE_TIMESTAMP = 0;
    /**
     * Set once, to the first activity resume time, with the same 0-means-unset rule as
     * APP_ON_CREATE_TIMESTAMP.
     */
    public static long APP_ON_RESUME_TIMESTAMP = 0;

    /**
     * Private so that instances come only from getInstance.
     */
    private ActivityLifecycleHandler() {
    }

    /**
     * Unregister the activity lifecycle handler.
     *
     * @param context context of the application
     */
    public static void deRegister(@NonNull final Context context) {
        // Locks the AtomicReference itself, the same monitor that getInstance and register use, so
        // deregistration cannot interleave with creating or registering the singleton.
        synchronized (sharedInstance) {
            try {
                if (sharedInstance.get() != null) {
                    Application application = Contexts.getApplication(context);
                    application.unregisterActivityLifecycleCallbacks(sharedInstance.get());
                }
            } catch (Exception e) {
                Logger.e(TAG, "Exception caught in deRegister :: " + e.getLocalizedMessage());
            } finally {
                // Runs even if unregistering throws, so the next register call sees a null
                // singleton and registers a fresh instance.
                cachedActivityGetIntent = null;
                sharedInstance.set(null);
            }
        }
    }

    /**
     * Returns a static instance of the object.
     *
     * @return a shared instance of {@link ActivityLifecycleHandler}
     */
    @NonNull
    public static ActivityLifecycleHandler getInstance() {
        // register calls this while already holding the same lock; Java monitors are reentrant, so
        // the nested synchronized block does not block.
        synchronized (sharedInstance) {
            if (sharedInstance.get() == null) {
                sharedInstance.set(new ActivityLifecycleHandler());
            }
            return sharedInstance.get();
        }
    }

    /**
     * Builds a JSON string from the intent's extras, action, categories, data, type and
     * identifier; a null intent gives "{}". Any exception stops the remaining fields but keeps
     * those already put, and the method also posts the deep link notification as a side effect.
     */
    @NonNull
    private static String getIntentJSON(Intent activityIntent, String activityReferer) {
        JSONObject result = new JSONObject();
        if (activityIntent != null) {
            try {
                // Parse through Bundle
                Bundle bundle = activityIntent.getExtras();
                if (bundle != null) {
                    Set<String> keys = bundle.keySet();
                    for (String key : keys) {
                        // Extras are copied first, so a later "action", "categories", "data",
                        // "type" or "identifier" entry overwrites an extra with the same key.
                        result.put(key, bundle.get(key));
                    }
                }

                // Parse through action
                String action = activityIntent.getAction();
                if (action != null) {
                    result.put("action", action);
                }

                // Parse through categories
                Set<String> categories = activityIntent.getCategories();
                if (categories != null) {
                    Iterator<String> itCategories = categories.iterator();
                    JSONArray jsonCategories = new JSONArray();
                    // Categories are written at explicit indices 0, 1, 2 in iterator order, giving
                    // a dense JSON array.
                    int i = 0;
                    while (itCategories.hasNext()) {
                        jsonCategories.put(i, itCategories.next());
                        i += 1;
                    }
                    result.put("categories", jsonCategories);
                }

                // Parse through data and triggers a DeepLinkReceived Event
                String dataURI = activityIntent.getDataString();
                if (dataURI != null) {
                    result.put("data", dataURI);
                    try {
                        // An empty data string is still recorded under "data" but never produces a
                        // deep link event.
                        if (!dataURI.isEmpty()) {

                            boolean isMainAction = Intent.ACTION_MAIN.equals(action);
                            // Masks the flags with 1048576 and compares, so only that single bit
                            // decides; other flags set alongside it make no difference.
                            boolean launchedFromHistory = 1048576 == (activityIntent.getFlags() & 1048576);

                            if (!isMainAction && !launchedFromHistory) {
                                // A malformed string makes the URI constructor throw
                                // URISyntaxException, which the catch below absorbs without
                                // posting an event.
                                URI deeplink = new URI(dataURI);

                                // A relative reference such as "item/7" parses with a null scheme
                                // and is not reported.
                                if (deeplink.getScheme() != null) {
                                    // Send the deep link event if not a MAIN action and not launched from history
                                    DeepLinkReceived deeplinkEvent = new DeepLinkReceived(dataURI).referrer(activityReferer);
                                    HashMap<String, Object> payload = new HashMap<>();
                                    payload.put("event", deeplinkEvent);
                                    // Uses the same payload shape as the other notifications here:
                                    // the event object under the key "event".
                                    NotificationCenter.postNotification("ConvivaDeepClickReporting", payload);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // The "data" key is already written above. It is written again here when
                        // this block throws, for example when the URI does not parse.
                        result.put("data", dataURI);
                    }
                }

                String type = activityIntent.getType();
                if (type != null) {
                    result.put("type", type);
                }

                // Intent.getIdentifier exists only from API 29, so the version check prevents
                // calling a missing method on older devices.
                if (Build.VERSION.SDK_INT >= 29) {
                    String identifier = activityIntent.getIdentifier();
                    if (identifier != null) {
                        result.put("identifier", identifier);
                    }
                }
            } catch (Exception e) {
                Logger.e(TAG, "Method getIntentJSON raised an exception: " + e.getMessage());
            }
        }

        return result.toString();
    }

    /**
     * Runs on the executor and overwrites any cached create that has not yet been consumed, so two
     * creates before a resume keep only the later one.
     */
    private static void storeCreatedActivity(long activityOnCreateTimestamp, Intent intent, String activityReferer) {
        cachedActivityOnCreateTimestamp = activityOnCreateTimestamp;
        cachedActivityGetIntent = getIntentJSON(intent, activityReferer);
    }

    /**
     * Builds the ScreenView from the passed name, id and resume time plus the cached create time
     * and intent JSON, then clears both caches even if building or posting throws. A later resume
     * with no new create, such as returning from another activity, therefore reports 0 and null
     * for them.
     */
    private static void sendScreenViewEvent(String name, String id, long activityOnResumeTimestamp) {

        try {
            Logger.d(TAG, "onActivityResumed : " + name);
            ScreenView screenViewEvent = ScreenView.buildWithActivity(name, id, cachedActivityOnCreateTimestamp, activityOnResumeTimestamp, cachedActivityGetIntent);
            HashMap payload = new HashMap<String, Object>();
            payload.put("event", screenViewEvent);
            NotificationCenter.postNotification("ConvivaScreenView", payload);
        } catch (Exception e) {
            Logger.e(TAG, "Method onActivityResumed raised an exception: " + e.getMessage());
        }
        cachedActivityOnCreateTimestamp = 0;
        cachedActivityGetIntent = null;
    }


    /**
     * Register the activity lifecycle handler.
     *
     * @param context the application context
     */
    public static void register(@NonNull final Context context) {
        // Acts only while the singleton is null; getInstance creates it inside the block, so later
        // calls do nothing until deRegister clears it. Unregistering first keeps the Application
        // from holding the same callbacks object twice.
        try {
            synchronized (sharedInstance) {
                if (sharedInstance.get() == null) {
                    Application application = Contexts.getApplication(context);
                    application.unregisterActivityLifecycleCallbacks(getInstance());
                    application.registerActivityLifecycleCallbacks(getInstance());
                    // Lets NavigationInstrumentation deliver onDestinationChanged and
                    // onUserVisibleHint to the shared callbacks instance.
                    NavigationInstrumentation.setNavigationCallbacks(ConvivaFragmentCallbacks.get());
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "Exception caught in register :: " + e.getMessage());
        }
    }

    @Override
    public void onActivityCreated(@NonNull final Activity activity, @Nullable final Bundle bundle) {
        try {
            // Taken on the calling thread before queueing, so it reflects the creation time rather
            // than when the executor runs the task.
            long activityOnCreateTimestamp = System.currentTimeMillis();

            if(APP_ON_CREATE_TIMESTAMP == 0){
                APP_ON_CREATE_TIMESTAMP = activityOnCreateTimestamp;
            }

            if (ConvivaAppAnalytics.isTrackingEnabled()) { // isTrackingEnabled
                // The intent and referrer are read here and captured by the lambda; only the JSON
                // conversion is deferred to the executor.
                Intent activityIntent = activity.getIntent();
                String activityReferer = activity.getReferrer() != null ? activity.getReferrer().toString() : null;
                Logger.d(TAG, "onActivityCreated : " + activity.getLocalClassName());
                Executor.executeSingleThreadExecutor("onActivityCreated", () -> storeCreatedActivity(activityOnCreateTimestamp, activityIntent, activityReferer));

                // Register the fragment callback only for FragmentActivity
                if (activity instanceof FragmentActivity) {
                    final FragmentActivity fragmentActivity = (FragmentActivity) activity;
                    // Unregistering first keeps a fragment manager from receiving the shared
                    // callbacks twice; the true argument also covers child fragment managers.
                    fragmentActivity.getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(ConvivaFragmentCallbacks.get());
                    fragmentActivity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(ConvivaFragmentCallbacks.get(), true);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "Method onActivityCreated raised an exception : " + e.getMessage());
        }
    }

    /**
     * Destroy, pause, save-state, start and stop are not used; only create and resume feed events.
     */
    public void onActivityDestroyed(@NonNull final Activity activity) {
    }

    public void onActivityPaused(@NonNull final Activity activity) {
     }

    public void onActivityResumed(@NonNull final Activity activity) {
        // Captured before the tracking check, so the first resume time is recorded even when
        // tracking is disabled.
        long activityOnResumeTimestamp = System.currentTimeMillis();

        if(APP_ON_RESUME_TIMESTAMP == 0){
            APP_ON_RESUME_TIMESTAMP = activityOnResumeTimestamp;
        }

        if (ConvivaAppAnalytics.isTrackingEnabled()) {
            // Name and id are read from the activity on the calling thread; only building and
            // posting the event are deferred.
            String screenName = ScreenView.getConvivaScreenName(activity);
            String screenId = ScreenView.getConvivaScreenId(activity);
            Executor.executeSingleThreadExecutor("onActivityResumed", () -> sendScreenViewEvent(screenName, screenId, activityOnResumeTimestamp));
        }

    }

    public void onActivitySaveInstanceState(@NonNull final Activity activity, @NonNull final Bundle bundle) {
    }

    public void onActivityStarted(@NonNull final Activity activity) {
    }

    public void onActivityStopped(@NonNull final Activity activity) {
    }

    /**
     * One instance is shared by every fragment manager it is registered on and by
     * NavigationInstrumentation, and it keeps no per-activity state.
     */
    public static final class ConvivaFragmentCallbacks extends FragmentManager.FragmentLifecycleCallbacks implements NavigationInstrumentation.NavigationCallbacks {

        private final static AtomicReference<ConvivaFragmentCallbacks> callbacks = new AtomicReference<>();

        private ConvivaFragmentCallbacks() {
            super();
        }

        /**
         * Lazily creates the instance and returns the same one on later calls.
         */
        public static ConvivaFragmentCallbacks get() {
            if (callbacks.get() == null) {
                callbacks.set(new ConvivaFragmentCallbacks());
            }
            return callbacks.get();
        }

        /**
         * Returns the names of fragments whose getUserVisibleHint is true, in list order.
         */
        private List<String> getVisibleFragments(List<Fragment> frags) {
            final List<String> visibleFragments = new ArrayList<>();
            for (int i = 0; i < frags.size(); ++i) {
                Fragment frag = frags.get(i);
                if (frag.getUserVisibleHint())
                    visibleFragments.add(ScreenView.getFragmentName(frag));
            }
            return visibleFragments;
        }

        /**
         * Joins with commas the visible fragment names among the fragment's siblings, followed by
         * its visible children. For example, sibling A visible, sibling B hidden and child C
         * visible gives "A,C". Returns "" when there is no activity or when anything throws.
         */
        private String getVisibleFragmentsString(Fragment fragment) {
            try {
                List<String> visibleFragmentStrings = new ArrayList<>();
                FragmentActivity activity = fragment.getActivity();
                if (activity != null) {

                    List<Fragment> fragmentsToSearch = new ArrayList<>();

                    // An exact class-name match, so a subclass of this class takes the else
                    // branch. For this class, the activity's top-level fragments are searched
                    // instead of the fragment's own manager.
                    if (fragment.getClass().getName().equals("androidx.navigation.fragment.NavHostFragment")) {
                        fragmentsToSearch.addAll(activity.getSupportFragmentManager().getFragments());
                    } else {
                        // getFragmentManager can be null for a fragment that is not attached, in
                        // which case no siblings are searched.
                        if (fragment.getFragmentManager() != null)
                            fragmentsToSearch.addAll(fragment.getFragmentManager().getFragments());
                    }
                    visibleFragmentStrings.addAll(getVisibleFragments(fragmentsToSearch));
                    visibleFragmentStrings.addAll(getVisibleFragments(fragment.getChildFragmentManager().getFragments()));
                }
                return TextUtils.join(",", visibleFragmentStrings);
            } catch (Exception e) {
                Logger.e(TAG, "getVisibleFragmentsString: " + e.getLocalizedMessage());
            }
            return "";
        }

        public void onFragmentResumed(@NonNull final FragmentManager fragManager,
                                      @NonNull final Fragment fragment) {

            // The fragment is reported only when tracking and fragment navigation are both enabled
            // and its user-visible hint is true.
            super.onFragmentResumed(fragManager, fragment);
            // Only report the fragment when it is visible to the user
            try {
                if (ConvivaAppAnalytics.isTrackingEnabled() && NavigationInstrumentation.isFragmentNavigationEnabled()) {
                    Logger.d(TAG, "onFragmentResumed : " + fragment.getClass().getSimpleName() + " ; "
                            + ("parent=" + (fragment.getParentFragment() != null)) + "  UserVisibleHint = " + fragment.getUserVisibleHint() + "  =    isVisible  = " + fragment.isVisible());

                    if (fragment.getUserVisibleHint()) { // Fragment is the one visible
                        sendFragmentNotification(fragment);
                    }
                }
            } catch (Exception e) {
                Logger.e(TAG, "Method onFragmentResumed raised an exception : " + e.getMessage());
            }
        }

        /**
         * The ScreenView supplies only its name. visibleFragments and parent are added only when
         * non-empty, and the JSON text is wrapped in a "conviva_fragment_view" UnStructured event
         * posted as "ConvivaCustomEvent".
         */
        private static void postFragmentNotification(ScreenView screenViewEvent, String fragments, String parent) {
            try {
                JSONObject messagePayload = new JSONObject();
                messagePayload.put("fragmentName", screenViewEvent.name);
                if (!TextUtils.isEmpty(fragments))
                    messagePayload.put("visibleFragments", fragments);
                if (!TextUtils.isEmpty(parent))
                    messagePayload.put("parent", parent);

                final HashMap payload = new HashMap<String, Object>();
                UnStructured event = new UnStructured("conviva_fragment_view", messagePayload.toString());
                payload.put("event", event);
                NotificationCenter.postNotification("ConvivaCustomEvent", payload);
            } catch (Exception e) {
                Logger.e(TAG, "sendFragmentNotification Runnable " + e.getLocalizedMessage());
            }
        }

        private void sendComposeNavEvent(String route) {
            // Only posting is deferred; the route is captured as passed.
            Executor.executeSingleThreadExecutor("sendComposeNavEvent", () -> postComposeNavEvent(route));
        }

        private static void postComposeNavEvent(String route) {
            try {
                JSONObject messagePayload = new JSONObject();
                // org.json's put with a null value removes the key, so a null route yields the
                // payload "{}".
                messagePayload.put("destination", route);
                final HashMap payload = new HashMap<String, Object>();
                UnStructured event = new UnStructured("conviva_compose_view", messagePayload.toString());
                payload.put("event", event);
                NotificationCenter.postNotification("ConvivaCustomEvent", payload);
            } catch (Exception e) {
                Logger.e(TAG, "Runnable in sendComposeNavEvent: " + e.getLocalizedMessage());
            }
        }

        /**
         * The name, visible-fragment list and parent are computed at callback time, so they
         * reflect the fragment state then; only posting runs on the executor.
         */
        private void sendFragmentNotification(Fragment fragment) {

            final ScreenView screenViewEvent = ScreenView.buildWithFragment(ScreenView.getFragmentName(fragment), fragment.getTag());
            String fragmentsResumed = getVisibleFragmentsString(fragment);

            // Parent is the enclosing fragment, or else the surrounding activity
            String parent = "";
            // Example: a child fragment inside "HomeFragment" gets parent "HomeFragment", while a
            // top-level fragment gets its activity's screen name.
            if (fragment.getParentFragment() != null) {
                parent = ScreenView.getFragmentName(fragment.getParentFragment());
            } else if (fragment.getActivity() != null) {
                parent = ScreenView.getConvivaScreenName(fragment.getActivity(), true);
            }
            // Copied into a variable assigned once so the lambda can capture it.
            String finalParent = parent;
            Executor.executeSingleThreadExecutor("sendFragmentNotification", () -> postFragmentNotification(screenViewEvent, fragmentsResumed, finalParent));
        }

        @Override
        public void onDestinationChanged(@NonNull String route) {
            try {
                sendComposeNavEvent(route);
            } catch (Exception e) {
                Logger.e(TAG, "onDestinationChanged: " + e.getLocalizedMessage());
            }
        }

        @Override
        public void onUserVisibleHint(@Nullable Object context, boolean visible) {
            try {
                if (ConvivaAppAnalytics.isTrackingEnabled()) {
                    if (visible) {
                        if (context instanceof Fragment) {
                            Fragment fragment = (Fragment) context;
                            if (fragment.isVisible()) {
                                sendFragmentNotification(fragment);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.e(TAG, "onUserVisibleHint: " + e.getLocalizedMessage());
            }
        }
    }
}
