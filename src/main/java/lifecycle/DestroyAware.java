/*
 * Lifecycle callback whose implementer runs cleanup at destruction.
 */
package lifecycle;

public interface DestroyAware extends LifecycleCallback {
    void onDestroy();
}
