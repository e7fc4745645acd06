/*
 * Single callback for a highlighted button click, passing its title and target.
 */
package nl.raltalin.kijk.listeners;

import nl.raltalin.kijk.common.enums.HighlightedButtonTarget;

public interface HighlightedSectionViewListener {
    void onHighlightedButtonClicked(String title, HighlightedButtonTarget target);
}
