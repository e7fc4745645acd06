/*
 * Two-value status saying whether a format was added to or removed from the watchlist.
 */
package nl.raltalin.kijk.ui.viewmodel.state;

import K5.b_2;

import y4.a_2;

public enum FormatOnWatchlist {

    STATUS_ADDED,
    STATUS_REMOVED,
    ;

    public static a_2 getEntries() {
        return $ENTRIES;
    }

    private static final a_2 $ENTRIES = b_2.E(values());
}
