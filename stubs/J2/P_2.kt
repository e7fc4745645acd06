// Stand-in for the video player SDK (not served): the player's event types; the repo's SDK part holds them as player.events.EventType.
package J2

typealias P_2 = player.events.EventType
