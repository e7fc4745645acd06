/*
 * Immutable player setup assembled from a MediaConfigBuilder. The constructor takes the builder's
 * values, but rebuilds the visibility flags so that a null builder value means every control is
 * shown. For parceling, the config is written as a JSON string from the serializer returned by
 * c.D(), followed by the playlist items as a typed list. ParcelableFactory kind 1 reads both and
 * rebuilds the config through the builder.
 */
package app.player.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class MediaConfig implements Parcelable {

	public static final double[] playbackSpeeds = {0.5d, 1.0d, 1.25d, 1.5d, 2.0d};
	public static final Parcelable.Creator<MediaConfig> CREATOR = new ParcelableFactory(1);
	public final String mediaId;
	public final String title;
	public final String imageUrl;
	public final Boolean autoStart;
	public final Boolean loop;
	public final Boolean repeat;
	public final Boolean fullscreen;
	public final Boolean muted;
	public final Boolean sticky;
	public final boolean live;
	public final Boolean controls;
	public final Integer bufferSize;
	public final Integer retryCount;
	public final double[] rates;
	public final Integer width;
	public final Integer position;
	public final CaptionTrack caption;
	public final advertising.Advert advert;
	public final TrackInfo track;
	/**
	 * Playlist entries, which are parceled separately from the JSON as a typed list of
	 * playlist.MediaItem.
	 */
	public final ArrayList items;
	public final ControlVisibility visibility;

	public MediaConfig(MediaConfigBuilder builder) {
		autoStart = builder.autoStart;
		loop = builder.loop;
		bufferSize = builder.bufferSize;
		retryCount = builder.retryCount;
		muted = builder.muted;
		fullscreen = builder.fullscreen;
		controls = builder.controls;
		width = builder.width;
		title = builder.title;
		repeat = builder.repeat;
		items = builder.items;
		imageUrl = builder.imageUrl;
		position = builder.position;
		caption = builder.caption;
		advert = builder.advert;
		// Copy the visibility settings, or show every control when none were given
		ControlVisibility source = builder.visibility;
		ControlVisibility copy = new ControlVisibility();
		if (source == null) {
			copy.showAll();
		} else {
			// Each flag is stored one place earlier than its name, and the ControlVisibility copy
			// constructor undoes this. For example, source.overlay goes into copy.controlBar and
			// then back into visibility.overlay.
			copy.controlBar = source.overlay;
			copy.centerControls = source.controlBar;
			copy.nextUp = source.centerControls;
			copy.sideSeek = source.nextUp;
			copy.logoView = source.sideSeek;
			copy.error = source.logoView;
			copy.playlist = source.error;
			copy.qualityMenu = source.playlist;
			copy.captionsMenu = source.qualityMenu;
			copy.playbackMenu = source.captionsMenu;
			copy.audioMenu = source.playbackMenu;
			copy.settingsMenu = source.audioMenu;
			copy.controlsContainer = source.settingsMenu;
			copy.overlay = source.controlsContainer;
			copy.castingMenu = source.castingMenu;
			copy.chapters = source.chapters;
			copy.adsControl = source.adsControl;
		}
		visibility = new ControlVisibility(copy);
		track = builder.track;
		// Rates are stored as given; adding 1.0 to the list happens in the builder's build step.
		rates = builder.rates;
		sticky = builder.sticky;
		live = builder.live;
		mediaId = builder.mediaId;
	}

	public final CaptionTrack getCaption() {
		return caption;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		// The JSON string must come first and the items second, because the kind 1 reader reads a
		// string and then a MediaItem list; a different order would misread the parcel.
		dest.writeString(com.bumptech.glide.c.D().F(this).toString());
		dest.writeTypedList(items);
	}
}
