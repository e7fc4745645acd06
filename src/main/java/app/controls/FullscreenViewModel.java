/*
 * Tracks whether the player is fullscreen and whether the fullscreen control may be used, as
 * LiveData for the view. isFullscreenEnabled is recomputed from the inherited visible and active
 * flags each time either setter runs, before the parent stores the new value. isFullscreen follows
 * the enabled flag of each event received once onAttach subscribes to FULLSCREEN on
 * fullscreenEvents. onDetach removes that subscription, and onDestroy drops the dispatcher and
 * view holder, so detach must come before destroy.
 */
package app.controls;

import player.events.CaptionsToggleEvent;

import app.player.events.PlayerEventDispatcher;
import app.player.events.types.FullscreenEvent;
import app.player.listeners.FullscreenListener;
import app.player.controls.PlayerControls;
import app.player.parcel.MediaConfig;
import app.settings.SettingsStore;
import app.ui.ViewHolder;

import androidx.lifecycle.MutableLiveData;

public final class FullscreenViewModel extends ControlsViewModel implements FullscreenListener {
    public final MutableLiveData isFullscreen;
    public final MutableLiveData isFullscreenEnabled;
    public PlayerEventDispatcher fullscreenEvents;
    public final SettingsStore settings;
    public ViewHolder viewHolder;
    public final PlayerControls dispatcher;

    public FullscreenViewModel(
            PlayerEventDispatcher playerEvents,
            PlayerEventDispatcher fullscreenEvents,
            SettingsStore settings,
            ViewHolder viewHolder,
            PlayerControls dispatcher) {
        super(playerEvents);
        this.isFullscreen = new MutableLiveData(Boolean.valueOf(false));
        this.isFullscreenEnabled = new MutableLiveData(Boolean.valueOf(false));
        this.fullscreenEvents = fullscreenEvents;
        this.settings = settings;
        this.viewHolder = viewHolder;
        this.dispatcher = dispatcher;
    }


    @Override
    public final void setVisible(Boolean visibleValue) {
        boolean visible = visibleValue;
        Boolean activeValue = (Boolean) this.active.getValue();
        boolean isActive = activeValue != null ? activeValue.booleanValue() : true;
        if (!isActive) {
            this.isFullscreenEnabled.setValue(false);
        } else {
            this.isFullscreenEnabled.setValue(visible);
        }

        super.setVisible(visibleValue);
    }

    @Override
    public final void setActive(Boolean activeValue) {
        Boolean visibleValue = (Boolean) this.visible.getValue();
        boolean isVisible = visibleValue != null ? visibleValue.booleanValue() : false;
        boolean active = activeValue;
        if (!active) {
            this.isFullscreenEnabled.setValue(false);
        } else {
            this.isFullscreenEnabled.setValue(isVisible);
        }

        super.setActive(activeValue);
    }

    @Override
    public final void onAttach(MediaConfig config) {
        super.onAttach(config);
        PlayerEventDispatcher dispatcher = this.fullscreenEvents;
        FullscreenEvent event = FullscreenEvent.FULLSCREEN;
        dispatcher.subscribe(event, this);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        PlayerEventDispatcher dispatcher = this.fullscreenEvents;
        FullscreenEvent event = FullscreenEvent.FULLSCREEN;
        dispatcher.unsubscribe(event, this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // After this, onAttach or onDetach would throw on the null dispatcher.
        this.fullscreenEvents = null;
        this.viewHolder = null;
    }

    @Override
    public final void onStateChanged(CaptionsToggleEvent item) {
        MutableLiveData fullscreen = this.isFullscreen;
        fullscreen.setValue(item.enabled);
    }
}
