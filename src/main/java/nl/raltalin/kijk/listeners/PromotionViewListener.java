/*
 * Callbacks that deliver promotion data as a raw map or signal dismissal.
 */
package nl.raltalin.kijk.listeners;

import java.util.Map;

public interface PromotionViewListener {
    void onPromotionData(Map data);

    void onPromotionDismissed();
}
