/*
 * Enumerates screen-set choices, each tied to the key string returned by getGigyaScreenSetKey, for
 * example REGISTRATION_LOGIN to "registrationLogin"; entries is built once from values() when the
 * class loads.
 */
package nl.raltalin.kijk.common.enums;

import K5.b_2;

import y4.a_2;

public enum GigyaScreenSet {
    LOGIN("login"),
    REGISTRATION("registration"),
    REGISTRATION_LOGIN("registrationLogin"),
    UPDATE_PROFILE("updateProfile");

    private static final a_2 entries = b_2.E(values());
    private final String gigyaScreenSetKey;

    GigyaScreenSet(String gigyaScreenSetKey) {
        this.gigyaScreenSetKey = gigyaScreenSetKey;
    }

    public static a_2 getEntries() {
        return entries;
    }

    public final String getGigyaScreenSetKey() {
        return this.gigyaScreenSetKey;
    }
}
