package player.events;

import player.controller.ControllerListener;

/**
 * Event dispatched when the player has been muted/unmuted.
 */
public final class MuteChangedEvent extends PlayerEvent {
    /**
     * Carries no state; MuteEvent is the variant holding the muted flag.
     */
    public MuteChangedEvent(ControllerListener context) { super(context); }
}
