// Stand-in for the video player SDK (not served): one listener interface per event type, each a J2.O the player keeps for its type.
package K2


/** PLAY */
interface V_2 : J2.O { fun H() }
/** BEFORE_PLAY */
interface t_2 : J2.O { fun o() }
/** FIRST_FRAME */
interface L_2 : J2.O { fun g() }
/** PAUSE */
interface U_2 : J2.O { fun z(event: J2.b0_2) }
/** SEEK */
interface b0_2 : J2.O { fun b(event: J2.o0_2) }
/** SEEKED */
interface c0_2 : J2.O { fun F(event: J2.p0_2) }
/** PLAYLIST */
interface Z_2 : J2.O { fun x(event: J2.h0) }
/** PLAYLIST_ITEM */
interface Y_2 : J2.O { fun m(event: J2.i0_2) }
/** TIME */
interface e0_2 : J2.O { fun j(event: J2.r0_2) }
/** COMPLETE */
interface H_2 : J2.O { fun onComplete() }
/** CAPTIONS_CHANGED */
interface F_2 : J2.O { fun M(event: J2.E_2) }
/** FULLSCREEN */
interface M_2 : J2.O { fun D(event: J2.S) }
/** PLAYBACK_RATE_CHANGED */
interface W_2 : J2.O { fun n(event: J2.f0_2) }
/** LEVELS_CHANGED */
interface O : J2.O { fun J(event: J2.W_2) }
/** BUFFER */
interface D_2 : J2.O { fun V() }
/** ERROR */
interface K_2 : J2.O { fun I(event: J2.M_2) }
/** AD_TIME */
interface p_2 : J2.O { fun s(event: J2.t_2) }
/** AD_PLAY */
interface l_2 : J2.O { fun A(event: J2.n_2) }
/** AD_PAUSE */
interface k_2 : J2.O { fun R(event: J2.l_2) }
/** AD_IMPRESSION */
interface h_2 : J2.O { fun C(event: J2.h_2) }
/** AD_CLICK */
interface d : J2.O { fun K(event: J2.d) }
/** AD_ERROR */
interface g_2 : J2.O { fun y(event: J2.g_2) }
/** AD_COMPLETE */
interface f : J2.O { fun h(event: J2.f) }
/** AD_BREAK_START */
interface c : J2.O { fun q(event: J2.c) }
/** AD_BREAK_END */
interface a_2 : J2.O { fun w(event: J2.a_2) }
