package player.events;

import player.controller.ControllerListener;

/**
 * Event dispatched when the player is first being prepared for playback.
 */
public final class SetupEvent extends PlayerEvent {
    public SetupEvent(ControllerListener context)
    {
        // Carries only the listener context; no setup configuration is attached.
        super(context);
    }
}
