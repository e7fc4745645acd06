/*
 * Enumerates deeplink kinds, each tied to the raw string that getRawValue returns, such as MISSED
 * to "gemist" and PROGRAM to "programmas"; the Companion field holds one instance of an empty
 * nested class.
 */
package nl.raltalin.kijk.common.enums;

import K5.b_2;

import y4.a_2;

public enum DeeplinkType {
    PROGRAM("programmas"),
    MISSED("gemist"),
    FILMS("films"),
    SEARCH("search"),
    ACCOUNT("account"),
    UNKNOWN("unknown");

    private static final a_2 entries = b_2.E(values());

    private final String rawValue;

    public static final Companion Companion = new Companion();

    DeeplinkType(String rawValue) {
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
