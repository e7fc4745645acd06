// Stands in for the helper the project's enums call to build their entries list.
package runtime;

public final class CmpFlags {
    private CmpFlags() {
    }

    public static <E extends Enum<E>> entries.EnumEntryList<E> entriesOf(E[] values) {
        return new entries.EnumEntryList<>(values);
    }
}
