/*
 * One Parcelable.Creator serves many parcelable types, chosen by the kind number passed to its
 * constructor. Kind 0 serves ByteBlob, 1 serves MediaConfig and 2 serves CaptionTrack; the other
 * numbers serve types in other packages, and any unlisted kind falls to the ConsentDetails branch.
 * newArray and createFromParcel switch on the same kind, so each type's CREATOR needs a number
 * whose two branches both match that type. Many branches read one JSON string, pass it to a
 * parser, and on JSONException return either a default-built object or null. The others read raw
 * fields in the order the type's writer produced them.
 */
package app.player.parcel;

import android.media.MediaDescription;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.ParcelableVolumeInfo;
import android.support.v4.media.session.PlaybackStateCompat;

import com.jwplayer.api.b.a.t_2;
import com.lansano.otpublishers.headless.UI.fragment.C_2;
import com.lansano.otpublishers.headless.cmp.ui.tv.fragments.A_2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

// A single creator shared by several Parcelable types; the kind selects which one is built.
public final class ParcelableFactory implements Parcelable.Creator {

	/**
	 * Fixed at construction; it selects the branch in both methods.
	 */
	public final int kind;

	public ParcelableFactory(int value) {
		this.kind = value;
	}

	/**
	 * Returns an array of the requested size for the type that kind names, using the same
	 * numbering as createFromParcel.
	 */
	@Override
	public final Object[] newArray(int size) {
		switch (kind) {
			case 0:
				return new ByteBlob[size];
			case 1:
				return new MediaConfig[size];
			case 2:
				return new CaptionTrack[size];
			case 3:
				return new advertising.AdvertisingConfig[size];
			case 4:
				return new advertising.AdSchedule[size];
			case 5:
				return new advertising.AdRules[size];
			case 6:
				return new quality.AdSlot[size];
			case 7:
				return new chapters.Chapter[size];
			case 8:
				return new errors.ErrorInfo[size];
			case 9:
				return new audio.AudioTrack[size];
			case 10:
				return new captions.Caption[size];
			case 11:
				return new extensions.Extension[size];
			case 12:
				return new playlist.TimeRange[size];
			case 13:
				return new playlist.AdBreak[size];
			case 14:
				return new playlist.MediaItem[size];
			case 15:
				return new MediaBrowserCompat.MediaItem[size];
			case 16:
				return new MediaDescriptionCompat[size];
			case 17:
				return new MediaMetadataCompat[size];
			case 18:
				return new RatingCompat[size];
			case 19:
				return new ParcelableVolumeInfo[size];
			case 20:
				return new PlaybackStateCompat[size];
			case 21:
				return new ipc.ReceiverHandle[size];
			case 22:
				return new listing.ListEntry[size];
			case 23:
				return new listing.ListEntries[size];
			case 24:
				return new com.lansano.otpublishers.headless.UI.DataModels.b_2[size];
			case 25:
				return new com.lansano.otpublishers.headless.UI.DataModels.e[size];
			case 26:
				return new state.SavedState[size];
			case 27:
				return new groups.Group[size];
			case 28:
				return new records.ConsentRecord[size];
			// Any kind not listed, including negatives and values above 28, gets a ConsentDetails
			// array.
			default:
				return new records.ConsentDetails[size];
		}
	}

