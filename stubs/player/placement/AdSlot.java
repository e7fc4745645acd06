// Stand-in for the player SDK's ad slot carried by player.events.AdPlayEvent; the SDK is not served. No caller uses a
// member of it.
package player.placement;

public class AdSlot {}
