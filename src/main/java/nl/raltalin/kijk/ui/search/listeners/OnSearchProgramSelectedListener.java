package nl.raltalin.kijk.ui.search.listeners;

import java.util.Map;

/**
 * The map holds the program's tracking values by name.
 */
public interface OnSearchProgramSelectedListener {
    void onProgramSelected(String programSlug, String programName, String focusedSlug, Map<String, Object> idsByCollectionTitle, int position);
}
