/*
 * Listens for playlist item events and clears its item list whenever a tracking event arrives. On
 * destruction it unregisters itself from the shared dispatcher. Both fields are public and must be
 * set before use.
 */
package playlist;

import app.player.events.PlayerEventDispatcher;

import listeners.ErrorListener2;

import lifecycle.DestroyAware;

import java.util.ArrayList;

import player.events.TrackingEvent;

import eventtypes.PlaylistEvent;

public final class PlaylistObserver implements DestroyAware, ErrorListener2 {
    public PlayerEventDispatcher dispatcher;
    public ArrayList items;

    // Unregisters from playlist item events.
    @Override
    public final void onDestroy() {
        // Requires dispatcher to be non-null, since it is dereferenced here.
        this.dispatcher.removeListener(PlaylistEvent.PLAYLIST_ITEM, this);
    }

    @Override
    public final void onTrackingEvent(TrackingEvent msg) {
        // Empties the list in place, so any other code holding the same list sees it emptied too.
        this.items.clear();
    }
}
