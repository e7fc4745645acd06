// Stand-in for the video player SDK (not served): a caption track of a playlist item, built from G2.CaptionBuilder.
package S2

class a_2(builder: G2.CaptionBuilder) {
  val a: String = builder.a
  val c: String = builder.b
  val d: Boolean = builder.d_2

  override fun toString() = "$c ($a)"
}
