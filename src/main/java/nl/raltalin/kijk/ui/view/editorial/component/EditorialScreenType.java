/*
 * Enumerates the screens an editorial component can be shown on, with NONE as its own value.
 */
package nl.raltalin.kijk.ui.view.editorial.component;

import K5.b_2;

import y4.a_2;

public enum EditorialScreenType {

    HOME,
    SEARCH,
    CLIP,
    FORMAT_DETAILS,
    NONE,
    ;

    /**
     * Returns entries built once from values() when the class loads.
     */
    public static a_2 getEntries() {
        return $ENTRIES;
    }

    private static final a_2 $ENTRIES = b_2.E(values());
}
