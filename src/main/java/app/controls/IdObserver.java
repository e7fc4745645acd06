/*
 * Forwards LiveData changes to a ControlsVisibilityController and picks the action by the id fixed
 * at construction. Ids 0 to 3 make the owner recompute its controls state. Id 6 stores the value
 * as a url and id 4 stores it as an AdSlot. Those two ids, and any other id, then mark the owner
 * finished and hide it.
 */
package app.controls;

import androidx.lifecycle.Observer;

import app.ads.AdSlot;

public final class IdObserver implements Observer {
    public final int id;
    public final ControlsVisibilityController owner;

    public IdObserver(ControlsVisibilityController owner, int id) {
        this.id = id;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object item) {
        ControlsVisibilityController owner = this.owner;
        switch (id) {
            case 6:
                // A non-String item throws ClassCastException here, before the owner is changed at
                // all.
                final String url = (String) item;
                owner.url.setValue(url);
                owner.finished.setValue(true);
                owner.setVisible(false);
                return;
            default:
                owner.finished.setValue(true);
                owner.setVisible(false);
                return;
            case 4:
                final AdSlot slot = (AdSlot) item;
                owner.adSlot.setValue(slot);
                owner.finished.setValue(true);
                owner.setVisible(false);
                return;
            case 0:
            case 1:
            case 2:
            case 3:
                owner.updateControlsState();
        }
    }
}
