/*
 * Caption track settings built from a CastStateListener2 builder and sent through a Parcel as one
 * JSON string, which ParcelableFactory kind 2 parses back with CaptionTrackJson.fromJson.
 */
package app.player.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class CaptionTrack implements Parcelable {

	public static final Parcelable.Creator<CaptionTrack> CREATOR = new ParcelableFactory(2);
	public final String url;
	public final String format;
	public final String codec;
	public final Integer priority;
	public final String groupId;

	public CaptionTrack(CastStateListener2 builder) {
		url = (String) builder.first;
		format = (String) builder.second;
		codec = (String) builder.third;
		// priority comes from the builder's fifth slot and groupId from its fourth, so callers
		// must fill those slots to match.
		priority = (Integer) builder.fifth;
		groupId = (String) builder.fourth;
	}

	/**
	 * Falls back to 10 when no priority was set.
	 */
	public final Integer getPriority() {
		return priority != null ? priority : 10;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeString(serialization.CaptionTrackJson.toJson(this).toString());
	}
}
