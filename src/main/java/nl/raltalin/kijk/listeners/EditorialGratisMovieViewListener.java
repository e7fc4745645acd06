/*
 * Callbacks for the free movies view: a clicked item and finished loading.
 */
package nl.raltalin.kijk.listeners;

import nl.raltalin.kijk.graphql.GetGratisFilmsQuery;

public interface EditorialGratisMovieViewListener {
    void onGratisMovieClicked(GetGratisFilmsQuery.Item item);

    void onGratisMoviesLoaded();
}
