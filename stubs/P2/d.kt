// Stand-in for the video player SDK (not served): where an ad break sits in the video.
package P2

enum class d { PRE, MID, POST }
