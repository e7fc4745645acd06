/*
 * Callbacks for an action on a program and for a selection by position.
 */
package nl.raltalin.kijk.listeners;

public interface ProgramViewListener {
    void onProgramAction(String id, String title, String format);

    void onProgramSelected(int position);
}
