package player.events;

import player.ads.AdInfo;
import player.controller.ControllerListener;

/**
 * Event dispatched while an ad is playing.
 */
public final class AdEvent extends PlayerEvent {
    /** Tracking info on the ad that is playing */
    public final AdInfo ad;

    /**
     * Same shape as AdStartEvent and AdErrorEvent; only the class differs.
     */
    public AdEvent(ControllerListener context, AdInfo ad)
    {
        super(context);

        this.ad = ad;
    }
}
