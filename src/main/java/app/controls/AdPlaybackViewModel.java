/*
 * Keeps three ad flags as LiveData, adActive, adEnded and adVisible, and flips them on playlist
 * item, ad break, before play and play events. Listeners are registered in the constructor rather
 * than on attach. They stay active until onDestroy removes all five and drops adEvents. A new
 * playlist item or a play makes adVisible true. onAdBreakPause sets adEnded and clears the other
 * two flags, and onAdResume sets exactly the reverse.
 */
package app.controls;

import androidx.lifecycle.MutableLiveData;

import app.holder.ConfigHolder;
import app.player.events.ListenerDispatcher;
import app.player.events.PlayerEventDispatcher;
import player.events.AdEvent;
import player.events.AdStartEvent;
import player.events.TrackingEvent;
import player.eventtypes.AdEventKeys;
import player.eventtypes.CastEventType;
import player.eventtypes.PlaylistEvent;

import player.listeners.AdBreakEndListener;
import player.listeners.AdBreakStartListener;
import player.listeners.BeforePlayListener;
import player.listeners.BufferListener2;
import player.listeners.ErrorListener2;

public final class AdPlaybackViewModel extends ControlsViewModel implements AdBreakEndListener, AdBreakStartListener, BeforePlayListener, BufferListener2, ErrorListener2 {
    public final MutableLiveData<Boolean> adActive;
    public final MutableLiveData<Boolean> adEnded;
    public final MutableLiveData<Boolean> adVisible;
    public final PlayerEventDispatcher playlistEvents;
    public final ListenerDispatcher playEvents;
    public final ConfigHolder playerState;
    public PlayerEventDispatcher adEvents;

    public AdPlaybackViewModel(PlayerEventDispatcher dispatcher, ConfigHolder playerState, PlayerEventDispatcher playlistEvents, PlayerEventDispatcher adEvents, ListenerDispatcher playEvents) {
        super(dispatcher);
        this.playerState = playerState;
        this.playlistEvents = playlistEvents;
        this.adEvents = adEvents;
        this.playEvents = playEvents;
        this.adActive = new MutableLiveData<>();
        this.adActive.setValue(true);
        // The view model starts hidden, and no method in this class calls setVisible again; only
        // the three flags change afterwards.
        this.setVisible(false);
        this.adVisible = new MutableLiveData<>(false);
        this.adEnded = new MutableLiveData<>();
        this.adEnded.setValue(false);
        // Because registration happens here, events can reach the flags before any attach.
        this.playlistEvents.addListener(PlaylistEvent.PLAYLIST_ITEM, this);
        this.adEvents.addListener(AdEventKeys.AD_BREAK_START, this);
        this.adEvents.addListener(AdEventKeys.AD_BREAK_END, this);
        this.adEvents.addListener(AdEventKeys.BEFORE_PLAY, this);
        this.playEvents.addListener(CastEventType.PLAY, this);
    }

    @Override
    public final void onPlaylistItem(final TrackingEvent e) {
        this.adEnded.setValue(false);
        this.adVisible.setValue(true);
    }

    @Override
    public final void onAdEnded() {
        // Only adVisible changes here; adEnded and adActive keep their current values.
        this.adVisible.setValue(false);
    }

    @Override
    public final void onAdBreakPause(final AdStartEvent e) {
        this.adActive.setValue(false);
        this.adEnded.setValue(true);
        this.adVisible.setValue(false);
    }

    @Override
    public final void onAdResume(final AdEvent e) {
        this.adActive.setValue(true);
        this.adEnded.setValue(false);
        this.adVisible.setValue(true);
    }

    @Override
    public final void onPlay() {
        this.adVisible.setValue(true);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.playlistEvents.removeListener(PlaylistEvent.PLAYLIST_ITEM, this);
        this.adEvents.removeListener(AdEventKeys.AD_BREAK_START, this);
        this.adEvents.removeListener(AdEventKeys.AD_BREAK_END, this);
        this.adEvents.removeListener(AdEventKeys.BEFORE_PLAY, this);
        this.playEvents.removeListener(CastEventType.PLAY, this);
        // adEvents is nulled only after the three removals above have used it. A second onDestroy
        // would throw NullPointerException at the first adEvents removal.
        this.adEvents = null;
    }
}
