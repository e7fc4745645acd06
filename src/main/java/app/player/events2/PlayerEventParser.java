/*
 * Builds a typed player event from a JSON payload. The final index set at construction picks which
 * family of event-type enum parse expects, and the enum constant then picks a branch. Each branch
 * reads keys from the JSON object and passes a subset of them to the event's constructor; a
 * constant with no branch yields null. A missing required key throws JSONException from a
 * get-style read, and an unknown state name throws IllegalArgumentException from valueOf; both
 * reach the caller. Some nested structures catch and print their own parse failures so the outer
 * event still gets built: ad schedules, individual ad breaks, verification entries and the
 * captions fallback.
 */
package app.player.events2;

import adbreaks.AdBreakParser;
import adparsing.AdJsonParser;
import ads.AdInfo;
import ads.AdPlacement;
import audio.AudioTrack;
import companions.CompanionParser;
import events.AdBreakEndEvent;
import events.AdBreakIgnoredEvent;
import events.AdBreakStartEvent;
import events.AdClickEvent;
import events.AdCompanionsEvent;
import events.AdCompleteEvent;
import player.events.AdErrorEvent;
import events.AdImpressionEvent;
import events.AdLoadedEvent;
import events.AdLoadedXmlEvent;
import events.AdMetaEvent;
import events.AdPauseEvent;
import events.AdPauseReason;
import player.events.AdPlayEvent;
import events.AdPlayReason;
import events.AdRequestEvent;
import events.AdScheduleEvent;
import player.events.AdSkippedEvent;
import events.AdStartedEvent;
import events.AdTimeEvent;
import events.AdViewableImpressionEvent;
import events.AdWarningEvent;
import player.events.AudioTrackChangedEvent;
import player.events.AudioTracksEvent;
import events.BeforeCompleteEvent;
import events.BeforePlayEvent;
import events.BufferChangeEvent;
import player.events.BufferEvent;
import events.BufferReason;
import events.CaptionsChangedEvent;
import player.events.CaptionsListEvent;
import events.CastEvent;
import events.CloseEvent;
import player.events.CompleteEvent;
import events.ControlBarVisibilityEvent;
import events.ControlsEvent;
import events.DisplayClickEvent;
import player.events.FirstFrameEvent;
import events.FullscreenEvent;
import player.events.IdleEvent;
import player.events.LevelsChangedEvent;
import player.events.LevelsEvent;
import events.MetaEvent;
import player.events.MuteEvent;
import events.OpenEvent;
import player.events.PauseEvent;
import events.PlayEvent;
import events.PlaybackRateChangedEvent;
import player.events.PlayerEvent;
import player.events.ReadyEvent;
import events.SeekEvent;
import events.SeekedEvent;
import player.events.SetupErrorEvent;
import events.TimeEvent;
import events.ViewableEvent;
import events.VisualQualityEvent;
import events.VisualQualityMode;
import events.VisualQualityReason;
import events.VolumeEvent;
import events.WarningEvent;
import eventtypes.AdEventType;
import eventtypes.AudioEventType;
import eventtypes.BufferEventType;
import eventtypes.CaptionEventType;
import eventtypes.CastEventType;
import eventtypes.ControlsEventType;
import eventtypes.ErrorEvent;
import eventtypes.FullscreenEventType;
import eventtypes.MetaEventType;
import eventtypes.OpenCloseEventType;
import eventtypes.PlaybackEventType;
import eventtypes.QualityEventType;
import eventtypes.SeekEventType;
import eventtypes.SetupEventType;
import eventtypes.ViewabilityEventType;
import eventtypes.VolumeEventType;
import levelparsing.QualityLevelParser;
import levels.QualityLevel;
import metadata.MetadataParser;
import player.PauseReason;
import player.events.PlayReason;
import player.PlaybackState;
import schedule.AdScheduleParser;
import verification.AdVerification;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides parse from PlayerEvent. The this.context passed to every constructed event is
 * inherited, not set here.
 */
public final class PlayerEventParser extends PlayerEvent {
    /**
     * Family selector: 0 ad, 1 audio, 2 buffer, 3 captions, 4 cast, 5 controls, 6 setup, 7 meta, 8
     * open/close, 9 playback, 10 quality, 11 fullscreen, 12 seek, 13 viewability. Any other value,
     * negatives included, selects volume. It must agree with the runtime class of the eventType
     * given to parse, or the cast at the top of the chosen case throws ClassCastException.
     */
    public final int index;

    /**
     * No range check is made on i; an out-of-range value only routes parse to the volume branch.
     */
    public PlayerEventParser(int i) {
        this.index = i;
    }

