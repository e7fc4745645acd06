/*
 * Drives a next-up overlay that appears near the end of the current item and shows the following
 * item's image and title. Time events pass duration and position to updateNextUpTimer, which
 * compares them with a threshold from MediaConfig and toggles visibility. Ads, casting and errors
 * hide the overlay, and the end of an ad break or of casting re-runs the check at the last
 * position. The next item comes from feedItems or playlistItems, chosen by playlistMode and
 * indexed one past the playing item. The TIME listener is added per item in onItemChanged, not in
 * onAttach.
 */
package app.controls;

import app.consent.ConsentHelper;
import app.player.events.ListenerDispatcher;
import app.player.events.PlayerEventDispatcher;
import app.player.events.ViewabilityDispatcher;
import app.related.RelatedListener;
import app.related.RelatedPlaylistManager;
import app.ui.Togglable;
import app.wrap.PCTemplateBuilder;
import app.wrap.TaggedWrapper;
import app.player.parcel.MediaConfig;
import player.control.PlayerControls;
import player.events.AdEvent;
import player.events.AdStartEvent;
import player.events.CastStateEvent;
import player.events.CueListEvent;
import player.events.ErrorEvent;
import player.events.SeekRangeEvent;
import player.events.TimeRangeEvent;
import player.events.TrackingEvent;
import player.listeners.AdBreakEndListener;
import player.listeners.AdBreakStartListener;
import player.listeners.AdStartListener;
import player.listeners.ErrorListener;
import player.listeners.ErrorListener2;
import player.listeners.SeekListener;
import player.listeners.TimeListener;
import player.listeners.ViewableListener;
import player.media.MediaItem;
import player.types.AdEventType;
import player.types.CastEventType;
import player.types.PlaylistEvent;
import player.types.SeekEvent;
import player.types.ViewabilityEvent;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

public final class NextUpController extends ControlsViewModel implements AdBreakEndListener, AdBreakStartListener, ErrorListener, ErrorListener2, AdStartListener, SeekListener, TimeListener, ViewableListener, Togglable, RelatedListener {
  /**
   * Item that will play next; while it is null, updateNextUpTimer does nothing.
   */
  public MediaItem currentItem;
  public RelatedPlaylistManager relatedManager;
  public PlayerControls controls;
  public PlayerEventDispatcher playlistEvents;
  public ListenerDispatcher progressEvents;
  public ViewabilityDispatcher viewabilityEvents;
  /**
   * Last cast state, only passed on to sendFeedShown; castActive is the flag that suppresses the
   * overlay.
   */
  public boolean casting;
  public ListenerDispatcher errorEvents;
  public PlayerEventDispatcher adEvents;
  public List playlistItems;
  /**
   * Percent of duration, taken from mediaConfig.retryCount; a non-zero value overwrites threshold
   * on each timer update.
   */
  public int thresholdPercent;
  /**
   * Seconds, taken from mediaConfig.bufferSize with a default of -10: a positive value is an
   * absolute position, and zero or a negative value is an offset back from the end.
   */
  public int threshold;
  public ConsentHelper consentHelper;
  /**
   * Whole seconds left, truncated, and reported to sendFeedShown.
   */
  public int remaining;
  public MutableLiveData nextUpImage;
  public MutableLiveData nextUpSubtitle;
  public MutableLiveData nextUpProgress;
  /**
   * Index of the next item in feedItems or playlistItems.
   */
  public int index;
  public boolean castActive;
  public boolean adPlaying;
  public ArrayList feedItems;
  public boolean disabled;
  /**
   * True after a playlist loads and false on attach or when onPlaylistUnavailable supplies cues;
   * it selects the list used by currentPlaylistSlice.
   */
  public boolean playlistMode;
  /**
   * position and duration are both set by onTimeChanged and reused when ads or casting end.
   */
  public double position;
  public double duration;

  public NextUpController(final PlayerEventDispatcher playerEvents) {
    super(playerEvents);
  }
  
  @Override
  public void onError(final ErrorEvent errorEvent) {
    // Hides only when the overlay is currently shown, so an error while hidden does not call
    // setVisible.
    if ((Boolean) this.visible.getValue()) {
      setVisible(false);
    }
  }

