package app.task

/**
 * A task for a background thread; [kind] selects what it does with [target]. AnalyticsTracker starts
 * kind 1 on itself before it fills its data layer; what that kind does is nowhere in the code, so it
 * does nothing here.
 */
class TaskRunner(val target: Any?, val kind: Int) : Runnable {
  override fun run() {}
}