    /**
     * eventType arrives as a raw Enum and is cast to the family type chosen by index. A null
     * eventType makes the inner switch throw NullPointerException. Only JSONException is declared,
     * but ClassCastException and IllegalArgumentException from the casts and valueOf lookups below
     * also escape.
     */
    @Override
    public final PlayerEvent parse(Enum eventType, JSONObject jSONObject) throws JSONException {
        // Each case returns directly, so no family falls through into the next one.
        switch (this.index) {
            case 0: {
                // For index 0 the caller must pass an AdEventType constant; anything else fails
                // this cast before any JSON is read.
                AdEventType adEventType = (AdEventType) eventType;
                PlayerEvent event;
                switch (adEventType) {
                    case AD_BREAK_START: {
                        // The break start and end branches read the same keys and differ only in
                        // the event class built. A JSONException from either helper propagates,
                        // and no event is returned.
                        AdJsonParser.parsePlacement(jSONObject);
                        AdInfo adInfo = AdJsonParser.parseAdInfo(jSONObject);
                        event = new AdBreakStartEvent(this.context, adInfo);
                        break;
                    }
                    case AD_BREAK_END: {
                        AdJsonParser.parsePlacement(jSONObject);
                        AdInfo adInfo = AdJsonParser.parseAdInfo(jSONObject);
                        event = new AdBreakEndEvent(this.context, adInfo);
                        break;
                    }
                    case AD_BREAK_IGNORED: {
                        AdJsonParser.parsePlacement(jSONObject);
                        AdJsonParser.parseAdInfo(jSONObject);
                        event = new AdBreakIgnoredEvent(this.context);
                        break;
                    }
                    // tag and creativetype are read with getString, which throws JSONException
                    // when the key is absent, so a click payload lacking either yields no event.
                    case AD_CLICK: {
                        AdJsonParser.parseAdInfo(jSONObject);
                        jSONObject.getString("tag");
                        jSONObject.getString("creativetype");
                        event = new AdClickEvent(this.context);
                        break;
                    }
                    // Here companions is required and must be an array, unlike AD_META where it is
                    // optional.
                    case AD_COMPANIONS: {
                        jSONObject.getString("tag");
                        // Each element must be a JSON object. A single non-object element makes
                        // getJSONObject throw and aborts the whole event rather than skipping that
                        // element.
                        JSONArray jSONArray = jSONObject.getJSONArray("companions");
                        ArrayList companions = new ArrayList<>();
                        for (int i = 0; i < jSONArray.length(); i++) {
                            companions.add(CompanionParser.parse(jSONArray.getJSONObject(i)));
                        }
                        event = new AdCompanionsEvent(this.context);
                        break;
                    }
                    // All reads except the ad-info helper use optString with a fallback, so
                    // missing tag or creativetype does not fail this branch.
                    case AD_COMPLETE: {
                        AdInfo adInfo = AdJsonParser.parseAdInfo(jSONObject);
                        jSONObject.optString("tag", "");
                        jSONObject.optString("creativetype", "");
                        event = new AdCompleteEvent(this.context, adInfo);
                        break;
                    }
                    // tag falls back to vmap and then to the literal "unknown". Example:
                    // {"message":"timeout"} yields AdErrorEvent with message "timeout" and
                    // adErrorCode -1, because adErrorCode defaults to -1.
                    case AD_ERROR: {
                        jSONObject.optString("tag", jSONObject.optString("vmap", "unknown"));
                        String message = jSONObject.optString("message", "unknown");
                        int adErrorCode = jSONObject.optInt("adErrorCode", -1);
                        jSONObject.optInt("code", -1);
                        event = new AdErrorEvent(this.context, message, adErrorCode);
                        break;
                    }
                    // Every read here has a default, so a warning payload with none of these keys
                    // still produces an event.
                    case AD_WARNING: {
                        jSONObject.optString("vmap", "unknown");
                        jSONObject.optString("message", "unknown");
                        jSONObject.optInt("adErrorCode", -1);
                        jSONObject.optInt("code", -1);
                        event = new AdWarningEvent(this.context);
                        break;
                    }
                    // The widest ad payload. Placement, adsystem, adId, clickThroughUrl, ad info,
                    // creativetype, tag, vmap presence, creativeId, podcount, sequence,
                    // adVerifications and skipoffset reach the event. At top level, tag is the
                    // only key read with getString without a has check, so its absence throws.
                    case AD_IMPRESSION: {
                        AdPlacement placement = AdJsonParser.parsePlacement(jSONObject);
                        String adSystem = jSONObject.optString("adsystem", null);
                        jSONObject.optString("adtitle", null);
                        String adId = jSONObject.optString("adId", null);
                        String clickThroughUrl = jSONObject.optString("clickThroughUrl", null);
                        AdInfo adInfo = AdJsonParser.parseAdInfo(jSONObject);
                        String creativeType = jSONObject.optString("creativetype", null);
                        jSONObject.optString("linear", null);
                        JSONObject mediaFile = jSONObject.optJSONObject("mediafile");
                        // mediafile is optional; optJSONObject returns null when it is absent or
                        // not an object.
                        if (mediaFile != null) {
                            mediaFile.optString("file");
                        }
                        String tag = jSONObject.getString("tag");
                        jSONObject.optString("vastversion", null);
                        jSONObject.optString("wrapper", null);
                        String creativeId = jSONObject.optString("creativeId", null);
                        jSONObject.optString("creativeAdId", null);
                        // podcount and sequence default to -1 when absent, so -1 means "not given"
                        // to the event.
                        int podCount = jSONObject.optInt("podcount", -1);
                        int sequence = jSONObject.optInt("sequence", -1);
                        // vmapInfo stays null unless a vmap key exists.
                        com.lansano.otpublishers.headless.Internal.Helper.f vmapInfo;
                        if (jSONObject.has("vmap")) {
                            // When vmap is present it must be an object, and then breakid and
                            // timeoffset become required, since getString throws without them.
                            // item is read only after a has check.
                            JSONObject vmap = jSONObject.getJSONObject("vmap");
                            vmap.optString("id", null);
                            if (vmap.has("item")) {
                                vmap.getInt("item");
                            }
                            vmap.getString("breakid");
                            vmap.getString("timeoffset");
                            vmapInfo = new com.lansano.otpublishers.headless.Internal.Helper.f(11);
                        } else {
                            vmapInfo = null;
                        }
                        jSONObject.optString("universalAdIdRegistry", null);
                        jSONObject.optString("universalAdIdValue", null);
                        // The has check guards getBoolean, which would throw on a missing key. A
                        // present but non-boolean value still throws.
                        if (jSONObject.has("conditionalAdOptOut")) {
                            jSONObject.getBoolean("conditionalAdOptOut");
                        }
                        // categories is optional; an empty JSON array gives a zero-length array.
                        JSONArray categoriesJson = jSONObject.optJSONArray("categories");
                        if (categoriesJson != null) {
                            String[] categories = new String[categoriesJson.length()];
                            for (int i = 0; i < categoriesJson.length(); i++) {
                                categories[i] = categoriesJson.getString(i);
                            }
                        }
                        if (jSONObject.has("mediaFileCompliance")) {
                            jSONObject.getBoolean("mediaFileCompliance");
                        }
                        JSONArray reasonsJson = jSONObject.optJSONArray("nonComplianceReasons");
                        if (reasonsJson != null) {
                            String[] reasons = new String[reasonsJson.length()];
                            for (int i = 0; i < reasonsJson.length(); i++) {
                                reasons[i] = reasonsJson.getString(i);
                            }
                        }
                        // Boxed so that a missing skipoffset stays null instead of a sentinel. A
                        // present value that cannot be read as an int makes getInt throw.
                        Integer skipOffset = jSONObject.has("skipoffset")
                                ? Integer.valueOf(jSONObject.getInt("skipoffset")) : null;
                        // verifications is null when adVerifications is absent and an empty list
                        // for an empty array. Entries that fail their required reads are dropped
                        // one by one without failing the impression.
                        JSONArray verificationsJson = jSONObject.optJSONArray("adVerifications");
                        ArrayList verifications;
                        if (verificationsJson != null) {
                            verifications = new ArrayList<>();
                            for (int i = 0; i < verificationsJson.length(); i++) {
                                // Each element must be a JSON object. Any other value makes this
                                // cast throw ClassCastException, which the JSONException handler
                                // below does not catch, so it propagates out of parse.
                                JSONObject verificationJson = (JSONObject) verificationsJson.get(i);
                                AdVerification verification = null;
                                if (verificationJson != null) {
                                    ArrayList notExecutedTrackers = new ArrayList<>();
                                    String vendor;
                                    String verificationParameters;
                                    String url;
                                    // parsed records whether every required field was read. The
                                    // catch clears the fields and the flag, so an AdVerification
                                    // is only built from a fully read entry.
                                    boolean parsed = true;
                                    // vendor, verificationParameters, trackers and
                                    // javaScriptResource.url are required. verificationNotExecuted
                                    // inside trackers is optional; without it the tracker list
                                    // stays empty. Its elements are cast to String.
                                    try {
                                        vendor = verificationJson.getString("vendor");
                                        verificationParameters = verificationJson.getString("verificationParameters");
                                        JSONObject trackers = verificationJson.getJSONObject("trackers");
                                        JSONArray notExecuted = new JSONArray();
                                        if (trackers.has("verificationNotExecuted")) {
                                            notExecuted = trackers.getJSONArray("verificationNotExecuted");
                                        }
                                        for (int j = 0; j < notExecuted.length(); j++) {
                                            notExecutedTrackers.add((String) notExecuted.get(j));
                                        }
                                        url = verificationJson.getJSONObject("javaScriptResource")
                                                .getString("url");
                                    } catch (JSONException e) {
                                        vendor = null;
                                        verificationParameters = null;
                                        url = null;
                                        parsed = false;
                                    }
                                    if (parsed) {
                                        // The constructor takes vendor, url, trackers, parameters,
                                        // which differs from the order the fields are read above.
                                        verification = new AdVerification(vendor, url, notExecutedTrackers,
                                                verificationParameters);
                                    }
                                }
                                if (verification != null) {
                                    verifications.add(verification);
                                }
                            }
                        } else {
                            verifications = null;
                        }
                        // Argument order matters here; placement precedes adSystem, and the
                        // trailing three are podCount, sequence and verifications before
                        // skipOffset.
                        event = new AdImpressionEvent(this.context, placement, adSystem, adId, clickThroughUrl,
                                adInfo, creativeType, tag, vmapInfo, creativeId, podCount, sequence, verifications,
                                skipOffset);
                        break;
                    }
                    // adBreakId, adPlayId, viewable and type are required top-level keys
                    // (getString/getInt). skipoffset is the only value passed to AdMetaEvent and
                    // defaults to -1.
                    case AD_META: {
                        AdJsonParser.parseAdInfo(jSONObject);
                        jSONObject.getString("adBreakId");
                        jSONObject.getString("adPlayId");
                        jSONObject.optString("offset", "");
                        jSONObject.optString("id", null);
                        jSONObject.optString("tag", null);
                        AdJsonParser.parsePlacement(jSONObject);
                        jSONObject.optInt("sequence", -1);
                        jSONObject.optInt("witem", -1);
                        jSONObject.optInt("wcount", -1);
                        jSONObject.optString("adsystem", null);
                        int skipOffset = jSONObject.optInt("skipoffset", -1);
                        // The schedule is optional. When present, a JSONException raised anywhere
                        // in its handling is printed and swallowed, so a malformed schedule never
                        // stops the meta event.
                        JSONObject adScheduleJson = jSONObject.optJSONObject("adSchedule");
                        if (adScheduleJson != null) {
                            String adScheduleText = adScheduleJson.toString();
                            try {
                                // Reparsing the schedule's text gives a separate JSONObject, so
                                // the unwrapping below does not touch the payload object.
                                JSONObject adSchedule = new JSONObject(adScheduleText);
                                // The schedule may be nested one level under its own adSchedule
                                // key. Example: {"adSchedule":{"item":1,...}} is unwrapped to the
                                // inner object, whose item, breakid, offset and tags are then
                                // required.
                                if (adSchedule.has("adSchedule")) {
                                    adSchedule = adSchedule.getJSONObject("adSchedule");
                                }
                                adSchedule.getInt("item");
                                adSchedule.getString("breakid");
                                adSchedule.getString("offset");
                                JSONArray tagsJson = adSchedule.getJSONArray("tags");
                                ArrayList tags = new ArrayList<>();
                                for (int j = 0; j < tagsJson.length(); j++) {
                                    tags.add(tagsJson.getString(j));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        jSONObject.optString("adtitle", null);
                        jSONObject.optString("description", null);
                        jSONObject.optString("adId", null);
                        jSONObject.optString("creativeId", null);
                        jSONObject.optString("creativeAdId", null);
                        if (jSONObject.has("conditionalAdOptOut")) {
                            jSONObject.getBoolean("conditionalAdOptOut");
                        }
                        // vastversion is read as an int here, while the impression branch reads
                        // the same key as a string.
                        jSONObject.optInt("vastversion", -1);
                        jSONObject.optString("clickThroughUrl", null);
                        jSONObject.optString("linear", null);
                        if (jSONObject.has("mediaFileCompliance")) {
                            jSONObject.getBoolean("mediaFileCompliance");
                        }
                        JSONArray reasonsJson = jSONObject.optJSONArray("nonComplianceReasons");
                        if (reasonsJson != null) {
                            String[] reasons = new String[reasonsJson.length()];
                            for (int i = 0; i < reasonsJson.length(); i++) {
                                reasons[i] = reasonsJson.getString(i);
                            }
                        }
                        JSONObject mediaFile = jSONObject.optJSONObject("mediafile");
                        if (mediaFile != null) {
                            mediaFile.optString("file");
                        }
                        // viewable is required here, unlike the viewable-impression branch where
                        // it defaults to 1.
                        jSONObject.getInt("viewable");
                        jSONObject.optString("creativetype", null);
                        jSONObject.optString("adMessage", null);
                        // Optional here; when present, each element must still be an object or the
                        // whole parse fails.
                        JSONArray companionsJson = jSONObject.optJSONArray("companions");
                        if (companionsJson != null) {
                            ArrayList companions = new ArrayList<>();
                            for (int j = 0; j < companionsJson.length(); j++) {
                                companions.add(CompanionParser.parse(companionsJson.getJSONObject(j)));
                            }
                        }
                        jSONObject.optString("skipMessage", null);
                        jSONObject.optString("skipText", null);
                        jSONObject.getString("type");
                        jSONObject.optString("universalAdIdRegistry", null);
                        jSONObject.optString("universalAdIdValue", null);
                        JSONArray categoriesJson = jSONObject.optJSONArray("categories");
                        if (categoriesJson != null) {
                            String[] categories = new String[categoriesJson.length()];
                            for (int j = 0; j < categoriesJson.length(); j++) {
                                categories[j] = categoriesJson.getString(j);
                            }
                        }
                        event = new AdMetaEvent(this.context, skipOffset);
                        break;
                    }
                    // newstate and oldstate must name PlaybackState constants after upper-casing,
                    // e.g. "playing" is looked up as "PLAYING". An unmatched name throws
                    // IllegalArgumentException from valueOf.
                    case AD_PAUSE: {
                        jSONObject.getString("creativetype");
                        String newState = jSONObject.getString("newstate");
                        // A fixed locale keeps the upper-casing independent of the device's
                        // default locale, whose case rules (such as Turkish dotted i) could
                        // otherwise change the looked-up name.
                        Locale locale = Locale.US;
                        PlaybackState.valueOf(newState.toUpperCase(locale));
                        PlaybackState.valueOf(jSONObject.getString("oldstate").toUpperCase(locale));
                        jSONObject.getString("tag");
                        // A missing pauseReason passes an empty string to fromString.
                        AdPauseReason.fromString(jSONObject.optString("pauseReason", ""));
                        event = new AdPauseEvent(this.context);
                        break;
                    }
                    // Same state validation as AD_PAUSE. Here oldState and playReason are kept and
                    // passed to AdPlayEvent.
                    case AD_PLAY: {
                        jSONObject.getString("creativetype");
                        String newState = jSONObject.getString("newstate");
                        Locale locale = Locale.US;
                        PlaybackState.valueOf(newState.toUpperCase(locale));
                        PlaybackState oldState = PlaybackState.valueOf(jSONObject.getString("oldstate").toUpperCase(locale));
                        jSONObject.getString("tag");
                        AdPlayReason playReason = AdPlayReason.fromString(jSONObject.optString("playReason", ""));
                        // The schedule is parsed only when present. Unlike AD_META and the
                        // viewable-impression branch, a failure here propagates and no event is
                        // returned.
                        if (jSONObject.has("adschedule")) {
                            JSONObject adSchedule = jSONObject.getJSONObject("adschedule");
                            AdScheduleParser.parse(adSchedule);
                        }
                        event = new AdPlayEvent(this.context, oldState, playReason);
                        break;
                    }
                    // offset is optional with a "" default; tag is required.
                    case AD_REQUEST: {
                        AdJsonParser.parsePlacement(jSONObject);
                        AdJsonParser.parseAdInfo(jSONObject);
                        jSONObject.optString("offset", "");
                        jSONObject.getString("tag");
                        event = new AdRequestEvent(this.context);
                        break;
                    }
                    // adbreaks is required and must be an array. The tag and ad info are read
                    // first, so their failures come before any break is parsed.
                    case AD_SCHEDULE: {
                        jSONObject.getString("tag");
                        AdJsonParser.parseAdInfo(jSONObject);
                        JSONArray adBreaksJson = jSONObject.getJSONArray("adbreaks");
                        ArrayList adBreaks = new ArrayList<>();
                        // Each break is parsed on its own, and a JSONException is printed and
                        // skipped. Example: three breaks with the second malformed leaves two in
                        // adBreaks, and the event is still built.
                        for (int i = 0; i < adBreaksJson.length(); i++) {
                            try {
                                adBreaks.add(AdBreakParser.parse(adBreaksJson.getJSONObject(i)));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        event = new AdScheduleEvent(this.context);
                        break;
                    }
                    // creativetype and tag are required, and only creativetype is passed to the
                    // event.
                    case AD_SKIPPED: {
                        AdJsonParser.parseAdInfo(jSONObject);
                        String creativeType = jSONObject.getString("creativetype");
                        jSONObject.getString("tag");
                        event = new AdSkippedEvent(this.context, creativeType);
                        break;
                    }
                    case AD_STARTED: {
                        jSONObject.getString("tag");
                        jSONObject.getString("creativetype");
                        event = new AdStartedEvent(this.context);
                        break;
                    }
                    // duration and position are required numbers. AdTimeEvent takes duration
                    // before position, the reverse of TimeEvent in the seek branch.
                    case AD_TIME: {
                        AdJsonParser.parseAdInfo(jSONObject);
                        jSONObject.optString("creativetype", null);
                        double duration = jSONObject.getDouble("duration");
                        double position = jSONObject.getDouble("position");
                        jSONObject.optInt("sequence", -1);
                        jSONObject.getString("tag");
                        event = new AdTimeEvent(this.context, duration, position);
                        break;
                    }
                    // These two branches read nothing from the payload.
                    case BEFORE_PLAY: {
                        event = new BeforePlayEvent(this.context);
                        break;
                    }
                    case BEFORE_COMPLETE: {
                        event = new BeforeCompleteEvent(this.context);
                        break;
                    }
                    // Every top-level read has a default or a has check (witem and wcount 0,
                    // viewable 1). Outside the two AdJsonParser helpers, only a non-object
                    // adschedule or a non-int skipoffset, when present, can throw.
                    case AD_VIEWABLE_IMPRESSION: {
                        JSONObject adSchedule;
                        if (jSONObject.has("adschedule")) {
                            adSchedule = jSONObject.getJSONObject("adschedule");
                        } else {
                            adSchedule = null;
                        }
                        if (jSONObject.has("skipoffset")) {
                            jSONObject.getInt("skipoffset");
                        }
                        jSONObject.optString("id", null);
                        jSONObject.optString("tag", null);
                        AdJsonParser.parseAdInfo(jSONObject);
                        AdJsonParser.parsePlacement(jSONObject);
                        jSONObject.optString("offset", null);
                        jSONObject.optInt("witem", 0);
                        jSONObject.optInt("wcount", 0);
                        jSONObject.optString("adBreakId", null);
                        jSONObject.optString("adPlayId", null);
                        jSONObject.optInt("viewable", 1);
                        jSONObject.optString("creativetype", null);
                        jSONObject.optString("type", null);
                        event = new AdViewableImpressionEvent(this.context);
                        // The event already exists before this step. Schedule handling only runs
                        // when the adschedule object itself holds a nested adschedule key, and
                        // anything it throws is printed and does not change the returned event.
                        if (adSchedule != null && adSchedule.has("adschedule")) {
                            try {
                                AdScheduleParser.parse(adSchedule);
                                // the parsed schedule is not of the expected type
                                throw new ClassCastException();
                            } catch (JSONException | ClassCastException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    }
                    // tag is required; a missing xml becomes "".
                    case AD_LOADED_XML: {
                        AdJsonParser.parseAdInfo(jSONObject);
                        jSONObject.getString("tag");
                        jSONObject.optString("type", null);
                        jSONObject.optString("xml", "");
                        event = new AdLoadedXmlEvent(this.context);
                        break;
                    }
                    // tag, timeLoading and type are required. A present adschedule is parsed, and
                    // its JSONException propagates.
                    case AD_LOADED: {
                        AdJsonParser.parseAdInfo(jSONObject);
                        jSONObject.optString("adBreakId", null);
                        jSONObject.optString("adPlayId", null);
                        jSONObject.optString("offset", "");
                        jSONObject.optString("id", null);
                        jSONObject.getString("tag");
                        AdJsonParser.parsePlacement(jSONObject);
                        jSONObject.optInt("sequence", -1);
                        jSONObject.optInt("witem", 0);
                        jSONObject.optInt("wcount", 0);
                        jSONObject.optString("adsystem", null);
                        if (jSONObject.has("adschedule")) {
                            AdScheduleParser.parse(jSONObject.getJSONObject("adschedule"));
                        }
                        jSONObject.getInt("timeLoading");
                        jSONObject.getString("type");
                        event = new AdLoadedEvent(this.context);
                        break;
                    }
                    // Ad types without a branch return null, so callers must handle a null event.
                    default: {
                        adEventType.name();
                        event = null;
                        break;
                    }
                }
                return event;
            }
            // Audio family. AUDIO_TRACKS keeps a null list apart from an empty one.
            case 1: {
                AudioEventType audioEventType = (AudioEventType) eventType;
                PlayerEvent event;
                switch (audioEventType) {
                    case AUDIO_TRACKS: {
                        // tracks is null when the key is absent and an empty list for an empty
                        // array.
                        JSONArray tracksJson = jSONObject.optJSONArray("tracks");
                        ArrayList tracks;
                        if (tracksJson == null) {
                            tracks = null;
                        } else {
                            tracks = new ArrayList<>();
                            for (int i = 0; i < tracksJson.length(); i++) {
                                JSONObject trackJson = tracksJson.getJSONObject(i);
                                AudioTrack track;
                                if (trackJson == null) {
                                    track = null;
                                } else {
                                    // optString without a fallback gives "" for a missing key, and
                                    // both flags default to false.
                                    String name = trackJson.optString("name");
                                    String language = trackJson.optString("language");
                                    String groupId = trackJson.optString("groupid");
                                    boolean defaultTrack = trackJson.optBoolean("defaulttrack", false);
                                    boolean autoSelect = trackJson.optBoolean("autoselect", false);
                                    track = new AudioTrack(name, language, groupId, defaultTrack, autoSelect);
                                }
                                tracks.add(track);
                            }
                        }
                        // Defaults to -1 here, while AUDIO_TRACK_CHANGED defaults the same key to
                        // 0.
                        int currentTrack = jSONObject.optInt("currentTrack", -1);
                        event = new AudioTracksEvent(this.context, tracks, currentTrack);
                        break;
                    }
                    case AUDIO_TRACK_CHANGED: {
                        // A missing currentTrack reports index 0, not the -1 used for the track
                        // list.
                        int currentTrack = jSONObject.optInt("currentTrack", 0);
                        event = new AudioTrackChangedEvent(this.context, currentTrack);
                        break;
                    }
                    default:
                        event = null;
                        break;
                }
                return event;
            }
            // Buffer family. Every field has a default, so an empty payload still gives an event.
            case 2: {
                BufferEventType bufferEventType = (BufferEventType) eventType;
                BufferChangeEvent event;
                switch (bufferEventType) {
                    case BUFFER_CHANGE: {
                        // Example: {"bufferPercent":40} gives BufferChangeEvent(40, 0.0, 0.0),
                        // with position and duration defaulting to zero.
                        int bufferPercent = jSONObject.optInt("bufferPercent", 0);
                        double position = jSONObject.optDouble("position", 0.0);
                        double duration = jSONObject.optDouble("duration", 0.0);
                        event = new BufferChangeEvent(this.context, bufferPercent, position, duration);
                        break;
                    }
                    default:
                        event = null;
                        break;
                }
                return event;
            }
            case 3: {
                CaptionEventType captionEventType = (CaptionEventType) eventType;
                PlayerEvent event;
                switch (captionEventType) {
                    // The payload is rebuilt from its own text before the track list is taken out.
                    case CAPTIONS_LIST: {
                        String text = jSONObject.toString();
                        JSONObject captionsJson = null;
                        JSONArray tracksJson;
                        // When reparsing as an object succeeds, tracksJson comes from the tracks
                        // key and is null if that key is absent.
                        try {
                            captionsJson = new JSONObject(text);
                            tracksJson = captionsJson.optJSONArray("tracks");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            tracksJson = null;
                        }
                        // The array fallback only runs when reparsing as an object failed, and its
                        // own failure leaves tracksJson null.
                        if (captionsJson == null) {
                            try {
                                tracksJson = new JSONArray(text);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // tracksJson can be null at this point.
                        ArrayList tracks = com.jwplayer.api.b.a.h_2.a(tracksJson);
                        // Defaults to -1, while CAPTIONS_CHANGED defaults the same key to 0.
                        int track = jSONObject.optInt("track", -1);
                        event = new CaptionsListEvent(this.context, tracks, track);
                        break;
                    }
                    case CAPTIONS_CHANGED: {
                        int track = jSONObject.optInt("track", 0);
                        event = new CaptionsChangedEvent(this.context, track);
                        break;
                    }
                    default:
                        event = null;
                        break;
                }
                return event;
            }
            case 4: {
                CastEventType castEventType = (CastEventType) eventType;
                CastEvent event;
                switch (castEventType) {
                    // Only active reaches CastEvent; both flags default to false, and deviceName
                    // to "".
                    case CAST: {
                        jSONObject.optBoolean("available", false);
                        boolean active = jSONObject.optBoolean("active", false);
                        jSONObject.optString("deviceName", "");
                        event = new CastEvent(this.context, active);
                        break;
                    }
                    default:
                        event = null;
                        break;
                }
                return event;
            }
            case 5: {
                ControlsEventType controlsEventType = (ControlsEventType) eventType;
                PlayerEvent event;
                switch (controlsEventType) {
                    // A missing controls key defaults to false.
                    case CONTROLS: {
                        boolean controls = jSONObject.optBoolean("controls", false);
                        event = new ControlsEvent(this.context, controls);
                        break;
                    }
                    case DISPLAY_CLICK: {
                        event = new DisplayClickEvent(this.context);
                        break;
                    }
                    case CONTROLBAR_VISIBILITY: {
                        // visible is required, and getBoolean throws when it is absent or not a
                        // boolean.
                        boolean visible = jSONObject.getBoolean("visible");
                        event = new ControlBarVisibilityEvent(this.context, visible);
                        break;
                    }
                    default:
                        event = null;
                        break;
                }
                return event;
            }
            case 6: {
                SetupEventType setupEventType = (SetupEventType) eventType;
                PlayerEvent event;
                switch (setupEventType) {
                    // setupTime is optional, and the event carries no payload value.
                    case READY: {
                        jSONObject.optDouble("setupTime", 0.0);
                        event = new ReadyEvent(this.context);
                        break;
                    }
                    // Example: {"code":102} gives SetupErrorEvent("", 102); message defaults to ""
                    // and code to -1.
                    case SETUP_ERROR: {
                        String message = jSONObject.optString("message", "");
                        int code = jSONObject.optInt("code", -1);
                        event = new SetupErrorEvent(this.context, message, code);
                        break;
                    }
                    default:
                        event = null;
                        break;
                }
                return event;
            }
            case 7: {
                MetaEventType metaEventType = (MetaEventType) eventType;
                MetaEvent event;
                switch (metaEventType) {
                    case META: {
                        // metadata is required and must be an object; the event carries only
                        // context.
                        MetadataParser.parse(jSONObject.getJSONObject("metadata"));
                        event = new MetaEvent(this.context);
                        break;
                    }
                    default:
                        event = null;
                        break;
                }
                return event;
            }
            case 8: {
                OpenCloseEventType openCloseEventType = (OpenCloseEventType) eventType;
                PlayerEvent event;
                switch (openCloseEventType) {
                    // Open and close read nothing from the payload.
                    case OPEN: {
                        event = new OpenEvent(this.context);
                        break;
                    }
                    case CLOSE: {
                        event = new CloseEvent(this.context);
                        break;
                    }
                    default:
                        event = null;
                        break;
                }
                return event;
            }
            case 9: {
                PlaybackEventType playbackEventType = (PlaybackEventType) eventType;
                PlayerEvent event;
                switch (playbackEventType) {
                    // oldstate is required and must name a PlaybackState after upper-casing, or
                    // valueOf throws.
                    case PLAY: {
                        PlaybackState.valueOf(jSONObject.getString("oldstate").toUpperCase(Locale.US));
                        PlayReason playReason = PlayReason.EXTERNAL;
                        // The first PlayReason whose equalsName accepts the string wins. EXTERNAL
                        // remains when playReason is absent or no constant matches.
                        for (PlayReason reason : PlayReason.values()) {
                            if (jSONObject.has("playReason") && reason.equalsName(jSONObject.getString("playReason"))) {
                                playReason = reason;
                                break;
                            }
                        }
                        event = new PlayEvent(this.context);
                        break;
                    }
                    case PAUSE: {
                        // Same oldstate rule as PLAY. The matched PauseReason, or UNKNOWN when
                        // there is no key or no match, is passed on with oldState.
                        PlaybackState oldState = PlaybackState.valueOf(jSONObject.getString("oldstate").toUpperCase(Locale.US));
                        PauseReason pauseReason = PauseReason.UNKNOWN;
                        for (PauseReason reason : PauseReason.values()) {
                            if (jSONObject.has("pauseReason") && reason.equalsName(jSONObject.getString("pauseReason"))) {
                                pauseReason = reason;
                                break;
                            }
                        }
                        event = new PauseEvent(this.context, oldState, pauseReason);
                        break;
                    }
                    // oldstate and reason are both required. reason must name a BufferReason after
                    // upper-casing, or valueOf throws.
                    case BUFFER: {
                        String oldState = jSONObject.getString("oldstate");
                        Locale locale = Locale.US;
                        PlaybackState.valueOf(oldState.toUpperCase(locale));
                        BufferReason.valueOf(jSONObject.getString("reason").toUpperCase(locale));
                        event = new BufferEvent(this.context);
                        break;
                    }
                    case IDLE: {
                        PlaybackState.valueOf(jSONObject.getString("oldstate").toUpperCase(Locale.US));
                        event = new IdleEvent(this.context);
                        break;
                    }
                    case COMPLETE: {
                        event = new CompleteEvent(this.context);
                        break;
                    }
                    case FIRST_FRAME: {
                        jSONObject.optDouble("loadTime", 0.0);
                        event = new FirstFrameEvent(this.context);
                        break;
                    }
                    // Example: {"code":100} gives ErrorEvent("", -1, 100). message defaults to "",
                    // and exceptionIdentifier and code to -1.
                    case ERROR: {
                        String message = jSONObject.optString("message", "");
                        int exceptionIdentifier = jSONObject.optInt("exceptionIdentifier", -1);
                        int code = jSONObject.optInt("code", -1);
                        event = new ErrorEvent(this.context, message, exceptionIdentifier, code);
                        break;
                    }
                    // The third constructor argument is always null in this branch.
                    case WARNING: {
                        String message = jSONObject.optString("message", "");
                        int code = jSONObject.optInt("code", -1);
                        event = new WarningEvent(this.context, message, null, code);
                        break;
                    }
                    // playbackRate is required, and getDouble throws when it is missing or
                    // non-numeric.
                    case PLAYBACK_RATE_CHANGED: {
                        double playbackRate = jSONObject.getDouble("playbackRate");
                        event = new PlaybackRateChangedEvent(this.context, playbackRate);
                        break;
                    }
                    default:
                        event = null;
                        break;
                }
                return event;
            }
            case 10: {
                QualityEventType qualityEventType = (QualityEventType) eventType;
                PlayerEvent event;
                switch (qualityEventType) {
                    // levels is null when the key is absent. currentQuality defaults to -1 here
                    // but to 0 in LEVELS_CHANGED.
                    case LEVELS: {
                        JSONArray levelsJson = jSONObject.optJSONArray("levels");
                        int currentQuality = jSONObject.optInt("currentQuality", -1);
                        ArrayList levels;
                        if (levelsJson == null) {
                            levels = null;
                        } else {
                            // Each element must be an object; one non-object element aborts the
                            // event.
                            levels = new ArrayList<>();
                            for (int i = 0; i < levelsJson.length(); i++) {
                                levels.add(QualityLevelParser.parse(levelsJson.getJSONObject(i)));
                            }
                        }
                        event = new LevelsEvent(this.context, levels, currentQuality);
                        break;
                    }
                    case LEVELS_CHANGED: {
                        // A missing key reports 0.
                        int currentQuality = jSONObject.optInt("currentQuality", 0);
                        event = new LevelsChangedEvent(this.context, currentQuality);
                        break;
                    }
                    // Mode is MANUAL only for "manual" in any case. A missing key gives "", so it
                    // becomes AUTO.
                    case VISUAL_QUALITY: {
                        VisualQualityMode mode = jSONObject.optString("mode").equalsIgnoreCase("manual")
                                ? VisualQualityMode.MANUAL : VisualQualityMode.AUTO;
                        String reasonText = jSONObject.optString("reason");
                        // Matching ignores case. Example: "Initial Choice" maps to INITIAL, "API"
                        // to API, and "" or any other text to UNKNOWN.
                        VisualQualityReason reason = reasonText.equalsIgnoreCase("initial choice") ? VisualQualityReason.INITIAL
                                : reasonText.equalsIgnoreCase("api") ? VisualQualityReason.API
                                : reasonText.equalsIgnoreCase("auto") ? VisualQualityReason.AUTO : VisualQualityReason.UNKNOWN;
                        // optJSONObject returns null when level is absent, and that null is handed
                        // to the parser.
                        QualityLevel level = QualityLevelParser.parse(jSONObject.optJSONObject("level"));
                        event = new VisualQualityEvent(this.context, mode, reason, level);
                        break;
                    }
                    default:
                        event = null;
                        break;
                }
                return event;
            }
            case 11: {
                FullscreenEventType fullscreenEventType = (FullscreenEventType) eventType;
                FullscreenEvent event;
                switch (fullscreenEventType) {
                    // A missing fullscreen key defaults to false.
                    case FULLSCREEN: {
                        boolean fullscreen = jSONObject.optBoolean("fullscreen", false);
                        event = new FullscreenEvent(this.context, fullscreen);
                        break;
                    }
                    default:
                        event = null;
                        break;
                }
                return event;
            }
            case 12: {
                SeekEventType seekEventType = (SeekEventType) eventType;
                PlayerEvent event;
                switch (seekEventType) {
                    // Example: {"position":12.5} gives SeekEvent(12.5, 0.0), since offset defaults
                    // to 0.0.
                    case SEEK: {
                        double position = jSONObject.optDouble("position", 0.0);
                        double offset = jSONObject.optDouble("offset", 0.0);
                        event = new SeekEvent(this.context, position, offset);
                        break;
                    }
                    case SEEKED: {
                        double position = jSONObject.optDouble("position", 0.0);
                        event = new SeekedEvent(this.context, position);
                        break;
                    }
                    // TimeEvent takes position before duration, the reverse of AdTimeEvent.
                    case TIME: {
                        double position = jSONObject.optDouble("position", 0.0);
                        double duration = jSONObject.optDouble("duration", 0.0);
                        event = new TimeEvent(this.context, position, duration);
                        break;
                    }
                    default:
                        event = null;
                        break;
                }
                return event;
            }
            case 13: {
                ViewabilityEventType viewabilityEventType = (ViewabilityEventType) eventType;
                ViewableEvent event;
                switch (viewabilityEventType) {
                    // The flag is true only for a positive int. Example: 1 gives true; 0, a
                    // negative value or a missing key gives false.
                    case VIEWABLE: {
                        boolean viewable = jSONObject.optInt("viewable", 0) > 0;
                        event = new ViewableEvent(this.context, viewable);
                        break;
                    }
                    default:
                        event = null;
                        break;
                }
                return event;
            }
            // Reached for any index outside 0–13, so the caller must then pass a VolumeEventType
            // constant.
            default: {
                VolumeEventType volumeEventType = (VolumeEventType) eventType;
                PlayerEvent event;
                switch (volumeEventType) {
                    case MUTE: {
                        boolean mute = jSONObject.optBoolean("mute", false);
                        event = new MuteEvent(this.context, mute);
                        break;
                    }
                    case VOLUME: {
                        // volume is required, and getInt throws when it is absent or not numeric.
                        int volume = jSONObject.getInt("volume");
                        event = new VolumeEvent(this.context, volume);
                        break;
                    }
                    default:
                        event = null;
                        break;
                }
                return event;
            }
        }
    }
}
