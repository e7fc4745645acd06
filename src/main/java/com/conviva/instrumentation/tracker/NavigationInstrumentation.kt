/*
 * Reports screen changes to a single registered NavigationCallbacks. instrument adds a
 * destination-changed listener to a NavController. For destinations from the composable navigator,
 * while compose navigation is enabled, the listener works out a route and passes it to
 * onDestinationChanged. The route is the destination route with its arguments filled in, falling
 * back to displayName and then label. setUserVisibleHint forwards fragment visibility when
 * tracking and fragment navigation are both enabled. The callback and both flags are shared static
 * state, and nothing is sent until setNavigationCallbacks has been called.
 */
package com.conviva.instrumentation.tracker

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.conviva.apptracker.ConvivaAppAnalytics
import com.conviva.apptracker.internal.tracker.Logger
import java.util.concurrent.atomic.AtomicBoolean

class NavigationInstrumentation {
    interface NavigationCallbacks {
        fun onDestinationChanged(route: String)
        fun onUserVisibleHint(fragment: Any?, isVisibleToUser: Boolean)
    }

    companion object {
        val TAG = "NavigationInstrumentation"

        /**
         * Only one callback is held; each call to setNavigationCallbacks replaces the earlier one.
         */
        private var navigationCallbacks: NavigationCallbacks? = null
        private var composeNavigationEnabled: AtomicBoolean = AtomicBoolean(false)
        private var fragmentNavigationEnabled: AtomicBoolean = AtomicBoolean(false)

        @JvmStatic
        fun setComposeNavigationEnabled(value: Boolean) { composeNavigationEnabled.set(value) }
        @JvmStatic
        fun setFragmentNavigationEnabled(value: Boolean) { fragmentNavigationEnabled.set(value) }

        @JvmStatic
        fun setNavigationCallbacks(callback: NavigationCallbacks) { navigationCallbacks = callback }
        @JvmStatic
        fun isFragmentNavigationEnabled() = fragmentNavigationEnabled.get()

        // Replaces "{arg}" segments of the route with the matching argument values
        private fun getAbsoluteRoute(route: String?, arguments: Bundle?): String? {
            // The route "item/{id}" with the String argument id="42" gives "item/42". A
            // placeholder with no matching String argument stays as it is, and a null route
            // returns null.
            var absoluteRoute = route
            try {
                route?.split("/")?.forEach {
                    if (it.startsWith("{") and it.endsWith("}")) {
                        val arg = it.replace("{", "").replace("}", "")
                        arguments?.getString(arg)?.let { absoluteRoute = absoluteRoute?.replace("{$arg}", it) }
                    }
                }
            } catch (e: Exception) {
                Logger.e(TAG, "Exception in getAbsoluteRoute :: $e")
            }
            return absoluteRoute
        }
        @SuppressLint("RestrictedApi")
        private fun getRoute(navDestination: NavDestination, arguments: Bundle?): String? {
            return try {
                var route: String? = getAbsoluteRoute(getRouteFromMethod(navDestination), arguments)
                // A null or empty route falls back to displayName, and to label if displayName
                // throws.
                if (route.isNullOrEmpty()) {
                    route = try { navDestination.displayName } catch (ft: Exception) {
                        Logger.e(EventBroadcaster.TAG, "Exception in getRoute getAbsoluteRoute :: " + ft.localizedMessage)
                        navDestination.label.toString()
                    }
                }
                route
            } catch (e: Exception) {
                Logger.e(EventBroadcaster.TAG, "Exception in getRoute :: $e")
                null
            }
        }

        @JvmStatic
        private fun getRouteFromMethod(obj: Any?): String? {
            return try {
                obj?.let {
                    val clazz: Class<*> = it.javaClass
                    // The route is read by reflection through a public getRoute method. A
                    // destination class without one throws, the error is logged and null is
                    // returned, which leads getRoute to its fallback.
                    val route: Any? = clazz.getMethod("getRoute").invoke(it)
                    route?.toString()
                }
            } catch (e: Exception) {
                Logger.e(TAG, "Exception in getRouteFromMethod :: $e")
                null
            }
        }

        @SuppressLint("RestrictedApi")
        @JvmStatic
        fun instrument(obj: Any?) {
            try {
                // Tracking is checked once, when instrument is called; the listener itself does
                // not check it again, while the compose flag is read on every destination change.
                if (ConvivaAppAnalytics.isTrackingEnabled()) obj.takeIf { it is NavController }?.let { (it as NavController).addOnDestinationChangedListener { _, destination, arguments ->
                    if (composeNavigationEnabled.get() && "composable" == destination.navigatorName) {
                        val route = getRoute(destination, arguments)
                        // Null or empty routes are dropped, and nothing is sent when no callback
                        // is registered.
                        if (!route.isNullOrEmpty()) navigationCallbacks?.onDestinationChanged(route)
                    }
                } }
            } catch (e: Exception) {
                Logger.e(TAG, "Exception in instrument :: $e")
            }
        }

        @JvmStatic
        fun setUserVisibleHint(fragment: Any?, isVisibleToUser: Boolean) {
            // Both conditions are checked again on every call, so changing either flag takes
            // effect at once.
            if (ConvivaAppAnalytics.isTrackingEnabled() && fragmentNavigationEnabled.get()) navigationCallbacks?.onUserVisibleHint(fragment, isVisibleToUser)
        }
    }
}