  @Override
  public void onAttach(final MediaConfig mediaConfig) {
    super.onAttach(mediaConfig);

    this.playlistMode = false;
    final RelatedPlaylistManager manager = this.relatedManager;
    // Registers with the related manager's listener list; onDetach removes it.
    manager.listeners.add(this);

    final Integer threshold = mediaConfig.bufferSize;
    // Example: with no bufferSize the threshold is -10, so the overlay is due in the last ten
    // seconds.
    this.threshold = (threshold != null ? threshold : -10);
    final Integer thresholdPercent = mediaConfig.retryCount;
    this.thresholdPercent = (thresholdPercent != null ? thresholdPercent : 0);

    this.playlistEvents.addListener(PlaylistEvent.PLAYLIST, this);
    this.playlistEvents.addListener(PlaylistEvent.PLAYLIST_ITEM, this);
    this.errorEvents.addListener(CastEventType.ERROR, this);
    this.progressEvents.addListener(SeekEvent.SEEK, this);
    this.viewabilityEvents.addListener(ViewabilityEvent.VIEWABLE, this);
    this.adEvents.addListener(AdEventType.AD_BREAK_START, this);
    this.adEvents.addListener(AdEventType.AD_BREAK_END, this);
  }

  @Override
  public void onDetach() {
    super.onDetach();

    final RelatedPlaylistManager manager = this.relatedManager;
    manager.listeners.remove(this);
    
    this.playlistEvents.removeListener(PlaylistEvent.PLAYLIST, this);
    this.playlistEvents.removeListener(PlaylistEvent.PLAYLIST_ITEM, this);
    this.progressEvents.removeListener(SeekEvent.SEEK, this);
    // TIME is removed here although it is added in onItemChanged.
    this.progressEvents.removeListener(SeekEvent.TIME, this);
    this.viewabilityEvents.removeListener(ViewabilityEvent.VIEWABLE, this);
    this.errorEvents.removeListener(CastEventType.ERROR, this);
    this.adEvents.removeListener(AdEventType.AD_BREAK_START, this);
    this.adEvents.removeListener(AdEventType.AD_BREAK_END, this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    this.playlistEvents = null;
    this.progressEvents = null;
    this.viewabilityEvents = null;
    this.consentHelper = null;
    this.relatedManager = null;
    this.controls = null;
    this.errorEvents = null;
    this.adEvents = null;
  }

  /**
   * Returns a one-element view at index from the list that playlistMode selects; index must lie
   * inside that list or subList throws.
   */
  public List currentPlaylistSlice() {
    List slice = null;

    if (this.playlistMode) {
      slice = this.playlistItems.subList(
          this.index, 
          this.index + (byte) 1
      );
    } else {
      slice = this.feedItems.subList(
          this.index, 
          this.index + (byte) 1
      );
    }

    return slice;
  }

  public void updateNextUpTimer(final double progress) {
    // With no next item, or when disabled, visibility is left untouched.
    if (this.currentItem == null || this.disabled) {
      return;
    }

    boolean warningOrThreshold = false;

    // A negative duration leaves the overlay not due.
    if (!(duration < 0.0d)) {
      final int percent = this.thresholdPercent;

      if (percent != 0) {
        // Uses integer math on the truncated duration, and the result overwrites threshold for
        // later calls. Example: duration 120.7 at 90 percent gives 120*90/100 = 108.
        threshold = (int) duration * percent / (byte) 100;
      }

      // Example: threshold -10 with duration 120 makes it due from 110; threshold 30 makes it due
      // from 30 whatever the length.
      if ((double) this.threshold > 0.0d) {
        warningOrThreshold = progress >= (double) this.threshold;
      } else {
        warningOrThreshold = progress >= (double) this.threshold + this.duration;
      }
    }

    // Truncates toward zero, so 120 - 119.4 gives 0.
    this.remaining = (int) (this.duration - progress);

    // Runs only while cast is not active and the due state differs from the shown flag. If an ad
    // or a zero remaining keeps the overlay hidden, this branch repeats on each tick until the two
    // agree.
    if (!this.castActive && warningOrThreshold != ((Boolean) this.visible.getValue())) {
      final int remaining = this.remaining;
      final boolean visibility = warningOrThreshold && remaining != (byte) 0 && !this.adPlaying;
      this.setVisible(visibility);

      // The feed-shown report is sent only when the overlay is due and in playlist mode, with the
      // slice at index.
      if (!(!warningOrThreshold || !this.playlistMode)) {
        this.relatedManager.sendFeedShown(
            "time", 
            "nextup",
            this.index, 
            this.currentPlaylistSlice(), 
            this.casting, 
            this.remaining
        );
      }
    }
  }

  @Override
  public void setCastActive(final boolean castActive) {
    this.castActive = castActive;

    // Ending cast re-checks at the last known position instead of waiting for the next time event.
    if (castActive) {
      this.setVisible(false);
    } else {
      this.updateNextUpTimer(this.position);
    }
  }

  @Override
  public void onAdBreakStart(final TimeRangeEvent timeRangeEvent) {
    this.setVisible(false);
  }

  @Override
  public void onTimeChanged(final SeekRangeEvent seekRangeEvent) {
    double seekTime = seekRangeEvent.to;

    this.duration = seekTime;
    // to is stored as duration and from as position before the check, so updateNextUpTimer sees
    // the current values.
    this.position = seekTime = seekRangeEvent.from;

    this.updateNextUpTimer(seekTime);

    final int timeRemaining = (int) (this.duration - this.position);
    this.nextUpProgress.setValue(timeRemaining);

    // Hides at the last whole second, even when the timer branch did not run.
    if (timeRemaining == 0) {
      this.setVisible(false);
    }
  }

  @Override
  public void onPlaylistLoaded(final PCTemplateBuilder builder) {
    // Switches to playlist mode and points at the first item; an empty playlist keeps the previous
    // index and item.
    this.playlistMode = true;
    List items = (List) builder.items;

    this.playlistItems = items;

    if (this.playlistItems.size() > 0) {
      this.index = 0;
      this.currentItem = (MediaItem) this.playlistItems.get(this.index);
    }
  }

  @Override
  public void onItemChanged(final TrackingEvent trackingEvent) {
    final ListenerDispatcher dispatcher = this.progressEvents;

    // Removing and then adding keeps a single TIME registration however many items play.
    dispatcher.removeListener(SeekEvent.TIME, this);
    dispatcher.addListener(SeekEvent.TIME, this);

    this.setVisible(false);

    // Example: playing index 3 gives index 4; with four feed items that is past the end, so the
    // playlist is tried.
    this.index = trackingEvent.index + (byte) 1;
    final int count = this.feedItems.size();

    MediaItem nextItem = null;
    Object feedItem = null;

    if (this.index >= count) {
      feedItem = null;
    } else {
      feedItem = this.feedItems.get(this.index);
    }

    this.currentItem = (MediaItem) feedItem;

    // Falls back to the playlist only when the feed has no item and the playlist is not empty.
    // With six playlist items, index 4 gives playlist item 4; an index equal to the size gives no
    // next item.
    if (this.currentItem == null && this.playlistItems.size() > 0) {
      final int i = this.index;
      nextItem = null;
      if (i != this.playlistItems.size())
        nextItem = (MediaItem) this.playlistItems.get(this.index);

      this.currentItem = nextItem;
    }

    final MediaItem currentItem = this.currentItem;

    // A missing next item publishes null for both the image and the title.
    this.nextUpImage.setValue(currentItem == null ? null : currentItem.imageUrl);
    this.nextUpSubtitle.setValue(currentItem != null ? currentItem.title : null);
  }

  @Override
  public void onAdStarted(final AdStartEvent adStartEvent) {
    // Stays true until onAdBreakEnd, which then re-checks the timer.
    this.adPlaying = true;
    this.setVisible(false);
  }

  @Override
  public void onCastStateChanged(final CastStateEvent castStateEvent) {
    // Kept only for sendFeedShown; it does not hide the overlay.
    this.casting = castStateEvent.casting;
  }

  @Override
  public void onItemMetadata(final TaggedWrapper taggedWrapper) {
    // Publishes the wrapped item's metadata without changing currentItem or index.
    final MediaItem item = (MediaItem) taggedWrapper.value;

    this.nextUpImage.setValue(item == null ? null : item.imageUrl);
    this.nextUpSubtitle.setValue(item != null ? item.title : null);
  }

  @Override
  public void onAdBreakEnd(final AdEvent adEvent) {
    this.adPlaying = false;
    this.updateNextUpTimer(this.position);
  }

  @Override
  public void onPlaylistUnavailable(final CueListEvent cueListEvent) {
    this.playlistMode = false;
    // Back in feed mode, later lookups in onItemChanged use the cue list as feedItems.
    this.feedItems = cueListEvent.cues;
  }
}
