/*
 * Callbacks that report a promotion click and whether a promotion at a position is visible.
 */
package nl.raltalin.kijk.listeners;

import nl.raltalin.kijk.model.ProgramPromotion;

public interface EditorialPromotionViewListener {
    void onPromotionClicked(ProgramPromotion promotion, int position);

    void onPromotionShown(ProgramPromotion promotion, int position, boolean visible);
}
