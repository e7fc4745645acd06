// Stands in for the entries list the project's enums keep, under this package's name.
package y4;

public class a_2<E extends Enum<E>> extends enumentries.EnumEntryList<E> {
    public a_2(E[] entries) {
        super(entries);
    }
}
