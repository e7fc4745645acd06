package player.events;

import player.controller.ControllerListener;

/**
 * Event dispatched when casting starts or stops.
 */
public final class CastStateEvent extends PlayerEvent {
    /** True if the device is trying to cast media */
    public final boolean casting;

    /**
     * Stores the casting flag; CastEvent is the variant without any flag.
     */
    public CastStateEvent(ControllerListener context, boolean casting)
    {
        super(context);

        this.casting = casting;
    }
}
