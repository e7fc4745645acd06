/*
 * Holds one process-wide LifecycleController in a static field and ties it to create and destroy
 * callbacks. getInstance builds it through ErrorLogger on first use. onCreate starts it only if it
 * exists. onDestroy releases it and clears the field, so the next getInstance call creates a fresh
 * controller.
 */
package app.fullscreen;

import android.content.Context;

import control.LifecycleController;
import diagnostics.ErrorLogger;
import lifecycle.CreateAware;
import lifecycle.DestroyAware;
import lifecycle.LifecycleCallback;

// Null safe singleton wrapper
public final class SharedController
    implements DestroyAware,
               CreateAware,
               LifecycleCallback {

    public static LifecycleController instance;

    public static LifecycleController getInstance(Context context) {
        if (SharedController.instance == null) {
            SharedController.instance = ErrorLogger.createController(context);
        }
        return SharedController.instance;
    }

    @Override
    public final void onCreate() {
        LifecycleController instance = SharedController.instance;
        if (instance != null) {
            instance.start();
        }
    }

    @Override
    public final void onDestroy() {
        LifecycleController instance = SharedController.instance;
        if (instance != null) {
            instance.release();
        }
        SharedController.instance = null;
    }
}
