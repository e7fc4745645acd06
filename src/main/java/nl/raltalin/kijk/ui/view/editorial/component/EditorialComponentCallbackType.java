/*
 * Enumerates the kinds of callback an editorial component reports, grouped by section such as
 * continue watching, gratis movies, missed out, watchlist and trending, with plain editorial items
 * at the end.
 */
package nl.raltalin.kijk.ui.view.editorial.component;

import K5.b_2;

import y4.a_2;

public enum EditorialComponentCallbackType {

    BRAND,
    DATA_MISSING,
    LOGIN_REQUIRED,

    /** Continue Watching */
    CW_SERIES,
    CW_FILM,

    /** Gratis Movies */
    GRATIS_MOVIES_HEADER,
    GRATIS_MOVIE,

    /** Missed Out */
    MISSED_OUT_HEADER,
    MISSED_OUT_SERIES,
    MISSED_OUT_FILM,

    PLAY_NOW_BTN,

    /** Watchlist */
    WATCHLIST_BTN,
    WATCHLIST_SERIES,
    WATCHLIST_FILM,

    /** Trending */
    TRENDING_FILM,
    TRENDING_SERIES,

    EDITORIAL_CLIP,
    EDITORIAL_EPISODE,
    EDITORIAL_PROGRAM,
    EDITORIAL_FILM,
    EDITORIAL_HEADER,
    ;

    /**
     * Returns the cached $ENTRIES instead of calling values() again, which would copy the array on
     * each call.
     */
    public static a_2 getEntries() {
        return $ENTRIES;
    }

    private static final a_2 $ENTRIES = b_2.E(values());
}
