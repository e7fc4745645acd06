/*
 * Mutable collector of MediaConfig settings. It can start empty or from an existing config. build
 * normalises the rate list and then passes the builder to the MediaConfig constructor.
 */
package app.player.parcel;

import java.util.ArrayList;

public final class MediaConfigBuilder {

	public String mediaId;
	public String title;
	public String imageUrl;
	public Boolean autoStart;
	public Boolean loop;
	public Boolean repeat;
	public Boolean fullscreen;
	public Boolean muted;
	public Boolean sticky;
	public boolean live;
	public Boolean controls;
	public Integer bufferSize;
	public Integer retryCount;
	public double[] rates;
	public Integer width;
	public Integer position;
	public CaptionTrack caption;
	public advertising.Advert advert;
	public TrackInfo track;
	public ArrayList items;
	public ControlVisibility visibility;

	public MediaConfigBuilder() {
	}

	/**
	 * A null config leaves the fields at their defaults, which the kind 1 parcel reader relies on
	 * when JSON parsing fails. Fields are assigned by reference, so the items list, rates array
	 * and visibility object are shared with the source config.
	 */
	public MediaConfigBuilder(MediaConfig config) {
		if (config == null) {
			return;
		}
		autoStart = config.autoStart;
		loop = config.loop;
		bufferSize = config.bufferSize;
		retryCount = config.retryCount;
		muted = config.muted;
		fullscreen = config.fullscreen;
		controls = config.controls;
		title = config.title;
		repeat = config.repeat;
		items = config.items;
		imageUrl = config.imageUrl;
		position = config.position;
		caption = config.caption;
		rates = config.rates;
		advert = config.advert;
		visibility = config.visibility;
		track = config.track;
		sticky = config.sticky;
		live = config.live;
		mediaId = config.mediaId;
	}

	public final MediaConfig build() {
		// Make sure the normal rate 1.0 is offered, inserted before the first faster rate
		if (rates != null) {
			int length = rates.length;
			boolean hasNormalRate = false;
			for (int i = 0; i < length; i++) {
				// Uses exact comparison, so only a value equal to 1.0 counts as present.
				if (rates[i] == 1.0d) {
					hasNormalRate = true;
					break;
				}
			}
			// Insertion assumes the rates are in ascending order. For example, [0.5, 1.5, 2.0]
			// becomes [0.5, 1.0, 1.5, 2.0]. If no rate exceeds 1.0, as in [0.5, 0.75], 1.0 is
			// appended at the end, and an empty array becomes [1.0].
			if (!hasNormalRate) {
				double[] init = new double[rates.length + 1];
				boolean wrapped = false;
				int j = 0;
				for (int i = 0; i < rates.length; i++) {
					double currentRate = rates[i];
					if (currentRate > 1.0d && !wrapped) {
						init[j++] = 1.0d;
						wrapped = true;
					}
					init[j++] = currentRate;
				}
				if (!wrapped) {
					init[j] = 1.0d;
				}
				// A new array replaces the field, so an array shared with another config is left
				// unchanged.
				rates = init;
			}
		}
		return new MediaConfig(this);
	}

	public final void setPosition(Integer position) {
		this.position = position;
	}
}
