// Stand-in for the player SDK's ad info carried by its ad events (player.events.AdEvent, AdStartEvent, AdErrorEvent);
// the SDK is not served. No caller uses a member of it.
package player.ads;

public class AdInfo {}
