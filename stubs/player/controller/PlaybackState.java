// Stand-in for the player SDK's playback state carried by its ad-start and media events (player.events); the SDK
// is not served. No caller names a constant of it.
package player.controller;

public enum PlaybackState {}
