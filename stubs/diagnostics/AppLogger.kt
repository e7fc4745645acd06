// Stand-in for the crash reporter's log (the crash-reporting SDK is not served): the keys and the
// lines the app records for a later crash report. It keeps them in memory and in the device log.
package diagnostics

import android.util.Log

class AppLogger private constructor() {
  companion object {
    @JvmStatic
    val instance = AppLogger()
  }

  val keys = LinkedHashMap<String, String>()
  val lines = ArrayList<String>()

  /** Records a key and its value. */
  @Synchronized
  fun put(key: String, value: String) {
    keys[key] = value
  }

  /** Records a line. */
  @Synchronized
  fun log(message: String) {
    lines += message
    Log.i("AppLogger", message)
  }
}
