// Stand-in for the video player SDK (not served): the player as the app's view model takes it. The stand-in player p2.b_2 implements it.
package E2

interface c
