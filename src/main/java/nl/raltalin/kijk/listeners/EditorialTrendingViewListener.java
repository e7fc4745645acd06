/*
 * Single callback that reports a clicked trending entry together with its program type.
 */
package nl.raltalin.kijk.listeners;

import nl.raltalin.kijk.graphql.type.ProgramType;

public interface EditorialTrendingViewListener {
    void onTrendingClicked(String id, String title, String format, String label, ProgramType programType);
}
