// Stands in for the helper the project's enums call to build their entries list.
package enumsupport;

public final class CmpFlags {
    private CmpFlags() {
    }

    public static <E extends Enum<E>> enumentries.EnumEntryList<E> entriesOf(E[] values) {
        return new enumentries.EnumEntryList<>(values);
    }
}
