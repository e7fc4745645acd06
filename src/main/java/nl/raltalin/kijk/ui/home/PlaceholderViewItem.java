/*
 * A contract for a bindable view item that can report attachment and be released.
 */
package nl.raltalin.kijk.ui.home;

public interface PlaceholderViewItem {
    boolean isAttached();

    void release();

    <T> void setupData(T data);
}
