/*
 * Adapts media events to the b engine. The constructor builds the engine with settings changed by
 * an optional config.channel, and a(eventData) turns each event, by name, into engine calls.
 * Session, play, pause, complete, end and error events go through numbered a(int, h_2) calls after
 * a log line. Buffer, seek, bitrate, ad and chapter events go through a(b.w0, d, metadata).
 * Playhead and QoE updates are not forwarded; they are kept in c and b_3 and read back through b()
 * and a(). This instance is passed to the engine as its b.x0 callback.
 */
package com.adobe.marketing.mobile;

import java.util.HashMap;
import java.util.Map;

import k.a.a.b.h.b;
import k.a.a.b.h.c;
import k.a.a.b.h.d;
import k.a.a.b.h.h_2;

public class VHLShim implements b.x0, MediaTrackerInterface {
    public b a;
    /**
     * Latest QoE values, replaced on each qoeupdate that parses; null until then.
     */
    public d b_3;
    /**
     * Last valid playhead; starts at 0.0.
     */
    public double c;

    /**
     * Tracks media through the VHL engine.
     *
     * @param sessionId Session ID for tracking
     * @param eventData EventData for Start
     * @param mediaSettings Settings for LoadConfig
     */
    public VHLShim(final String sessionId, final Map<String, Variant> eventData, final c mediaSettings) {
        b_3 = null;
        c = 0.0;

        String channel = null;
        if (eventData != null && eventData.containsKey("config.channel")) {
            Variant channelVariant = eventData.get("config.channel");
            try {
                channel = channelVariant.g();
            } catch (VariantException e) {
                // not a string; no channel override
            }
        }
        // An empty or missing channel leaves the settings' b value as it was; a set channel
        // changes the c object passed in.
        if (channel != null && !channel.equals("")) {
            mediaSettings.b = channel;
        }
        a = new b(this, mediaSettings);
    }

