/*
 * Routes one player event to every registered listener. The group number given to the constructor
 * picks which enum the event type is cast to, and the type picks the concrete event class. Each
 * element of the listener set is then cast to the matching listener type and handed the event or
 * one of its fields. Any mismatch among group, type, event and listener throws ClassCastException,
 * so they have to be registered together consistently. The Handler is passed straight to the
 * superclass constructor.
 */
package app.player.events

import android.os.Handler
import android.text.TextUtils

import nl.raltalin.kijk.player.PlayerViewModelProvider
import nl.raltalin.kijk.player.Tracker

import M2.g_2

/**
 * eventGroup stays fixed for the instance, so one dispatcher serves exactly one enum of event
 * types.
 */
class PlayerEventDispatcher(val eventGroup: Int, looper: Handler) : g_2(looper) {

    /**
     * Takes the event type, the set of listeners and the event. A type with no branch in its
     * group's enum falls into an empty else and is ignored.
     */
    override fun B(eventType: Enum<*>, eventMap: Set<*>, event: J2.N_2) {
        // Groups 0 to 12 each have a branch. Any other value, such as 13 or -1, falls into the
        // final mute/volume branch.
        when (eventGroup) {
            0 -> when (eventType as s3.a_2) {
                s3.a_2.AD_BREAK_START -> {
                    (event as J2.c).let { e -> eventMap.forEach { i -> (i as K2.c).q(e) } }
                }
                // Listeners of these events are not supported: any registered one fails the cast.
                s3.a_2.AD_COMPANIONS -> {
                    // The event cast runs before the loop, so a mismatched event throws even when
                    // the set is empty. With an empty set the branch returns quietly. Any element
                    // throws: a null one throws NullPointerException from it!!, any other throws
                    // ClassCastException.
                    event as J2.e
                    eventMap.forEach { it!!; throw ClassCastException() }
                }
                s3.a_2.AD_LOADED -> {
                    event as J2.i_2
                    eventMap.forEach { it!!; throw ClassCastException() }
                }
                s3.a_2.AD_LOADED_XML -> {
                    event as J2.j_2
                    eventMap.forEach { it!!; throw ClassCastException() }
                }
                s3.a_2.AD_REQUEST -> {
                    event as J2.p_2
                    eventMap.forEach { it!!; throw ClassCastException() }
                }
                s3.a_2.AD_SCHEDULE -> {
                    event as J2.q_2
                    eventMap.forEach { it!!; throw ClassCastException() }
                }
                s3.a_2.AD_WARNING -> {
                    event as J2.v
                    eventMap.forEach { it!!; throw ClassCastException() }
                }
                s3.a_2.AD_VIEWABLE_IMPRESSION -> {
                    event as J2.u_2
                    eventMap.forEach { it!!; throw ClassCastException() }
                }
                s3.a_2.BEFORE_COMPLETE -> {
                    event as J2.y_2
                    eventMap.forEach { it!!; throw ClassCastException() }
                }
                s3.a_2.AD_BREAK_IGNORED -> {
                    event as J2.b_2
                    eventMap.forEach { it!!; throw ClassCastException() }
                }
                // The one-line branches share a single pattern: cast the event once, then cast
                // each listener and call it with that event.
                s3.a_2.AD_BREAK_END -> (event as J2.a_2).let { e -> eventMap.forEach { i -> (i as K2.a_2).w(e) } }
                s3.a_2.AD_CLICK -> (event as J2.d).let { e -> eventMap.forEach { i -> (i as K2.d).K(e) } }
                s3.a_2.AD_COMPLETE -> (event as J2.f).let { e ->
                    eventMap.forEach { i -> (i as K2.f).h(e) }
                }
                s3.a_2.AD_ERROR -> (event as J2.g_2).let { e -> eventMap.forEach { i -> (i as K2.g_2).y(e) } }
                s3.a_2.AD_META -> {
                    // The event's b field is read once and stored into each listener's t after its
                    // three messages are set.
                    val index = (event as J2.k_2).b
                    eventMap.forEach { i ->
                        val model = i as f3.x_2
                        // Ad message templates use "xx" or "%d" as the count placeholder; turn it into a format argument.
                        val message = model.Y
                        // An empty or null message (TextUtils.isEmpty accepts null) falls back to
                        // E. Otherwise "Ad xx of %d" becomes "Ad %1$d of %1$d", so both
                        // placeholders use the first format argument; "XX" matches too, but "xxx"
                        // does not, because of the word boundaries.
                        model.m.setValue(if (TextUtils.isEmpty(message)) model.E else message.replace(Regex("((?i)\\bxx\\b)|(%d)"), "%1\\\$d"))
                        val secondMessage = model.W
                        // The second and third messages follow the same rule, with G and H as
                        // fallbacks.
                        model.u.setValue(if (TextUtils.isEmpty(secondMessage)) model.G else secondMessage.replace(Regex("((?i)\\bxx\\b)|(%d)"), "%1\\\$d"))
                        val thirdMessage = model.X
                        model.v.setValue(if (TextUtils.isEmpty(thirdMessage)) model.H else thirdMessage.replace(Regex("((?i)\\bxx\\b)|(%d)"), "%1\\\$d"))
                        model.t.setValue(index)
                    }
                }
                s3.a_2.AD_IMPRESSION -> (event as J2.h_2).let { e ->
                    eventMap.forEach { i -> (i as K2.h_2).C(e) }
                }
                s3.a_2.AD_PAUSE -> (event as J2.l_2).let { e -> eventMap.forEach { i -> (i as K2.k_2).R(e) } }
                s3.a_2.AD_PLAY -> (event as J2.n_2).let { e -> eventMap.forEach { i -> (i as K2.l_2).A(e) } }
                s3.a_2.AD_SKIPPED -> (event as J2.r_2).let { e -> eventMap.forEach { i -> (i as K2.o_2).T(e) } }
                s3.a_2.AD_STARTED -> {
                    event as J2.s_2
                    eventMap.forEach { i ->
                        val listener = i as PlayerViewModelProvider
                        val viewModel = listener.viewModel
                        val player = listener.provider
                        i6.a_2.a.t("PlayerViewModelLog")
                        w0.k_2.j()
                        w0.k_2.j()
                        // trackedAd is assigned before Tracker.track is called with the AD_START
                        // action.
                        viewModel.trackedAd = viewModel.toTrackedAd(viewModel.localAd.ad)
                        Tracker.track(viewModel.trackingContent(), viewModel.trackingPlayer(player), Tracker.Action.AD_START)
                    }
                }
                s3.a_2.AD_TIME -> (event as J2.t_2).let { e -> eventMap.forEach { i -> (i as K2.p_2).s(e) } }
                s3.a_2.BEFORE_PLAY -> {
                    event as J2.z_2
                    // These listeners are called with no argument. The event is cast only to check
                    // its type.
                    eventMap.forEach { i -> (i as K2.t_2).o() }
                }
                else -> {}
            }
            1 -> when (eventType as s3.b_2) {
                s3.b_2.AUDIO_TRACK_CHANGED -> (event as J2.w_2).let { e -> eventMap.forEach { i -> (i as K2.A_2).d(e) } }
                s3.b_2.AUDIO_TRACKS -> (event as J2.x_2).let { e -> eventMap.forEach { i -> (i as K2.B_2).c(e) } }
                else -> {}
            }
            2 -> when (eventType as s3.c) {
                s3.c.BUFFER_CHANGE -> (event as J2.A_2).let { e -> eventMap.forEach { i -> (i as K2.C_2).k(e) } }
                else -> {}
            }
            3 -> when (eventType as s3.d) {
                s3.d.CAPTIONS_CHANGED -> (event as J2.E_2).let { e ->
                    eventMap.forEach { i -> (i as K2.F_2).M(e) }
                }
                s3.d.CAPTIONS_LIST -> (event as J2.F_2).let { e -> eventMap.forEach { i -> (i as K2.G_2).e(e) } }
                // Same behaviour as the unsupported ad types: the event is cast first, then any
                // listener in the set throws.
                s3.d.CAPTION_TEXT -> {
                    event as J2.D_2
                    eventMap.forEach { it!!; throw ClassCastException() }
                }
                else -> {}
            }
            4 -> when (eventType as s3.e) {
                s3.e.CAST -> (event as J2.G_2).let { e -> eventMap.forEach { i -> (i as K2.u_2).v(e) } }
                else -> {}
            }
            5 -> when (eventType as s3.f) {
                s3.f.DISPLAY_CLICK -> {
                    event as J2.L_2
                    eventMap.forEach { it!!; throw ClassCastException() }
                }
                s3.f.CONTROLBAR_VISIBILITY -> (event as J2.I_2).let { e ->
                    eventMap.forEach { i -> (i as K2.I_2).p(e) }
                }
                s3.f.CONTROLS -> (event as J2.J_2).let { e ->
                    eventMap.forEach { i -> (i as f3.c).Q(e.b) }
                }
                else -> {}
            }
            6 -> when (eventType as s3.g_2) {
                // SETUP takes its event and listener types from B2 rather than J2 and K2.
                s3.g_2.SETUP -> (event as B2.g_2).let { e -> eventMap.forEach { i -> (i as B2.c).P(e) } }
                s3.g_2.READY -> {
                    event as J2.k0_2
                    eventMap.forEach { i -> (i as K2.a0_2).G() }
                }
                s3.g_2.SETUP_ERROR -> (event as J2.q0_2).let { e -> eventMap.forEach { i -> (i as K2.d0_2).E(e) } }
                else -> {}
            }
            // Group 7 casts the type to B2.d, not to an s3 enum.
            7 -> when (eventType as B2.d) {
                // Listeners take no action on this event.
                B2.d.PLAYLIST_ITEM_TRANSITION -> eventMap.forEach { }
                // Instead of calling a method, SEEK_RANGE writes the event's b into each
                // listener's F through setValue.
                B2.d.SEEK_RANGE -> (event as B2.f).let { e -> eventMap.forEach { i -> (i as f3.j_2).F.setValue(e.b) } }
                else -> {}
            }
            8 -> when (eventType as s3.j_2) {
                // Both handled types in this group throw for any listener in the set.
                s3.j_2.CLOSE -> {
                    event as J2.c0_2
                    eventMap.forEach { it!!; throw ClassCastException() }
                }
                s3.j_2.OPEN -> {
                    event as J2.d0_2
                    eventMap.forEach { it!!; throw ClassCastException() }
                }
                else -> {}
            }
            9 -> when (eventType as s3.l_2) {
                s3.l_2.PLAYLIST -> (event as J2.h0).let { e -> eventMap.forEach { i -> (i as K2.Z_2).x(e) } }
                s3.l_2.PLAYLIST_COMPLETE -> {
                    event as J2.g0_2
                    eventMap.forEach { i -> (i as K2.X_2).t() }
                }
                s3.l_2.PLAYLIST_ITEM -> (event as J2.i0_2).let { e -> eventMap.forEach { i -> (i as K2.Y_2).m(e) } }
                else -> {}
            }
            10 -> when (eventType as s3.m_2) {
                s3.m_2.LEVELS -> (event as J2.X_2).let { e -> eventMap.forEach { i -> (i as K2.P_2).i(e) } }
                s3.m_2.LEVELS_CHANGED -> (event as J2.W_2).let { e ->
                    eventMap.forEach { i -> (i as K2.O).J(e) }
                }
                s3.m_2.VISUAL_QUALITY -> (event as J2.v0_2).let { e ->
                    eventMap.forEach { i -> (i as K2.g0_2).f(e) }
                }
                else -> {}
            }
            11 -> when (eventType as s3.n_2) {
                // All three handled types in group 11 throw as soon as the set holds a listener.
                s3.n_2.CLOSE -> {
                    event as J2.l0_2
                    eventMap.forEach { it!!; throw ClassCastException() }
                }
                s3.n_2.OPEN -> {
                    event as J2.m0_2
                    eventMap.forEach { it!!; throw ClassCastException() }
                }
                s3.n_2.PLAY -> {
                    event as J2.n0
                    eventMap.forEach { it!!; throw ClassCastException() }
                }
                else -> {}
            }
            12 -> when (eventType as s3.o_2) {
                s3.o_2.FULLSCREEN -> (event as J2.S).let { e ->
                    eventMap.forEach { i -> (i as K2.M_2).D(e) }
                }
                else -> {}
            }
            else -> when (eventType as s3.r_2) {
                // Only MUTE and VOLUME are handled here. An eventType that is not an s3.r_2 fails
                // the cast before any listener is reached.
                s3.r_2.MUTE -> (event as J2.a0_2).let { e -> eventMap.forEach { i -> (i as K2.T_2).U(e) } }
                s3.r_2.VOLUME -> (event as J2.w0_2).let { e -> eventMap.forEach { i -> (i as K2.h0).N(e) } }
                else -> {}
            }
        }
    }
}
