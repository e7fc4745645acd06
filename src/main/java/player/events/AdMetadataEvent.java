/*
 * Bundles an ad's metadata with its identifiers, title, url, system, source, tag, size, extensions
 * and duration, all fixed when the event is built and read directly from its public final fields.
 */
package player.events;

import java.util.ArrayList;

import player.ads.AdConfig;
import player.ads.AdInfo;
import player.controller.ControllerListener;

/**
 * Dispatched when ad meta data has been received.
 */
public final class AdMetadataEvent extends PlayerEvent {
    /** Meta data sent from the ad that is playing */
    public final AdConfig metadata;

    public final String adId;
    public final String adTitle;
    public final String adUrl;
    public final AdInfo adInfo;
    public final String adSystem;
    public final com.lansano.otpublishers.headless.Internal.Helper.f adSource;
    public final String adTag;
    public final int width;
    public final int height;
    /**
     * The list reference is stored as passed in, so changes the caller makes to that list later
     * show through this field.
     */
    public final ArrayList extensions;
    /**
     * Boxed, unlike width and height, so it can be null when no duration is supplied.
     */
    public final Integer duration;

    public AdMetadataEvent(ControllerListener context, AdConfig metadata, String adId,
                    String adTitle, String adUrl, AdInfo adInfo, String unusedAdId, String adSystem,
                    com.lansano.otpublishers.headless.Internal.Helper.f adSource,
                    String adTag, int width, int height, ArrayList extensions, Integer duration)
    {
        super(context);

        this.metadata = metadata;

        this.adId = adId;
        this.adTitle = adTitle;
        this.adUrl = adUrl;
        this.adInfo = adInfo;
        this.adSystem = adSystem;
        this.adSource = adSource;
        this.adTag = adTag;
        this.width = width;
        this.height = height;
        this.extensions = extensions;
        this.duration = duration;
    }
}
