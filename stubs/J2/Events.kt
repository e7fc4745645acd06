// Stand-in for the video player SDK (not served): the events the player hands its listeners. Every event carries the player (a_4).
package J2

import E2.c as Player

/** Base of the events. */
open class B(val a_4: Player)

/** An ad break starts. */
class c(player: Player) : B(player)

/** An ad break ends. */
class a_2(player: Player) : B(player)

/** The viewer clicked an ad. */
class d(player: Player) : B(player)

/** An ad played to its end. */
class f(player: Player) : B(player)

/** The ad schedule or an ad failed: b the message, c the code. */
class g_2(player: Player, val b: String, val c: Int) : B(player)

/**
 * An ad is shown: b its position, c its ad system, d its id, g its title, h the schedule's URL,
 * i its creative id, j the number of ads in its break, k its place in the break (from 1).
 */
class h_2(
  player: Player,
  val b: P2.d,
  val c: String?,
  val d: String?,
  val g: String?,
  val h: String?,
  val i: String?,
  val j: Int,
  val k: Int,
) : B(player)

/** The ad paused. */
class l_2(player: Player) : B(player)

/** Why an ad plays: at the start of the ad, or resumed by a tap or by the app. */
enum class o_2 { AUTOSTART, INTERACTION, EXTERNAL }

/** An ad plays: c why. */
class n_2(player: Player, val c: o_2) : B(player)

/** An ad's clock ticked: b the ad's duration, c its position (seconds). */
class t_2(player: Player, val b: Double, val c: Double) : B(player)

/** Fullscreen changed: b whether fullscreen now. */
class S(player: Player, val b: Boolean) : B(player)

/** A playlist was set up: b its items. */
class h0(player: Player, val b: List<W2.f>) : B(player)

/** A playlist item was loaded: b its index, c the item. */
class i0_2(player: Player, val b: Int, val c: W2.f) : B(player)

/** Playback paused: b the state before, c why. */
class b0_2(player: Player, val b: E2.PlaybackState2, val c: E2.d) : B(player)

/** The playback rate changed: b the rate. */
class f0_2(player: Player, val b: Double) : B(player)

/** The content clock ticked: b the position, c the duration (seconds). */
class r0_2(player: Player, val b: Double, val c: Double) : B(player)

/** The quality level changed: b its index in the player state's levels. */
class W_2(player: Player, val b: Int) : B(player)

/** A seek starts: b the position, c the target (seconds). */
class o0_2(player: Player, val b: Double, val c: Double) : B(player)

/** A seek ended. */
class p0_2(player: Player) : B(player)

/** Playback failed: b the message, c the cause, d the code. */
class M_2(player: Player, val b: String, val c: Exception?, val d: Int) : B(player)

/** The caption track changed: b its index in the player state's captions. */
class E_2(player: Player, val b: Int) : B(player)
