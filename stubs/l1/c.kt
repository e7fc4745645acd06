// Stand-in for the crash reporter's entry point (the crash-reporting SDK is not served): a() hands
// out the reporter; b(line) and c(key, value) record into diagnostics.AppLogger.
package l1

import diagnostics.AppLogger

class c private constructor() {
  companion object {
    @JvmStatic
    fun a() = c()
  }

  fun b(message: String) = AppLogger.instance.log(message)

  fun c(key: String, value: String) = AppLogger.instance.put(key, value)
}
