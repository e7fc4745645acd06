package player.events;

import player.controller.ControllerListener;
import player.placement.AdSlot;

public final class AdPlayEvent extends PlayerEvent {
    /** Information about whether the ad played automatically or not. */
    public final StartMode mode;
    /** Information about why the ad played when it did. */
    public final PlayReason reason;
    /** The slot in which the ad played. */
    public final AdSlot adSlot;

    /**
     * Mode, reason and slot are stored as passed; none is checked for null here.
     */
    public AdPlayEvent(ControllerListener context, StartMode mode, PlayReason reason, AdSlot adSlot)
    {
        super(context);

        this.mode = mode;
        this.reason = reason;
        this.adSlot = adSlot;
    }
}
