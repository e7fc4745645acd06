/*
 * Callback that reports the chosen search film together with the position it was selected at.
 */
package nl.raltalin.kijk.ui.search.listeners;

import nl.raltalin.kijk.model.SearchFilm;

public interface OnSearchFilmSelectedListener {
    void onFilmSelected(SearchFilm filmEntity, int position);
}
