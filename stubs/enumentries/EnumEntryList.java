// Stands in for the entries list the project's enums keep (Kotlin's enum entries, read from Java).
package enumentries;

import java.util.AbstractList;
import java.util.List;

public class EnumEntryList<E extends Enum<E>> extends AbstractList<E> {
    private final List<E> entries;

    public EnumEntryList(E[] entries) {
        this.entries = List.of(entries);
    }

    @Override
    public E get(int index) {
        return entries.get(index);
    }

    @Override
    public int size() {
        return entries.size();
    }
}
