// Stand-in for the video player SDK (not served): the advertising part of the player's setup.
package H2

class i_2(builder: f) {
  val a: Int = builder.a
  val o: String? = builder.o
}
