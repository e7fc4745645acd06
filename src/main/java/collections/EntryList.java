package collections;

import java.util.AbstractList;

/**
 * The list of an enum's constants, in declaration order, as the enums' getEntries() hand it out
 * (Kotlin's EnumEntries under the name the Java enums use).
 */
public final class EntryList<E extends Enum<E>> extends AbstractList<E> {
    private final E[] entries;

    public EntryList(E[] entries) {
        this.entries = entries;
    }

    @Override
    public E get(int index) {
        return entries[index];
    }

    @Override
    public int size() {
        return entries.length;
    }
}
