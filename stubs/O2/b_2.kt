// Stand-in for the video player SDK (not served): one quality level of the stream (b() is its label, e.g. "720p").
package O2

class b_2(private val label: String) {
  fun b(): String = label
}
