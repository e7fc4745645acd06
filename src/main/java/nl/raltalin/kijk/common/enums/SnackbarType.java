package nl.raltalin.kijk.common.enums;

import K5.b_2;

import y4.a_2;

/**
 * Enum acting as type for snackbar types.
 */
public enum SnackbarType {
    INFO,
    ERROR;

    /**
     * values() is called after INFO and ERROR exist, in declaration order.
     */
    private static final a_2 entries = b_2.E(values());

    public static a_2 getEntries() {
        return entries;
    }
}
