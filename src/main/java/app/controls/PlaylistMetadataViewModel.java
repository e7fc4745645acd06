/*
 * Shows a title and a numeric code coming from metadata updates or loaded items, and clears both
 * when a new playlist item arrives. onAttach registers for setup errors, player errors and
 * playlist items, then resets the title to an empty string and the code to -1. onDetach removes
 * the three registrations and onDestroy nulls the three dispatchers.
 */
package app.controls;

import androidx.lifecycle.MutableLiveData;

import app.player.events.ListenerDispatcher;
import app.player.events.PlayerEventDispatcher;
import app.player.parcel.MediaConfig;
import player.events.ErrorEvent;
import player.events.LevelChangedEvent;
import player.events.TrackingEvent;
import player.eventtypes.CastEventType;
import player.eventtypes.PlaylistEvent;
import player.eventtypes.SetupEvent;

import player.listeners.ErrorListener;
import player.listeners.ErrorListener2;
import player.listeners.SeekedListener;

public final class PlaylistMetadataViewModel extends ControlsViewModel implements ErrorListener, ErrorListener2, SeekedListener {
    public MutableLiveData<String> title;
    public MutableLiveData<Integer> errorCode;
    public PlayerEventDispatcher setupEvents;
    public ListenerDispatcher playerErrorEvents;
    public PlayerEventDispatcher playlistItemEvents;

    /**
     * The constructor sets none of the five public fields. All of them have to be assigned before
     * onAttach, which dereferences each one.
     */
    public PlaylistMetadataViewModel(PlayerEventDispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public final void onAttach(final MediaConfig media) {
        super.onAttach(media);
        this.setupEvents.addListener(SetupEvent.SETUP_ERROR, this);
        this.playerErrorEvents.addListener(CastEventType.ERROR, this);
        this.playlistItemEvents.addListener(PlaylistEvent.PLAYLIST_ITEM, this);
        this.title.setValue("");
        this.errorCode.setValue(-1);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        this.setupEvents.removeListener(SetupEvent.SETUP_ERROR, this);
        this.playerErrorEvents.removeListener(CastEventType.ERROR, this);
        this.playlistItemEvents.removeListener(PlaylistEvent.PLAYLIST_ITEM, this);
    }

    @Override
    public final void onMetadataUpdated(final LevelChangedEvent e) {
        // Here the title and code come from the event's label and index; onPlaylistItemLoaded
        // takes message and code instead. Both handlers show the view.
        this.title.setValue(e.label);
        this.errorCode.setValue(e.index);
        this.setVisible(true);
    }

    @Override
    public final void onPlaylistItemLoaded(final ErrorEvent e) {
        this.title.setValue(e.message);
        this.errorCode.setValue(e.code);
        this.setVisible(true);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.playerErrorEvents = null;
        this.playlistItemEvents = null;
        this.setupEvents = null;
    }

    @Override
    public final void onPlaylistItem(final TrackingEvent e) {
        // Hides the view and restores the same empty title and -1 code that onAttach sets.
        this.setVisible(false);
        this.title.setValue("");
        this.errorCode.setValue(-1);
    }
}
