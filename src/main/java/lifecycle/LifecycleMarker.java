/*
 * Lifecycle callback type that declares no methods of its own.
 */
package lifecycle;

public interface LifecycleMarker extends LifecycleCallback {}
