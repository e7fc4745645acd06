// Stand-in for the video player SDK (not served): builder of the ad client settings; o is the ad schedule's URL (a VMAP or VAST tag).
package H2

class f(val a: Int) {
  var o: String? = null
}