	/**
	 * Must consume exactly what the matching writer produced; reading more or less would misalign
	 * every later read from the same parcel.
	 */
	@Override
	public final Object createFromParcel(Parcel in) {
		switch (kind) {
			// The explicit int sizes the buffer that readByteArray then fills.
			// ByteBlob.writeToParcel writes that int ahead of the array.
			case 0: {
				String text = in.readString();
				byte[] data = new byte[in.readInt()];
				in.readByteArray(data);
				ByteBlob byteBlob = new ByteBlob();
				byteBlob.text = text;
				byteBlob.data = data;
				return byteBlob;
			}
			// Both reads happen before parsing, so the parcel position stays correct even if the
			// JSON is bad. If parsing throws, mediaConfig stays null and the builder starts empty.
			// The result is then a default config with every control flag on that still carries
			// the items read here.
			case 1: {
				A_2 mediaConfigParser = com.bumptech.glide.c.D();
				String string = in.readString();
				ArrayList mediaItems = in.createTypedArrayList(playlist.MediaItem.CREATOR);
				MediaConfig mediaConfig = null;
				try {
					mediaConfig = mediaConfigParser.C(new JSONObject(string));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				MediaConfigBuilder mediaConfigBuilder = new MediaConfigBuilder(mediaConfig);
				mediaConfigBuilder.items = mediaItems;
				// build also inserts 1.0 into the rates when it is missing.
				return mediaConfigBuilder.build();
			}
			// The empty track is built first but is returned only when the JSON is malformed.
			case 2: {
				String string = in.readString();
				CastStateListener2 castStateListener = new CastStateListener2(0);
				CaptionTrack captionTrack = new CaptionTrack(castStateListener);
				try {
					return serialization.CaptionTrackJson.fromJson(null, new JSONObject(string));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return captionTrack;
			}
			// A null string gives null. Malformed JSON gives the AdvertisingConfig built around a
			// fresh GroupSdkLookup(0, false).
			case 3: {
				String string = in.readString();
				advertising.GroupSdkLookup groupSdkLookup = new advertising.GroupSdkLookup(0, false);
				advertising.AdvertisingConfig config = new advertising.AdvertisingConfig(groupSdkLookup);
				if (string == null) {
					return null;
				}
				try {
					return com.lansano.otpublishers.headless.UI.fragment.c.A(new JSONObject(string));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return config;
			}
			// Parsed by the parser from CmpFlags and then cast. A JSON error yields null rather
			// than a default object.
			case 4: {
				C_2 parser = consent.CmpFlags.getParser();
				String string = in.readString();
				try {
					return (advertising.AdSchedule) parser.I(string);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
			// Read the same way as kind 4, but cast to AdRules.
			case 5: {
				C_2 parser = consent.CmpFlags.getParser();
				String string = in.readString();
				try {
					return (advertising.AdRules) parser.I(string);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
			// Missing numeric keys become -1 and a missing label becomes an empty string. For
			// example, {"label":"720p","width":1280} gives -1 for bitrate, height, index and
			// playlistPosition. Only invalid JSON keeps the empty AdSlot, and a null string gives
			// null.
			case 6: {
				String string = in.readString();
				quality.AdSlotBuilder adSlotBuilder = new quality.AdSlotBuilder();
				quality.AdSlot adSlot = new quality.AdSlot(adSlotBuilder);
				if (string == null) {
					return null;
				}
				try {
					JSONObject jsonObject = new JSONObject(string);
					String label = jsonObject.optString("label");
					int bitrate = jsonObject.optInt("bitrate", -1);
					int width = jsonObject.optInt("width", -1);
					int height = jsonObject.optInt("height", -1);
					int index = jsonObject.optInt("index", -1);
					int playlistPosition = jsonObject.optInt("playlistPosition", -1);
					quality.AdSlotBuilder slotBuilder = new quality.AdSlotBuilder();
					slotBuilder.bitrate = bitrate;
					slotBuilder.height = height;
					slotBuilder.width = width;
					slotBuilder.index = index;
					slotBuilder.playlistPosition = playlistPosition;
					slotBuilder.label = label;
					adSlot = new quality.AdSlot(slotBuilder);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return adSlot;
			}
			// A null string gives null. Invalid JSON keeps the Chapter built from
			// CastStateListener2(3).
			case 7: {
				String string = in.readString();
				CastStateListener2 castStateListener = new CastStateListener2(3);
				chapters.Chapter chapter = new chapters.Chapter(castStateListener);
				if (string == null) {
					return null;
				}
				try {
					chapter = serialization.ChapterJson.fromJson(new JSONObject(string));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return chapter;
			}
			// Invalid JSON returns an ErrorInfo whose three arguments are all null.
			case 8: {
				String string = in.readString();
				errors.ErrorInfo err = new errors.ErrorInfo(null, null, null);
				try {
					return C_2.K(new JSONObject(string));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return err;
			}
			// The keys are lowercase ("groupid", "defaulttrack", "autoselect"). Absent strings
			// become empty and the two booleans default to false. A null string gives null.
			case 9: {
				String string = in.readString();
				audio.AudioTrack audioTrack = new audio.AudioTrack(null, null, null, false, false);
				if (string == null) {
					return null;
				}
				try {
					JSONObject source = new JSONObject(string);
					String name = source.optString("name");
					String language = source.optString("language");
					String groupId = source.optString("groupid");
					boolean defaultChecked = source.optBoolean("defaulttrack", false);
					boolean autoSelect = source.optBoolean("autoselect", false);
					return new audio.AudioTrack(name, language, groupId, defaultChecked, autoSelect);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return audioTrack;
			}
			// Invalid JSON returns the Caption built from a fresh CastStateListener2.
			case 10: {
				String string = in.readString();
				CastStateListener2 castStateListener = new CastStateListener2();
				captions.Caption caption = new captions.Caption(castStateListener);
				try {
					return com.jwplayer.api.b.a.h_2.c(new JSONObject(string));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return caption;
			}
			// Invalid JSON returns an Extension wrapping a new HandlersAdapter.
			case 11: {
				String string = in.readString();
				extensions.HandlersAdapter handlersAdapter = new extensions.HandlersAdapter();
				extensions.Extension extension = new extensions.Extension(handlersAdapter);
				try {
					extension = modules.ExtraModules.fromJson(new JSONObject(string));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return extension;
			}
			// id and startTime are read with getInt and getDouble, so if either is missing a
			// JSONException is thrown and the result is TimeRange(0, 0.0, 0.0). A missing endTime
			// becomes NaN through optDouble. A null string gives null.
			case 12: {
				String string = in.readString();
				playlist.TimeRange timeRange = new playlist.TimeRange(0, 0.0d, 0.0d);
				if (string == null) {
					return null;
				}
				try {
					JSONObject jsonObject = new JSONObject(string);
					return new playlist.TimeRange(jsonObject.getInt("id"), jsonObject.getDouble("startTime"), jsonObject.optDouble("endTime"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return timeRange;
			}
			// Invalid JSON returns the AdBreak built from an empty AdBreakBuilder.
			case 13: {
				String string = in.readString();
				playlist.AdBreakBuilder eAdBreakBuilder = new playlist.AdBreakBuilder();
				playlist.AdBreak adBreak = new playlist.AdBreak(eAdBreakBuilder);
				try {
					return C_2.L(new JSONObject(string));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return adBreak;
			}
			// The JSON string comes before the AdvertisingMetadata parcelable, and both are read
			// before parsing so the parcel stays aligned. Unlike most kinds, invalid JSON here
			// returns null.
			case 14: {
				playlist.MediaItem mediaItem;
				t_2 payloadParser = com.bumptech.glide.d.G();
				String string = in.readString();
				metadata.AdvertisingMetadata eAdvertisingMetaData = (metadata.AdvertisingMetadata) in.readParcelable(metadata.AdvertisingMetadata.class.getClassLoader());
				try {
					mediaItem = payloadParser.b(new JSONObject(string));
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
				// Rebuilds the parsed item through a builder so that the advertising metadata read
				// from the parcel can be set on it.
				playlist.MediaItemBuilder builder = new playlist.MediaItemBuilder();
				builder.title = mediaItem.title;
				builder.description = mediaItem.description;
				builder.file = mediaItem.file;
				builder.image = mediaItem.image;
				builder.mediaId = mediaItem.mediaId;
				builder.feedId = mediaItem.feedId;
				builder.recommendations = mediaItem.recommendations;
				builder.sources = mediaItem.sources;
				builder.tracks = mediaItem.tracks;
				builder.adSchedule = mediaItem.adSchedule;
				builder.drmConfig = mediaItem.drmConfig;
				builder.httpHeaders = mediaItem.httpHeaders;
				builder.advertising = mediaItem.advertising;
				builder.externalMetadata = mediaItem.externalMetadata;
				builder.imaDaiSettings = mediaItem.imaDaiSettings;
				builder.startTime = mediaItem.startTime;
				builder.duration = mediaItem.duration;
				builder.userInfo = mediaItem.userInfo;
				builder.thumbnailUrl = mediaItem.thumbnailUrl;
				// Replaces the advertising value copied from the parsed item, so the parcelled
				// metadata always wins, even when it is null.
				builder.advertising = eAdvertisingMetaData;
				return new playlist.MediaItem(builder);
			}
			// Kinds 15 to 20 use the support media classes' own parcel constructors or factories.
			case 15:
				return new MediaBrowserCompat.MediaItem(in);
			case 16:
				return MediaDescriptionCompat.a(MediaDescription.CREATOR.createFromParcel(in));
			case 17:
				return new MediaMetadataCompat(in);
			case 18:
				// Reads an int and then a float, in that order, for the RatingCompat constructor.
				return new RatingCompat(in.readInt(), in.readFloat());
			// The five ints are read into a, c, d, e and b, in that order, which must match the
			// order the writer used.
			case 19: {
				ParcelableVolumeInfo volumeInfo = new ParcelableVolumeInfo();
				volumeInfo.a = in.readInt();
				volumeInfo.c = in.readInt();
				volumeInfo.d = in.readInt();
				volumeInfo.e = in.readInt();
				volumeInfo.b = in.readInt();
				return volumeInfo;
			}
			case 20:
				return new PlaybackStateCompat(in);
			// When the binder has a local object of the expected interface type, that object is
			// used directly. Otherwise the binder is wrapped in a ReceiverProxy. A null binder
			// leaves the receiver null.
			case 21: {
				ipc.ReceiverHandle handle = new ipc.ReceiverHandle();
				IBinder strongBinder = in.readStrongBinder();
				ipc.ReceiverInterface receiver = null;
				if (strongBinder != null) {
					IInterface queryLocalInterface = strongBinder.queryLocalInterface(ipc.ReceiverInterface.DESCRIPTOR);
					if (queryLocalInterface != null && queryLocalInterface instanceof ipc.ReceiverInterface) {
						receiver = (ipc.ReceiverInterface) queryLocalInterface;
					} else {
						// Remote binder: wrap it in a proxy
						ipc.ReceiverProxy proxy = new ipc.ReceiverProxy();
						receiver = proxy;
						proxy.remote = strongBinder;
					}
				}
				handle.receiver = receiver;
				return handle;
			}
			// Each string is preceded by an int marker: 0 means a string follows, and any other
			// value means null with no string read. For example, markers 0, 1, 0 read title and
			// desc but leave summary null.
			case 22: {
				int viewType = in.readInt();
				int group = in.readInt();
				String title = in.readInt() == 0 ? in.readString() : null;
				String summary = in.readInt() == 0 ? in.readString() : null;
				String desc = in.readInt() == 0 ? in.readString() : null;
				return new listing.ListEntry(viewType, group, title, summary, desc);
			}
			// readArrayList uses the ListEntries class loader to rebuild the list elements.
			case 23:
				return new listing.ListEntries(in.readArrayList(listing.ListEntries.class.getClassLoader()));
			case 24:
				return new com.lansano.otpublishers.headless.UI.DataModels.b_2(in);
			// Only the string a is read; b always starts as a new empty list.
			case 25: {
				com.lansano.otpublishers.headless.UI.DataModels.e dataModel = new com.lansano.otpublishers.headless.UI.DataModels.e();
				dataModel.b = new ArrayList();
				dataModel.a = in.readString();
				return dataModel;
			}
			// The SavedState(in) constructor reads its own part first, and the remaining fields
			// follow in this order. checked is true only when the int is exactly 1.
			case 26: {
				state.SavedState savedState = new state.SavedState(in);
				savedState.text = in.readString();
				savedState.fraction = in.readFloat();
				savedState.checked = in.readInt() == 1;
				savedState.extraText = in.readString();
				savedState.count = in.readInt();
				savedState.position = in.readInt();
				return savedState;
			}
			// Only the id int is carried.
			case 27: {
				groups.Group group = new groups.Group();
				group.id = in.readInt();
				return group;
			}
			// Uses the same parser as kinds 4 and 5; invalid JSON yields null.
			case 28: {
				C_2 parser = consent.CmpFlags.getParser();
				String string = in.readString();
				try {
					return (records.ConsentRecord) parser.I(string);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
			// Every other kind is read as ConsentDetails in the same way.
			default: {
				C_2 parser = consent.CmpFlags.getParser();
				String string = in.readString();
				try {
					return (records.ConsentDetails) parser.I(string);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
		}
	}
}
