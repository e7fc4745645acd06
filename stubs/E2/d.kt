// Stand-in for the video player SDK (not served): why playback paused (a tap on the player's own controls, or a call from the app).
package E2

enum class d { INTERACTION, EXTERNAL }
