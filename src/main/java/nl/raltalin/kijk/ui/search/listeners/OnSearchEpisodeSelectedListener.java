/*
 * Callback that reports the chosen search episode together with the position it was selected at.
 */
package nl.raltalin.kijk.ui.search.listeners;

import nl.raltalin.kijk.model.SearchEpisode;

public interface OnSearchEpisodeSelectedListener {
    void onEpisodeSelected(SearchEpisode episode, int position);
}
