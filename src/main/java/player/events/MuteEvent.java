package player.events;

import player.controller.ControllerListener;

/**
 * Event reporting the muted state through one boolean field set at construction.
 */
public final class MuteEvent extends PlayerEvent {
    /** True if muted */
    public final boolean muted;

    public MuteEvent(ControllerListener context, boolean muted)
    {
        super(context);

        this.muted = muted;
    }
}
