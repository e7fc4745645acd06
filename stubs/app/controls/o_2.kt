// Stand-in for the video player SDK (not served): a settings menu of the player's own UI, with
// its submenus (t, s, u, v); X(visible) shows or hides one. The stand-in player's UI has no
// settings menu, so none is ever handed out.
package app.controls

class o_2 {
  val t = Submenu()
  val s = Submenu()
  val u = Submenu()
  val v = Submenu()
  var visible = false

  fun X(visible: Boolean) {
    this.visible = visible
  }

  class Submenu {
    var visible = false

    fun X(visible: Boolean) {
      this.visible = visible
    }
  }
}
