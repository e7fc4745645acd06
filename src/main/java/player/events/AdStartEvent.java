package player.events;

import player.ads.AdInfo;
import player.controller.ControllerListener;

/**
 * Event dispatched while an ad is playing.
 */
public final class AdStartEvent extends PlayerEvent {
    /** Tracking info on the ad that is playing */
    public final AdInfo ad;

    /**
     * Same fields as AdEvent; listeners tell the two apart by class alone.
     */
    public AdStartEvent(ControllerListener context, AdInfo ad)
    {
        super(context);

        this.ad = ad;
    }
}
