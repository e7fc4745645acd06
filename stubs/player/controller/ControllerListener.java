// Stand-in for the player SDK's player handle that its events carry as their context (player.events.PlayerEvent);
// the SDK is not served. No caller uses a member of it.
package player.controller;

public interface ControllerListener {}
