// Stand-in for the video player SDK (not served): builder of a caption track (a file, b label,
// d_2 default). The app's code names it G2.f, a name the data layer's join to OkHttp already holds.
package G2

class CaptionBuilder {
  var a: String = ""
  var b: String = ""
  var d_2: Boolean = false
}
