package player.events;

import player.ads.AdInfo;
import player.controller.ControllerListener;

/**
 * Event dispatched when an ad encounters an error.
 */
public final class AdErrorEvent extends PlayerEvent {
    /** Tracking info on the ad that encountered an error */
    public final AdInfo ad;

    /**
     * Carries only the failing ad's info; no error message or code.
     */
    public AdErrorEvent(ControllerListener context, AdInfo ad)
    {
        super(context);

        this.ad = ad;
    }
}
