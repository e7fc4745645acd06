/*
 * Holds the tag names, payload keys and event strings used to read CTS playlist metadata lines,
 * plus a lookup from tracking event names to other event names.
 */
package tv.freewheel.ad.cts;

import java.util.HashMap;

public class CTSConstants {
	/**
	 * Tags are compared with the text before a line's first colon.
	 */
	public static final String AD_COUNT_TAG = "#EXT-X-TP-AD-COUNT";
	/**
	 * Four constants here share the value #EXTINF, so which meaning applies depends on the
	 * reader's state. In CTSAdResponse it ends a break while one is open and counts as content
	 * duration otherwise.
	 */
	public static final String AD_END_TAG = "#EXTINF";
	public static final String VMAP_REQUEST_TAG = "#EXT-X-VMAP-URL";
	/**
	 * Differs from VMAP_REQUEST_TAG only by a suffix; CTSAdResponse compares whole identifiers
	 * with equals, so the two never match each other.
	 */
	public static final String VMAP_RESPONSE_TAG = "#EXT-X-VMAP-URL-RESPONSE";

	public final static String SLOT_BREAK_TAG = "#EXT-X-VMAP-AD-BREAK";
	public final static String SLOT_TIME_POSITION_TAG = "#EXT-X-VMAP-AD-BREAK-POSITION";
	public static final String SLOT_BREAK_END_TAG = "#EXTINF";
	/**
	 * Uppercase keys such as this one name entries in a line's payload map, which is built from
	 * comma-separated KEY=value items.
	 */
	public static final String SLOT_ID_KEY = "ID";

	public static final String SLOT_EVENT_CALLBACK_TAG = "#EXT-X-VMAP-AD-BREAK-TRACKING";
	public static final String AD_ERROR_TAG = "#EXT-X-VAST-ERROR";

	public static final String CONTENT_VIDEO_SEGMENT_DURATION_TAG = "#EXTINF";

	public static final String AD_ID_TAG = "#EXT-X-VAST-ID";
	public static final String AD_EVENT_TRACKING_TAG = "#EXT-X-VAST-VIDEO-TRACKING";
	public static final String AD_IMPRESSION_TAG = "#EXT-X-VAST-IMPRESSION";
	public static final String AD_CLICKTHROUGH_TAG = "#EXT-X-VAST-VIDEO-CLICK-THROUGH";
	public static final String AD_CLICKTRACKING_TAG = "#EXT-X-VAST-VIDEO-CLICK-TRACKING";

	public static final String COMPANION_TAG = "#EXT-X-VAST-COMPANION";
	public static final String COMPANION_HTML_RESOURCE_TAG = "#EXT-X-VAST-COMPANION-HTML-RESOURCE";
	public static final String COMPANION_STATIC_RESOURCE_TAG = "#EXT-X-VAST-COMPANION-STATIC-RESOURCE";
	public static final String COMPANION_IFRAME_RESOURCE_TAG = "#EXT-X-VAST-COMPANION-IFRAME-RESOURCE";

	public static final String COMPANION_CLICKTHOUGHT_TAG = "#EXT-X-VAST-COMPANION-CLICK-THROUGH";
	public static final String COMPANION_TRACKING_TAG = "#EXT-X-VAST-COMPANION-TRACKING";

	public static final String CREATIVE_TAG = "#EXT-X-VAST-VIDEO";
	public static final String CREATIVE_DURATION_TAG = "#EXTINF";
	public static final String CREATIVE_ID_KEY = "CREATIVEID";
	public static final String CREATIVE_RENDITION_KEY = "ID";
	public static final String CREATIVE_RENDITION_ASSET_URL_TAG = "#EXT-X-VAST-VIDEO-URL";
	public static final String CREATIVE_RENDITION_ASSET_NAME_TAG = "#EXT-X-VAST-TITLE";

	/**
	 * These two hold event name values, not payload map keys.
	 */
	public static final String SLOT_IMPRESSION_EVENT_KEY = "breakStart";
	public static final String SLOT_IMPRESSION_END_EVENT_KEY = "breakEnd";

	public static final String COMPANION_SLOT_ID_KEY = "ADSLOTID";
	public static final String COMPANION_AD_ID_KEY = "ID";
	public static final String COMPANION_CREATIVE_TYPE_KEY = "CREATIVETYPE";
	public static final String COMPANION_CREATIVE_URL_KEY = "URL";
	public static final String COMPANION_HEIGHT_KEY = "HEIGHT";
	public static final String COMPANION_WIDTH_KEY = "WIDTH";
	public static final String COMPANION_CREATIVE_VIEW_TEXT = "creativeView";
	public static final String EVENT_STREAM_PROGRESS_UPDATE = "EVENT_PRORESS_UPDATE";
	public static final String INFO_KEY_TIME_POSITION_IN_SECONDS = "TIME_POSITION";

	public static final String EVENT_NAME_KEY = "EVENT";
	public static final String EVENT_URL_KEY = "URL";

	public static final int CREATIVE_RENDITION_ASSET_ID_DEFAULT = 12345;
	public static final int COMPANION_CREATIVE_RENDITION_ASSET_ID_DEFAULT = 12345;
	public static final int COMPANION_CREATIVE_ID_DEFAULT = 12345;
	public static final String COMPANION_AD_PREFIX = "FWa_";

	/**
	 * Built as an anonymous HashMap subclass with an instance initializer; final fixes only the
	 * reference, not the contents. Most keys map to a differently spelled value, e.g. midpoint to
	 * midPoint and mute to _mute, while the quartiles and complete map to themselves.
	 */
	public static final HashMap<String, String> ctsEventMapping = new HashMap<String, String>() {
		{
			put("firstQuartile", "firstQuartile");
			put("midpoint", "midPoint");
			put("thirdQuartile", "thirdQuartile");
			put("complete", "complete");
			put("mute", "_mute");
			put("unmute", "_un-mute");
			put("expand", "_expand");
			put("collapse", "_collapse");
			put("pause", "_pause");
			put("resume", "_resume");
			put("rewind", "_rewind");
			put("acceptInvitation", "_accept-invitation");
			put("close", "_close");
		}
	};

}
