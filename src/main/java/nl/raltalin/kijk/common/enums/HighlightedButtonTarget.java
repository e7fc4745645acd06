/*
 * Enumerates button targets as raw strings returned by getRawValue: BLANK is "_blank", SELF is
 * "_self" and UNKNOWN is "unknown"; Companion holds a single instance of an empty nested class.
 */
package nl.raltalin.kijk.common.enums;

import K5.b_2;

import y4.a_2;

public enum HighlightedButtonTarget {
    BLANK("_blank"),

    SELF("_self"),

    UNKNOWN("unknown");

    private static final a_2 entries = b_2.E(values());

    private final String rawValue;

    public static final Companion Companion = new Companion();

    HighlightedButtonTarget(String rawValue) {
        this.rawValue = rawValue;
    }

    public static a_2 getEntries() {
        return entries;
    }

    public final String getRawValue() {
        return this.rawValue;
    }

    public static final class Companion {
    }
}
