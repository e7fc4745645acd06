/*
 * Two plain error categories, VIDEO and PLAYER, with no data attached to either.
 */
package nl.raltalin.kijk.common.enums;

import K5.b_2;

import y4.a_2;

public enum PlayerErrorType {
    VIDEO,
    PLAYER;

    private static final a_2 entries = b_2.E(values());

    public static a_2 getEntries() {
        return entries;
    }
}
