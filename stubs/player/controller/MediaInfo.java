// Stand-in for the player SDK's media info carried by player.events.MediaEvent; the SDK is not served. No caller uses a
// member of it.
package player.controller;

public class MediaInfo {}
