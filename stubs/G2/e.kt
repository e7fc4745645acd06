// Stand-in for the video player SDK (not served): the player's setup as built by G2.d.
package G2

class e(val k: List<W2.f>, val q: i_2, val b: Boolean, val o: H2.i_2?)
