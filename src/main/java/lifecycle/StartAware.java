/*
 * Lifecycle callback whose implementer runs work at start.
 */
package lifecycle;

public interface StartAware extends LifecycleCallback {
    void onStart();
}
