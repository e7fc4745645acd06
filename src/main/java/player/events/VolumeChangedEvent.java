package player.events;

import player.controller.ControllerListener;

/**
 * Event dispatched when player change the volume.
 */
public final class VolumeChangedEvent extends PlayerEvent {
    /**
     * Carries no level; VolumeEvent is the variant that holds one.
     */
    public VolumeChangedEvent(ControllerListener context) { super(context); }
}
