// Stand-in for the video player SDK (not served): builder of a caption track (a file, b label, d_2 default).
package G2

class f {
  var a: String = ""
  var b: String = ""
  var d_2: Boolean = false
}
