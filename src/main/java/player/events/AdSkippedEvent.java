package player.events;

import player.controller.ControllerListener;

/**
 * Event dispatched when an ad is skipped.
 */
public final class AdSkippedEvent extends PlayerEvent {
    /**
     * No ad info travels with this event, unlike AdEvent; only context.
     */
    public AdSkippedEvent(ControllerListener context) { super(context); }
}
