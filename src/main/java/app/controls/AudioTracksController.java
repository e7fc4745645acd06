/*
 * Keeps the audio-track picker's state in step with the player: the list of tracks, the selected
 * track, and a flag saying whether there is more than one track to choose from. Track events (a
 * new track list, or a new current track) and playlist-item events arrive through the same
 * dispatcher after onAttach registers for them. A new playlist item clears all three values until
 * the next track list arrives. onDetach unregisters, and onDestroy drops the references.
 */
package app.controls;

import player.events.CaptionsListEvent;
import player.events.ItemIndexEvent;
import player.events.TrackingEvent;

import player.listeners.AudioTracksListener;
import player.listeners.PlaylistItemListener;
import player.listeners.TrackChangeListener;

import app.player.state.PlayerConfig;
import app.player.events.PlayerEventDispatcher;
import app.player.parcel.MediaConfig;
import app.player.visibility.EventDispatcher;
import app.player.api.AudioPlayer;
import app.player.audio.AudioTrack;
import app.player.eventtypes.AudioEventType;
import app.player.eventtypes.PlaylistEvent;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

public final class AudioTracksController extends ViewModelBase implements AudioTracksListener, TrackChangeListener, PlaylistItemListener {
    public PlayerEventDispatcher trackEventDispatcher;
    public PlayerEventDispatcher playlistEventDispatcher;
    public AudioPlayer audioPlayer;
    /**
     * Holds true only while two or more tracks are known; the UI reads it through
     * getMultipleItems.
     */
    public MutableLiveData multipleTracks;

    public AudioTracksController(PlayerEventDispatcher playerEventDispatcher, PlayerConfig playerConfig, EventDispatcher eventDispatcher) {
        super(playerEventDispatcher, playerConfig, eventDispatcher);
        // Both dispatcher fields refer to the same dispatcher object; they are kept separate only
        // by the event types each one registers.
        this.trackEventDispatcher = playerEventDispatcher;
        this.playlistEventDispatcher = playerEventDispatcher;
        this.multipleTracks = new MutableLiveData();
    }

    @Override
    public final void onAttach(MediaConfig mediaConfig) {
        super.onAttach(mediaConfig);
        this.trackEventDispatcher.addListener(AudioEventType.AUDIO_TRACKS, this);
        this.trackEventDispatcher.addListener(AudioEventType.AUDIO_TRACK_CHANGED, this);
        this.playlistEventDispatcher.addListener(PlaylistEvent.PLAYLIST_ITEM, this);
        // Reset to false on every attach, so the flag never carries over from an earlier
        // attachment before the first track list arrives.
        this.multipleTracks.setValue(Boolean.valueOf(false));
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        this.trackEventDispatcher.removeListener(AudioEventType.AUDIO_TRACK_CHANGED, this);
        this.trackEventDispatcher.removeListener(AudioEventType.AUDIO_TRACKS, this);
        this.playlistEventDispatcher.removeListener(PlaylistEvent.PLAYLIST_ITEM, this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.playlistEventDispatcher = null;
        this.trackEventDispatcher = null;
        this.audioPlayer = null;
    }

    @Override
    public final MutableLiveData getMultipleItems() {
        return this.multipleTracks;
    }

    @Override
    public final void onAudioTracks(CaptionsListEvent captionsListEvent) {
        // The new list is stored first, so the size test below reads this event's tracks.
        this.items.setValue(captionsListEvent.tracks);
        if (!captionsListEvent.tracks.isEmpty()) {
            // currentIndex is used without a range check, so a non-empty list is expected to come
            // with a valid index.
            this.selectedItem.setValue((AudioTrack) captionsListEvent.tracks.get(captionsListEvent.currentIndex));
        } else {
            this.selectedItem.setValue(null);
        }
        MutableLiveData mutableLiveData = this.multipleTracks;
        boolean z = false;
        // For example, three tracks give true and a single track gives false.
        if (this.items.getValue() != null && ((List) this.items.getValue()).size() > 1) {
            z = true;
        }
        mutableLiveData.setValue(Boolean.valueOf(z));
    }

    @Override
    public final void onAudioTrackChanged(ItemIndexEvent itemIndexEvent) {
        int i = itemIndexEvent.index;
        List list = (List) this.items.getValue();
        AudioTrack audioTrack = null;
        // An index outside the stored list, or a list not yet received, leaves the selection null
        // instead of throwing.
        if (list != null && i < list.size() && i >= 0) {
            audioTrack = (AudioTrack) list.get(i);
        }
        // The flag is false whenever no track could be selected; for example, index 2 against a
        // two-track list gives a null track and false.
        this.multipleTracks.setValue(Boolean.valueOf(audioTrack != null && this.items.getValue() != null && ((List) this.items.getValue()).size() > 1));
        this.selectedItem.setValue(audioTrack);
    }

    @Override
    public final void onPlaylistItem(TrackingEvent trackingEvent) {
        // Clears the old item's tracks so nothing stale is shown until the next track list for the
        // new item.
        this.items.setValue(null);
        this.selectedItem.setValue(null);
        this.multipleTracks.setValue(Boolean.valueOf(false));
    }
}
