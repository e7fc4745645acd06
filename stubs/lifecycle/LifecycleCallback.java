// Stand-in for the player SDK's lifecycle callback that lifecycle.CreateAware, StartAware, DestroyAware and
// LifecycleMarker extend; the SDK is not served. It declares nothing of its own.
package lifecycle;

public interface LifecycleCallback {}
