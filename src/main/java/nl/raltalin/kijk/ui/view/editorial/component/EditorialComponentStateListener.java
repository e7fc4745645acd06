/*
 * Contract through which an editorial component reports button clicks with their target, typed
 * callbacks carrying a Bundle, and its state changes.
 */
package nl.raltalin.kijk.ui.view.editorial.component;

import android.os.Bundle;

import nl.raltalin.kijk.common.enums.HighlightedButtonTarget;

public interface EditorialComponentStateListener {

    void onButtonClicked(String value, HighlightedButtonTarget target);

    void onCallback(EditorialComponentCallbackType type, Bundle bundle);

    void onStateChanged(EditorialComponentState state);
}
