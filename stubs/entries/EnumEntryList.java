// Stands in for the entries list the project's enums keep, under this package's name.
package entries;

public class EnumEntryList<E extends Enum<E>> extends enumentries.EnumEntryList<E> {
    public EnumEntryList(E[] entries) {
        super(entries);
    }
}
