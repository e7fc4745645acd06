package player.events;

import player.controller.ControllerListener;

/**
 * Event dispatched when the speed at which the player plays has been changed.
 */
public final class PlaybackRateEvent extends PlayerEvent {
    public final double rate;

    /**
     * Rate is stored unchecked; zero or negative values pass through.
     */
    public PlaybackRateEvent(ControllerListener context, double rate)
    {
        super(context);

        this.rate = rate;
    }
}
