package util;

import collections.EntryList;

/**
 * Builds an enum's {@link EntryList} from its values() array.
 */
public final class CmpFlags {
    private CmpFlags() {
    }

    public static <E extends Enum<E>> EntryList<E> entriesOf(E[] values) {
        return new EntryList<>(values);
    }
}
