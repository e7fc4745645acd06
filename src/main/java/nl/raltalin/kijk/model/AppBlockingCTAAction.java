package nl.raltalin.kijk.model;

import runtime.CmpFlags;

import entries.EnumEntryList;

/**
 * Enum representing actions that can be triggered from the app blocking call-to-action (CTA).
 *
 * @property APPSTORE Action to open the app store.
 * @property WEBVIEW Action to open a web view.
 * @property UNKNOWN Represents an unknown action.
 */
public enum AppBlockingCTAAction
{
    /**
     * Constants follow declaration order, which values() keeps when building the entry list below.
     */
    APPSTORE,
    WEBVIEW,
    UNKNOWN;

    /**
     * Built once at class load from values(), so it always lists all three constants.
     */
    private static final EnumEntryList $ENTRIES = CmpFlags.entriesOf(values());
    public static final Companion Companion = new Companion();

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }

    /**
     * Companion object for AppBlockingCTAAction.
     */
    public static final class Companion {
    }
}