    /**
     * MediaTrackerInterface interface
     */
    @Override
    public boolean a(final EventData eventData) {
        // Returns false only for missing data or a missing event name; every other event, known or
        // not, returns true even if nothing was tracked.
        if (eventData == null) {
            return false;
        }

        String action = eventData.a("event.name", (String)null);
        if (action == null) {
            return false;
        }

        Variant parameters = eventData.a("event.param", (Variant)null);
        Map<String, String> metadata = eventData.a("event.metadata", (Map<String, String>)null);

        d mediaInfo;
        d adBreakInfo;
        d adInfo;

        if (action.equals("playheadupdate")) {
            // -1.0 marks an unknown playhead: time.playhead 42.5 sets c to 42.5, while a missing,
            // unparsable or real -1.0 value leaves c unchanged.
            double currentPlayhead = -1.0;
            if (parameters != null) {
                Map<String, Variant> playheadParams = null;
                try {
                    playheadParams = parameters.j();
                } catch (VariantException e) {
                    // not a map; playhead stays unknown
                }
                if (playheadParams != null && playheadParams.containsKey("time.playhead")) {
                    Variant playheadVariant = playheadParams.get("time.playhead");
                    try {
                        currentPlayhead = playheadVariant.c();
                    } catch (VariantException e) {
                        currentPlayhead = -1.0;
                    }
                }
            }
            if (currentPlayhead != -1.0) {
                c = currentPlayhead;
            }
        } else if (action.equals("qoeupdate")) {
            QoEInfo qoeInfo = QoEInfo.a(parameters);
            Long bitrate = null;
            Double fps = null, startupTime = null;
            Long dropFrames = null;

            if (qoeInfo != null) {
                // Bitrate and dropped frames are narrowed with a (long) cast, so any fraction is
                // cut off.
                bitrate = Long.valueOf((long) qoeInfo.a_4);
                dropFrames = Long.valueOf((long) qoeInfo.b);
                fps = Double.valueOf(qoeInfo.c);
                startupTime = Double.valueOf(qoeInfo.d);

                d qoe = new d();
                qoe.a("bitrate", bitrate);
                qoe.a("fps", fps);
                qoe.a("droppedFrames", dropFrames);
                qoe.a("startupTime", startupTime);
                // A QoE event that does not parse keeps the previous b_3.
                b_3 = qoe;
            }
        } else if (action.equals("sessionstart")) {
            MediaInfo sessionMediaInfo = MediaInfo.a(parameters);
            if (sessionMediaInfo == null) {
                mediaInfo = null;
            } else {
                String name = sessionMediaInfo.b;
                String videoId = sessionMediaInfo.a_4;
                String streamType = sessionMediaInfo.c;
                // Any media type other than Video is treated as audio.
                b.y0 mediaKind = sessionMediaInfo.d == MediaType.Video ? b.y0.Video : b.y0.Audio;
                Double length = sessionMediaInfo.e;
                mediaInfo = new d();
                mediaInfo.a("videoId", videoId);
                mediaInfo.a("name", name);
                mediaInfo.a("length", length);
                mediaInfo.a("playhead", Double.valueOf(0.0));
                // A missing stream type defaults to vod, and playhead always starts at 0.0 for a
                // new session.
                mediaInfo.a("streamType", streamType == null ? "vod" : streamType);
                mediaInfo.a("mediaType", mediaKind == b.y0.Audio ? "audio" : "video");
                mediaInfo.a("resumed", Boolean.valueOf(sessionMediaInfo.f));
                mediaInfo.a("preroll_tracking_waiting_time", Long.valueOf(sessionMediaInfo.g));
            }
            a.f.a(a.e, "#trackSessionStart");
            // metadata is passed on only as a copy of a HashMap
            Object contextData = metadata != null && metadata instanceof HashMap
                    ? new HashMap<String, String>(metadata) : null;
            h_2 sessionStartParams = new h_2();
            sessionStartParams.c.put(a.C, mediaInfo);
            sessionStartParams.c.put(a.H, contextData);
            // In this method the numbered calls follow their log lines: 0 session start, 1 session
            // end, 2 complete, 3 play, 4 pause, 5 error.
            a.a(0, sessionStartParams);
        } else if (action.equals("complete")) {
            a.f.a(a.e, "#trackComplete");
            a.a(2, new h_2());
        } else if (action.equals("sessionend")) {
            a.f.a(a.e, "#trackSessionEnd");
            a.a(1, new h_2());
        } else if (action.equals("play")) {
            a.f.a(a.e, "#trackPlay");
            a.a(3, new h_2());
        } else if (action.equals("pause")) {
            a.f.a(a.e, "#trackPause");
            a.a(4, new h_2());
        } else if (action.equals("bufferstart")) {
            a.a(b.w0.BufferStart, null, null);
        } else if (action.equals("buffercomplete")) {
            a.a(b.w0.BufferComplete, null, null);
        } else if (action.equals("seekstart")) {
            a.a(b.w0.SeekStart, null, null);
        } else if (action.equals("seekcomplete")) {
            a.a(b.w0.SeekComplete, null, null);
        } else if (action.equals("bitratechange")) {
            a.a(b.w0.BitrateChange, null, null);
        } else if (action.equals("adbreakstart")) {
            AdBreakInfo adBreakData = AdBreakInfo.a(parameters);
            if (adBreakData == null) {
                adBreakInfo = null;
            } else {
                adBreakInfo = new d();
                adBreakInfo.a("name", adBreakData.a_4);
                adBreakInfo.a("position", Long.valueOf(adBreakData.b));
                adBreakInfo.a("startTime", Double.valueOf(adBreakData.c));
            }
            // A null adBreakInfo is still sent when the parameters do not parse.
            a.a(b.w0.AdBreakStart, adBreakInfo, null);
        } else if (action.equals("adbreakcomplete")) {
            a.a(b.w0.AdBreakComplete, null, null);
        } else if (action.equals("adstart")) {
            AdInfo adData = AdInfo.a(parameters);
            adInfo = null;
            if (adData != null) {
                adInfo = new d();
                adInfo.a("name", adData.b);
                adInfo.a("adId", adData.a_4);
                adInfo.a("position", Long.valueOf(adData.c));
                adInfo.a("length", Double.valueOf(adData.d));
            }
            // Ad and chapter starts pass the metadata map as received, without the HashMap copy
            // used for session start.
            a.a(b.w0.AdStart, adInfo, metadata);
        } else if (action.equals("adskip")) {
            a.a(b.w0.AdSkip, null, null);
        } else if (action.equals("adcomplete")) {
            a.a(b.w0.AdComplete, null, null);
        } else if (action.equals("chapterstart")) {
            ChapterInfo chapterInfo = ChapterInfo.a(parameters);
            mediaInfo = null;
            if (chapterInfo != null) {
                mediaInfo = new d();
                mediaInfo.a("name", chapterInfo.a_4);
                mediaInfo.a("position", Long.valueOf(chapterInfo.b));
                mediaInfo.a("length", Double.valueOf(chapterInfo.d));
                mediaInfo.a("startTime", Double.valueOf(chapterInfo.c));
            }
            a.a(b.w0.ChapterStart, mediaInfo, metadata);
        } else if (action.equals("chapterskip")) {
            a.a(b.w0.ChapterSkip, null, null);
        } else if (action.equals("chaptercomplete")) {
            a.a(b.w0.ChapterComplete, null, null);
        } else if (action.equals("error")) {
            Map<String, String> errorInfo = null;
            try {
                StringVariantSerializer serializer = new StringVariantSerializer();
                Map<String, Variant> errorParams = parameters != null ? parameters.j() : null;
                // Every value must serialize as a string; a non-map parameter or a non-string
                // entry leaves the error untracked.
                errorInfo = errorParams != null ? new TypedMapVariantSerializer<>(serializer).a(errorParams) : null;
            } catch (VariantException e) {
                // not a map of strings; no error is tracked
            }
            // Errors without error.id are dropped without a log line.
            if (errorInfo != null && errorInfo.containsKey("error.id")) {
                String errorId = errorInfo.get("error.id");
                a.f.a(a.e, "#trackError");
                h_2 errorParamsData = new h_2();
                errorParamsData.c.put(a.I, errorId);
                a.a(5, errorParamsData);
            }
        }

        return true;
    }

    @Override
    public Double b() {
        // Boxes the last stored playhead, so it is never null.
        return c;
    }

    @Override
    public d a() {
        // Null until the first qoeupdate that parses.
        return b_3;
    }
}
