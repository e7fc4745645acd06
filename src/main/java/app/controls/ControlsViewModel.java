/*
 * Base for control view models, holding a visible flag and an active flag as LiveData and a
 * subscription to controls events on the player dispatcher. onAttach can be called repeatedly
 * because it detaches first, while onDestroy detaches and drops the dispatcher.
 */
package app.controls;

import app.player.events.PlayerEventDispatcher;
import app.player.parcel.MediaConfig;
import player.events.Marker;
import app.player.eventtypes.ControlsEvent;

import androidx.lifecycle.MutableLiveData;

public abstract class ControlsViewModel implements Marker {
    public boolean attached;
    public PlayerEventDispatcher bus;
    public final MutableLiveData visible = new MutableLiveData(Boolean.valueOf(false));
    public final MutableLiveData active = new MutableLiveData(Boolean.valueOf(false));

    public ControlsViewModel(PlayerEventDispatcher playerEventDispatcher) {
        this.bus = playerEventDispatcher;
    }

    public void onAttach(MediaConfig mediaConfig) {
        if (this.attached) {
            // Re-attaching without an earlier detach would otherwise register the controls
            // listener twice.
            onDetach();
        }
        setVisible(Boolean.valueOf(false));
        this.bus.addListener(ControlsEvent.CONTROLS, this);
        setActive(Boolean.valueOf(true));
        this.attached = true;
    }

    public void setActive(Boolean bool) {
        this.active.setValue(bool);
    }

    public void onDetach() {
        this.bus.removeListener(ControlsEvent.CONTROLS, this);
        this.attached = false;
    }

    public void onDestroy() {
        onDetach();
        // After this, onAttach and onDetach would throw, since both use bus.
        this.bus = null;
    }

    public void setVisible(Boolean bool) {
        // Skips the write when the value is unchanged, so observers are notified only on real
        // changes or when the value is still null.
        if (this.visible.getValue() == null || ((Boolean) this.visible.getValue()).booleanValue() != bool.booleanValue() || this.visible.getValue() == null) {
            this.visible.setValue(bool);
        }
    }
}
