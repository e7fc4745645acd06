// Stand-in for the video player SDK (not served): builder of the player's setup (k playlist, p UI, b autostart, o advertising).
package G2

class d {
  var k: List<W2.f> = emptyList()
  var p: i_2 = i_2().apply { a() }
  var b: Boolean = false
  var o: H2.i_2? = null

  fun a(): e = e(k, p, b, o)
}
