/*
 * Lifecycle callback whose implementer runs work at creation.
 */
package lifecycle;

public interface CreateAware extends LifecycleCallback {
    void onCreate();
}
