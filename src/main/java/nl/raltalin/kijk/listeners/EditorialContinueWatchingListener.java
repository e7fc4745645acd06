/*
 * Callback contract for the continue-watching section: it reports finished loading, an error, and
 * clicks on a program or item with position, identifiers, progress, duration, source and an extras
 * map.
 */
package nl.raltalin.kijk.listeners;

import java.util.Map;

import nl.raltalin.kijk.graphql.type.ProgramType;

public interface EditorialContinueWatchingListener {
    void onContinueWatchingLoaded();

    void onContinueWatchingProgramClicked(int position, String id, String title, String format, String image, String label, double progress, int duration, ProgramType programType, String source, Map extras);

    void onContinueWatchingItemClicked(int position, String id, String title, String format, double progress, int duration, String source, Map extras);

    void onContinueWatchingError();
}
