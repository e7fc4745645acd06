/*
 * Six constants that pair add and remove actions for kijklist, like and dislike; none of them
 * carries a string or any other data.
 */
package nl.raltalin.kijk.common.enums;

import K5.b_2;

import y4.a_2;

/**
 * Enum acting as type for snackbar messages.
 */
public enum SnackbarMessage {
    ADD_KIJKLIST,
    ADD_LIKE,
    ADD_DISLIKE,

    REMOVE_KIJKLIST,
    REMOVE_LIKE,
    REMOVE_DISLIKE;

    private static final a_2 entries = b_2.E(values());

    public static a_2 getEntries() {
        return entries;
    }
}
