// Stand-in for the video player SDK (not served): the app's hook for the player's fullscreen changes (o() entering, i() leaving; g() and
// h(fullscreen) are told around each change).
package L2

interface b_2 {
  fun g()
  fun h(z: Boolean)
  fun i()
  fun o()
}
