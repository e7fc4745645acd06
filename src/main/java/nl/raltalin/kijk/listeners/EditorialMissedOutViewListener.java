/*
 * Callbacks for the missed-out view: an episode click with its format and episode data, an action
 * on an item with position and count, and an error message.
 */
package nl.raltalin.kijk.listeners;

import nl.raltalin.kijk.model.FormatData;
import nl.raltalin.kijk.model.FormatEpisodeData;

public interface EditorialMissedOutViewListener {
    void onMissedOutEpisodeClicked(FormatData formatData, FormatEpisodeData episodeData, int position, int count, String label, Object data);

    void onMissedOutError(String message);

    void onMissedOutItemAction(String id, String title, String format, int position, int count, String label, Object data);
}
