/*
 * Control view model that also registers itself with a shared visibility dispatcher while
 * attached, so that dispatcher can show, hide or lock it. A locked control can be hidden but not
 * shown.
 */
package app.controls;

import app.player.events.PlayerEventDispatcher;
import app.player.parcel.MediaConfig;
import app.player.visibility.EventDispatcher;
import app.player.visibility.Showable;
import app.player.visibility.Togglable;
import app.player.status.ControlState;
import app.player.model.PlayerModel;

public abstract class ListenerController extends ControllerBase implements Showable, Togglable {
    public EventDispatcher dispatcher;
    public boolean locked;
    public final PlayerModel settings;
    public ControlState state;

    @Override
    public void hide() {
        setVisible(Boolean.valueOf(false));
    }

    @Override
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public ListenerController(PlayerEventDispatcher playerEventDispatcher, EventDispatcher eventDispatcher, ControlState state, EventDispatcher sharedDispatcher, PlayerModel settings) {
        // The first event dispatcher goes to the base class, while the separate shared dispatcher
        // is the one this class registers with.
        super(playerEventDispatcher, eventDispatcher);
        this.state = state;
        this.locked = false;
        this.dispatcher = sharedDispatcher;
        this.settings = settings;
    }

    @Override
    public void onAttach(MediaConfig mediaConfig) {
        super.onAttach(mediaConfig);
        this.dispatcher.listeners.add(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.dispatcher.listeners.remove(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.state = null;
        // The shared dispatcher is kept while the model is persistent
        if (!this.settings.persistent) {
            this.dispatcher = null;
        }
    }

    @Override
    public final void setVisible(Boolean bool) {
        // Any request to show while locked becomes false, so show() has no effect until unlocked,
        // while hide() always works.
        super.setVisible(Boolean.valueOf(bool.booleanValue() && !this.locked));
    }

    @Override
    public final void show() {
        setVisible(Boolean.valueOf(true));
    }
}
