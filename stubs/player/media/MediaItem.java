// Stand-in for the player SDK's playlist item carried by player.events.TrackingEvent; the SDK is not served. No caller
// uses a member of it.
package player.media;

public class MediaItem {}
