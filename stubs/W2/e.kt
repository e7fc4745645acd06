// Stand-in for the video player SDK (not served): builder of a playlist item (c file, a title, d image, i captions, m start time, l DRM
// callback).
package W2

class e {
  var a: String? = null
  var c: String? = null
  var d: String? = null
  var i: List<S2.a_2> = emptyList()
  var m: Double = 0.0
  var l: T2.a_2? = null
}
