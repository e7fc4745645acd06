/*
 * Callback that reports the chosen search clip together with the position it was selected at.
 */
package nl.raltalin.kijk.ui.search.listeners;

import nl.raltalin.kijk.model.SearchClip;

public interface OnSearchClipSelectedListener {
    void onClipSelected(SearchClip clip, int position);
}
