/*
 * Turns a recorded list of MediaHit objects into one JSON array string for a downloaded-content
 * report. The list method walks the hits in order. It keeps those from the first sessionStart up
 * to and including the first sessionEnd or sessionComplete, and converts each kept hit with
 * a(state, hit). That conversion copies the hit's name, metadata, parameters and timing into
 * EventData, adding session details from the MediaState for sessionStart. A closing sessionEnd is
 * made up when the list never ended the session.
 */
package com.adobe.marketing.mobile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadedContentReport {
    /**
     * Builds the report entry for a single hit.
     *
     * @param mediaState current media state for the media session
     * @param hit        MediaHit containing the event, params, video position and timestamp
     * @return EventData for the hit
     */
    public static EventData a(final MediaState mediaState,
                              final MediaHit hit) {
        EventData hitData = new EventData();

        String eventName = hit.a;
        // Every entry carries its event name; the other sections are added only when they are not
        // empty.
        hitData.b(MediaCollectionConstants.Report.a.a, eventName);

        Map<String, String> customMetadata = hit.c;

        // Empty metadata or parameter maps are left out of the entry rather than written as empty
        // objects.
        if (customMetadata.size() > 0) {
            hitData.c(MediaCollectionConstants.Report.d.a, customMetadata);
        }

        Map<String, Variant> customParams =
                hit.d;

        if (customParams.size() > 0) {
            hitData.d(MediaCollectionConstants.Report.c.a, customParams);
        }

        // Player time always holds the hit's f value as a long and its e value as a double, which
        // the list method tracks as timestamp and playhead.
        Map<String, Variant> playerTime = new HashMap<String, Variant>();
        playerTime.put(MediaCollectionConstants.PlayerTime.b.a, new LongVariant(hit.f));
        playerTime.put(MediaCollectionConstants.PlayerTime.a.a, new DoubleVariant(hit.e));
        hitData.d(MediaCollectionConstants.Report.e.a, playerTime);

        // This is the hit's own map, so the session details added below are written into the
        // MediaHit itself.
        Map<String, Variant> sessionInfo = hit.b;

        // sessionStart event gets media session details
        if (eventName.equals("sessionStart")) {
            // Session details are added only for sessionStart; l, b and h are always written,
            // while the state fields checked below are skipped when null.
            sessionInfo.put(MediaCollectionConstants.Session.a.a, Variant.a(mediaState.l));
            sessionInfo.put(MediaCollectionConstants.Session.c.a, Variant.a(mediaState.b));

            if (mediaState.k != null) {
                sessionInfo.put(MediaCollectionConstants.Session.b.a, Variant.a(mediaState.k));
            }

            if (mediaState.n != null) {
                sessionInfo.put(MediaCollectionConstants.Session.d.a, Variant.a(mediaState.n));
            }

            if (mediaState.m != null) {
                sessionInfo.put(MediaCollectionConstants.Session.e.a,
                        Variant.a(mediaState.m));
            }

            if (mediaState.c != null) {
                sessionInfo.put(MediaCollectionConstants.Session.f.a, Variant.a(mediaState.c));
            }

            if (mediaState.o != null) {
                sessionInfo.put(MediaCollectionConstants.Session.g.a,
                        Variant.a(mediaState.o));
            }

            if (mediaState.p != null) {
                sessionInfo.put(MediaCollectionConstants.Session.h.a,
                        new IntegerVariant(mediaState.p));
            }

            List<VisitorID> visitorIDList =
                    mediaState.r;

            if (visitorIDList.size() > 0) {
                Map<String, Variant> serializedVisitorIDList = new HashMap<String, Variant>();

                // Each visitor ID is keyed by its d value, so two IDs with the same d keep only
                // the later one.
                for (VisitorID id : visitorIDList) {
                    Map<String, Variant> serializedId = new HashMap<String, Variant>();
                    serializedId.put(MediaCollectionConstants.Session.j.a, Variant.a(id.b));
                    serializedId.put(MediaCollectionConstants.Session.k.a, new IntegerVariant(id.a_4.getValue()));
                    serializedVisitorIDList.put(id.d, Variant.a(serializedId));
                }

                sessionInfo.put(MediaCollectionConstants.Session.i.a, Variant.a(serializedVisitorIDList));
            }

            // A value the hit already holds under this key wins over the state's f value.
            if (!sessionInfo.containsKey(
                    MediaCollectionConstants.Session.l.a)) {
                sessionInfo.put(MediaCollectionConstants.Session.l.a,
                        Variant.a(mediaState.f));
            }

            sessionInfo.put(MediaCollectionConstants.Session.m.a, Variant.a(mediaState.h));

            String streamType = mediaState.i;

            // Empty stream types are skipped as well as null ones.
            if (streamType != null && streamType.length() > 0) {
                sessionInfo.put(
                        MediaCollectionConstants.Session.n.a,
                        Variant.a(streamType));
            }

            sessionInfo.put(MediaCollectionConstants.Session.o.a,
                    Variant.a(MediaVersionProvider.a));

        } else if (eventName.equals("adStart")) {
            sessionInfo.put(MediaCollectionConstants.Ad.e.a,
                    Variant.a(mediaState.h));
        }

        // The section is left out when the hit had no details and none were added.
        if (sessionInfo.size() > 0) {
            hitData.d(MediaCollectionConstants.Report.b.a, sessionInfo);
        }

        return hitData;
    }

	/**
	 * Generate JSON list of events
	 *
	 * Each element is a JSON object with key-value pair for each event parameter
	 *
	 * @param jsonUtilityService JsonUtilityService used to create JSONObjects
	 * @param mediaState The MediaState object to generate the content report for
	 * @param mediaHits List of MediaHits in chronological order to convert into JSON
	 * @return String of JSON containing the events; empty string if data not present
	 */
	public static String a(final JsonUtilityService jsonUtilityService,
						   final MediaState mediaState,
						   final List<MediaHit> mediaHits) {
		// Empty input, or a missing service or state, yields an empty string rather than an empty
		// JSON array.
		if (mediaHits == null || mediaHits.isEmpty()) {
			Log.b("DownloadedContentReport", "#generateReport() - MediaHits null or empty");
			return "";
		}

		if (jsonUtilityService == null || mediaState == null) {
			Log.b("DownloadedContentReport", "#generateReport() - JSONUtilityService or MediaState not available");
			return "";
		}

		JsonUtilityService.JSONArray eventList = jsonUtilityService.a("[]");

		boolean sessionStarted = false;
		boolean sessionEnded = false;
		double playhead = 0;
		long timestamp = 0;

		// Example: play, sessionStart, play, sessionEnd, play writes only the middle three; the
		// first play is dropped, and the last one stops the loop.
		for (MediaHit hit : mediaHits) {
			if (hit == null) {
				continue;
			}

			// Once sessionStart is seen the flag stays true, and a later sessionStart is handled
			// as an ordinary hit.
			if (!sessionStarted) {
				sessionStarted = "sessionStart".equals(hit.a);
			}

			if (!sessionStarted) {
				Log.a("DownloadedContentReport", "Dropping event %s as we have not yet gotten session_start.", hit.a);
				continue;
			}

			// This test comes before the end check, so the ending hit itself is still written and
			// only the hits after it are cut.
			if (sessionEnded) {
				Log.a("DownloadedContentReport", "Dropping all remaining events as we have completed the session.");
				break;
			}

			if (!sessionEnded) {
				sessionEnded = "sessionEnd".equals(hit.a) ||
						"sessionComplete".equals(hit.a);
			}

			// A null conversion result or a JsonException drops only this hit; the loop goes on.
			JsonUtilityService.JSONObject eventData = jsonUtilityService.a(a(mediaState, hit).b());

			if (eventData != null && eventList != null) {
				try {
					eventList.a(eventData);

				} catch (JsonException e) {
					Log.b("DownloadedContentReport", e.getMessage());
				}
			}

			// Remembered so that a made-up sessionEnd reuses the last kept hit's playhead and
			// timestamp.
			playhead = hit.e;
			timestamp = hit.f;
		}

		// No sessionStart means nothing was kept, so an empty string is returned instead of an
		// empty array.
		if (!sessionStarted) {
			return "";
		}

		// Insert a sessionEnd MediaHit when there is not one present
		if (sessionStarted && !sessionEnded) {
			// Example: sessionStart at playhead 0 then play at playhead 12, with no end, adds a
			// third entry, sessionEnd at playhead 12 with the play hit's timestamp.
			MediaHit sessionEnd = new MediaHit("sessionEnd",
					new HashMap<>(),
					new HashMap<>(),
					new HashMap<>(),
					playhead,
					timestamp);


			JsonUtilityService.JSONObject eventData = jsonUtilityService.a(a(mediaState, sessionEnd).b());

			if (eventData != null && eventList != null) {
				try {
					eventList.a(eventData);

				} catch (JsonException e) {
					Log.b("DownloadedContentReport", e.getMessage());
				}
			}
		}

		return eventList != null ? eventList.toString() : "";
	}
}
