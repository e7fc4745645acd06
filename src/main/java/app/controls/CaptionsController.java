/*
 * Keeps the caption picker's state in step with the player: the caption tracks offered, the
 * selected one, and whether there is more than one to pick. A caption-list event replaces the
 * list, keeping only tracks of the CAPTIONS type. A caption-change event moves the selection
 * within that list, and a new playlist item clears everything. Listeners are added in onAttach,
 * removed in onDetach, and the references are dropped in onDestroy.
 */
package app.controls;

import player.events.LevelsEvent;
import player.events.TrackingEvent;
import player.events.VolumeEvent;

import player.listeners.CaptionChangeListener;
import player.listeners.CaptionsListener;
import player.listeners.PlaylistItemListener;

import app.player.state.PlayerConfig;
import app.player.events.PlayerEventDispatcher;
import app.player.parcel.MediaConfig;
import app.player.visibility.EventDispatcher;
import app.player.api.CaptionPlayer;
import app.player.captions.Caption;
import app.player.captions.CaptionType;
import app.player.eventtypes.CaptionEventType;
import app.player.eventtypes.PlaylistEvent;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CaptionsController extends ViewModelBase implements CaptionChangeListener, CaptionsListener, PlaylistItemListener {
    public PlayerEventDispatcher playlistEventDispatcher;
    public CaptionPlayer captionPlayer;
    public PlayerEventDispatcher captionEventDispatcher;

    public CaptionsController(PlayerEventDispatcher playerEventDispatcher, PlayerConfig playerConfig, EventDispatcher eventDispatcher) {
        super(playerEventDispatcher, playerConfig, eventDispatcher);
    }

    @Override
    public final void onAttach(MediaConfig mediaConfig) {
        super.onAttach(mediaConfig);
        this.captionEventDispatcher.addListener(CaptionEventType.CAPTIONS_CHANGED, this);
        this.captionEventDispatcher.addListener(CaptionEventType.CAPTIONS_LIST, this);
        this.playlistEventDispatcher.addListener(PlaylistEvent.PLAYLIST_ITEM, this);
        // Starts each attachment with the flag at false until a caption list arrives.
        this.multipleItems.setValue(Boolean.valueOf(false));
    }

    @Override
    public final void onCaptionsChanged(VolumeEvent volumeEvent) {
        int i = volumeEvent.index;
        List list = (List) this.items.getValue();
        // An index outside the list, or no list yet, keeps the previous selection unchanged rather
        // than clearing it.
        if (list != null && i >= 0 && i < list.size()) {
            this.selectedItem.setValue((Caption) ((List) this.items.getValue()).get(i));
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        this.playlistEventDispatcher.removeListener(PlaylistEvent.PLAYLIST_ITEM, this);
        this.captionEventDispatcher.removeListener(CaptionEventType.CAPTIONS_CHANGED, this);
        this.captionEventDispatcher.removeListener(CaptionEventType.CAPTIONS_LIST, this);
        // Unlike the audio controller, detaching also clears the list and the selection, so a
        // later attach starts empty.
        this.items.setValue(null);
        this.selectedItem.setValue(null);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.playlistEventDispatcher = null;
        this.captionEventDispatcher = null;
        this.captionPlayer = null;
    }

    @Override
    public final MutableLiveData getMultipleItems() {
        return this.multipleItems;
    }

    @Override
    public final void onCaptionsList(LevelsEvent levelsEvent) {
        // Builds a new list from the event's tracks, copying only those of the CAPTIONS type in
        // their original order.
        ArrayList arrayList = new ArrayList();
        Iterator it = levelsEvent.tracks.iterator();
        while (it.hasNext()) {
            Caption caption = (Caption) it.next();
            if (caption.getType() == CaptionType.CAPTIONS) {
                arrayList.add(caption);
            }
        }
        this.items.setValue(arrayList);
        this.multipleItems.setValue(Boolean.valueOf(arrayList.size() > 1));
        // currentIndex is applied to the filtered list. For tracks [non-caption, A, B] with
        // currentIndex 1, the filtered list is [A, B] and B is selected; an index of 2 or more, a
        // negative index, or an empty list gives no selection.
        if (arrayList.size() <= 0 || levelsEvent.currentIndex < 0 || levelsEvent.currentIndex >= arrayList.size()) {
            this.selectedItem.setValue(null);
        } else {
            this.selectedItem.setValue(arrayList.get(levelsEvent.currentIndex));
        }
    }

    @Override
    public final void onPlaylistItem(TrackingEvent trackingEvent) {
        // Clears the previous item's captions before the new item's list arrives.
        this.items.setValue(null);
        this.selectedItem.setValue(null);
        this.multipleItems.setValue(Boolean.valueOf(false));
    }
}
