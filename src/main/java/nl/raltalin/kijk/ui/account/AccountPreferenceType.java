/*
 * Names the account preference types, each bound at construction to a fixed string key that
 * getValue returns unchanged. getEntries returns one list built from values() when the class
 * loads.
 */
package nl.raltalin.kijk.ui.account;

import runtime.CmpFlags;

import entries.EnumEntryList;

/**
 * Enum representing different types of account preferences.
 *
 * @property value The string value associated with the preference type.
 */
public enum AccountPreferenceType
{
    NOTIFICATION("notifications"),
    KIJK_LIST("kijkList"),
    CONTINUE_WATCHING("continueWatching"),
    SETTINGS("settings"),
    /**
     * LOGIN's key is "trackLogin", which does not match the constant's name.
     */
    LOGIN("trackLogin"),
    LOGOUT("logout"),
    /**
     * SECTION uses the single character "-" as its key, unlike the word keys around it.
     */
    SECTION("-"),
    EDIT_CONSENT("editConsent"),
    COOKIE_POLICY("cookiePolicy"),
    OVER_KIJK("about"),
    KIJK_POLICY("privacyPolicy"),
    QUESTIONS("faq"),
    CONTACT("contact"),
    KIJK_TERMS("terms"),
    ACCESSIBILITY("accessibility");

    private final String value;
    /**
     * Built once during class loading, so every getEntries call returns the same instance.
     */
    private static final EnumEntryList $ENTRIES = CmpFlags.entriesOf(values());

    AccountPreferenceType(String value) {
        this.value = value;
    }

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }

    public final String getValue() {
        return this.value;
    }
}
