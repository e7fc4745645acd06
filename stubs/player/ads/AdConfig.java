// Stand-in for the player SDK's ad metadata carried by player.events.AdMetadataEvent; the SDK is not served. No
// caller uses a member of it.
package player.ads;

public class AdConfig {}
