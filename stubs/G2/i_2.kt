// Stand-in for the video player SDK (not served): which parts of the player's own UI show (all true after a()); a copy is made for the config.
package G2

class i_2() {
  var a = false
  var b = false
  var c = false
  var d = false
  var e = false
  var f = false
  var g = false
  var h = false
  var i = false
  var j = false
  var k = false
  var l = false
  var m = false
  var n = false
  var o = false
  var p = false
  var q = false

  constructor(other: i_2) : this() {
    a = other.a; b = other.b; c = other.c; d = other.d; e = other.e; f = other.f; g = other.g
    h = other.h; i = other.i; j = other.j; k = other.k; l = other.l; m = other.m; n = other.n
    o = other.o; p = other.p; q = other.q
  }

  /** Shows every part. */
  fun a() {
    a = true; b = true; c = true; d = true; e = true; f = true; g = true; h = true; i = true
    j = true; k = true; l = true; m = true; n = true; o = true; p = true; q = true
  }
}
