/*
 * Maps the ad click kinds to lowercase string values and back; fromString first strips underscores
 * and compares case-sensitively against each value, then tries the constant name, so
 * "click_through" and "CLICK_THROUGH" both give CLICK_THROUGH.
 */
package player.events;

public enum AdClickType {
    INTERACTION("interaction"),
    CLICK_THROUGH("clickthrough"),
    VIEWABLE("viewable"),
    EXTERNAL("external"),
    UNKNOWN("unknown");

    private final String value;

    AdClickType(String value)
    {
        this.value = value;
    }

    public final boolean equalsName(String otherName)
    {
        return value.equals(otherName);
    }

    @Override
    public final String toString()
    {
        return value;
    }

    public static AdClickType fromString(String toFind)
    {
        if (toFind == null || toFind.isEmpty()) {
            return UNKNOWN;
        }

        try {
            String cleanString = toFind.replace("_", "");

            for (AdClickType type : values()) {
                if (type.equalsName(cleanString)) {
                    return type;
                }
            }

            // Reached only when no value matched; a name matching no constant makes valueOf throw,
            // which is printed and ends in UNKNOWN, as null or empty input does earlier.
            return valueOf(toFind);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return UNKNOWN;
    }
}
