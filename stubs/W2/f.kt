// Stand-in for the video player SDK (not served): a playlist item as built by W2.e (a title, c file, d_2 image, l start time).
package W2

class f(builder: e) {
  val a: String? = builder.a
  val c: String? = builder.c
  val d_2: String? = builder.d
  val l: Double = builder.m
  val e: T2.a_2? = builder.l
  private val captions: List<S2.a_2> = builder.i

  fun a(): List<S2.a_2> = captions
}
