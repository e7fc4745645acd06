// Stand-in for the video player SDK (not served): a listener of player events; the repo's SDK part names it player.events.Marker.
package J2

typealias O = player.events.Marker
