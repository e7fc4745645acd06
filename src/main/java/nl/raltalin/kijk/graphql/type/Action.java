/*
 * Enumerates the three action values DELETE, STORE and UNKNOWN__. Each carries a raw value
 * identical to its constant name, which getRawValue exposes for RawValueEnum.
 */
package nl.raltalin.kijk.graphql.type;

import enumsupport.CmpFlags;

import enumentries.EnumEntryList;

import graphqlapi.RawValueEnum;

public enum Action implements RawValueEnum {
    DELETE("DELETE"),
    STORE("STORE"),
    UNKNOWN__("UNKNOWN__");
    
    /**
     * Built once at class load from values(), so every getEntries call returns this same shared
     * list.
     */
    private static final EnumEntryList $ENTRIES = CmpFlags.entriesOf(values());
    public static final Companion Companion = new Companion();
    private final String rawValue;

    public static final class Companion {
    }

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }

    private Action(String rawValue) {
        this.rawValue = rawValue;
    }

    @Override
    public String getRawValue() {
        return this.rawValue;
    }
}
