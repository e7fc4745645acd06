/*
 * Maps ad interaction kinds, including auto start, to lowercase string values and back; fromString
 * tries the value with underscores removed, then the exact constant name, and falls back to
 * UNKNOWN.
 */
package player.events;

public enum AdInteractionType {
    AUTO_START("autostart"),
    INTERACTION("interaction"),
    CLICK_THROUGH("clickthrough"),
    VIEWABLE("viewable"),
    EXTERNAL("external"),
    UNKNOWN("unknown");

    private final String value;

    AdInteractionType(String value)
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

    public static AdInteractionType fromString(String toFind)
    {
        if (toFind == null || toFind.isEmpty()) {
            return UNKNOWN;
        }

        try {
            // Removing underscores lets "auto_start" become "autostart" and match AUTO_START; the
            // match is case-sensitive, so "AUTO_START" fails here and is caught by valueOf below.
            String cleanString = toFind.replace("_", "");

            for (AdInteractionType type : values()) {
                if (type.equalsName(cleanString)) {
                    return type;
                }
            }

            return valueOf(toFind);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return UNKNOWN;
    }
}
