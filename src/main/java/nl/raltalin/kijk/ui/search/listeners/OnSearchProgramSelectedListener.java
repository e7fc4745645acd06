package nl.raltalin.kijk.ui.search.listeners;

import java.util.Map;

/**
 * The raw Map type means callers and implementations must agree on key and value types themselves.
 */
public interface OnSearchProgramSelectedListener {
    void onProgramSelected(String programSlug, String programName, String focusedSlug, Map idsByCollectionTitle, int position);
}
