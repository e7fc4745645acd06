/*
 * An enum of editorial section kinds, each paired with the raw string that names it. fromRawValue,
 * reachable both on the enum and on Companion, scans the constants and matches that string without
 * regard to case. A string with no match gives UNKNOWN, so callers never get null back.
 */
package nl.raltalin.kijk.ui.home;

import util.CmpFlags;

import collections.EntryList;
import text.StringUtils;

public enum EditorialType {
    CONTINUE_WATCHING("continueWatching"),
    BRANDS("brandsSection"),
    WATCHLIST("watchlist"),
    MOVIES("moviesSection"),
    MISSED_SECTION("missedSection"),
    TRENDING("trending"),
    HEADER_PROMOTION("headerPromotion"),
    SINGLE_PROMOTION("singlePromotion"),
    EDITORIAL_MOVIE("movieCollection"),
    EDITORIAL_EPISODE("episodeCollection"),
    EDITORIAL_CLIP("clipCollection"),
    EDITORIAL_SERIES("seriesCollection"),
    HIGHLIGHTED_SECTION_LEFT("mediaLeft"),
    HIGHLIGHTED_SECTION_RIGHT("mediaRight"),
    UNKNOWN("unknown");

    /**
     * Built once from values() when the class loads, and shared by every getEntries call.
     */
    private static final EntryList $ENTRIES = CmpFlags.entriesOf(values());
    public static final Companion Companion = new Companion();
    private final String rawValue;

    EditorialType(String str) {
        this.rawValue = str;
    }

    public static EntryList getEntries() {
        return $ENTRIES;
    }

    public final String getRawValue() {
        return this.rawValue;
    }

    /**
     * Companion.fromRawValue, as the Kotlin view models call it on the enum itself.
     */
    public static EditorialType fromRawValue(String str) {
        // A plain delegate. Companion.fromRawValue is static, so calling it through the Companion
        // field works the same as a direct static call.
        return Companion.fromRawValue(str);
    }

    public static final class Companion {
        // Case-insensitive lookup by raw value; unmatched values map to UNKNOWN.
        public static EditorialType fromRawValue(String str) {
            Object obj;
            // values() returns a fresh array copy on each call, so the scan cannot change the
            // enum's own order.
            EditorialType[] values = EditorialType.values();
            int length = values.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    obj = null;
                    break;
                }
                Object obj2 = values[i];
                // The true flag makes the match case-insensitive. For example, "MOVIECOLLECTION"
                // stops the loop at EDITORIAL_MOVIE.
                if (StringUtils.equals(((EditorialType) obj2).getRawValue(), str, true)) {
                    obj = obj2;
                    break;
                }
                i++;
            }
            EditorialType editorialType = (EditorialType) obj;
            // A null from the scan becomes UNKNOWN. The string "unknown" also matches UNKNOWN
            // through its own raw value.
            return editorialType == null ? EditorialType.UNKNOWN : editorialType;
        }
    }
}
