// Stand-in for the video player SDK (not served): the player under the name some listeners import.
package player

typealias b_2 = p2.b_2
