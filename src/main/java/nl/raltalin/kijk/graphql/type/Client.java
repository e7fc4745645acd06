/*
 * Enumerates the client device kinds as GraphQL raw values, and safeValueOf maps an incoming
 * string back to a constant, falling back to UNKNOWN__.
 */
package nl.raltalin.kijk.graphql.type;

import enumsupport.CmpFlags;

import enumentries.EnumEntryList;

import graphqlapi.RawValueEnum;

public enum Client implements RawValueEnum {
    DESKTOP("DESKTOP"),
    PHONE("PHONE"),
    TABLET("TABLET"),
    TV("TV"),
    UNKNOWN__("UNKNOWN__");
    
    private static final EnumEntryList $ENTRIES = CmpFlags.entriesOf(values());
    public static final Companion Companion = new Companion();
    private final String rawValue;

    public static final class Companion {
    }

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }

    /** The constant with this raw value, or UNKNOWN__. */
    public static Client safeValueOf(String rawValue) {
        // Linear, case-sensitive scan over all constants: "TV" returns TV, while "tv" or a null
        // input matches no raw value and yields UNKNOWN__.
        for (Client client : values()) {
            if (client.rawValue.equals(rawValue)) {
                return client;
            }
        }
        return UNKNOWN__;
    }

    private Client(String rawValue) {
        this.rawValue = rawValue;
    }

    @Override
    public String getRawValue() {
        return this.rawValue;
    }
}
