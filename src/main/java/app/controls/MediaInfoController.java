/*
 * Publishes the current item's title, subtitle and image URL, plus flags for fullscreen and
 * controls visibility, and decides when this overlay is shown. onAttach sets the starting values
 * from MediaConfig, and each item change replaces the metadata. Visibility follows player
 * callbacks, mostly through the rule "view shouldShow() or muted". The dispatchers, LiveData
 * fields and holder are dereferenced without checks, so they must be assigned before onAttach;
 * onDestroy nulls them, so nothing may run afterwards.
 */
package app.controls;

import app.player.events.ListenerDispatcher;
import app.player.events.PlayerEventDispatcher;
import app.player.parcel.MediaConfig;
import player.constants.PlaybackState2;
import player.core.PlayerHolder;
import player.events.CaptionsToggleEvent;
import player.events.LevelChangedEvent;
import player.events.MuteEvent;
import player.events.TrackingEvent;
import player.listeners.BeforePlayListener;
import player.listeners.BufferListener;
import player.listeners.BufferListener2;
import player.listeners.CastListener3;
import player.listeners.ErrorListener2;
import player.listeners.ItemListener;
import player.listeners.LevelChangedListener;
import player.listeners.MediaListener;
import player.listeners.MuteListener;
import player.media.MediaItem;
import player.types.AdEventType;
import player.types.CastEvent;
import player.types.CastEventType;
import player.types.FullscreenEventType;
import player.types.PlaylistEvent;
import player.types.SetupEvent;
import player.view.PlayerViewState;

import androidx.lifecycle.MutableLiveData;

public final class MediaInfoController extends ControlsViewModel implements BeforePlayListener, CastListener3, BufferListener, MediaListener, BufferListener2, ItemListener, ErrorListener2, LevelChangedListener, MuteListener {
  public MutableLiveData controlsVisible;
  public ListenerDispatcher playerEvents;
  public PlayerEventDispatcher playlistEvents;
  public PlayerEventDispatcher beforePlayEvents;
  public PlayerEventDispatcher setupEvents;
  public PlayerEventDispatcher fullscreenEvents;
  public PlayerEventDispatcher castEvents;
  public PlayerHolder holder;
  public MutableLiveData title;
  public MutableLiveData subtitle;
  public MutableLiveData imageUrl;
  /**
   * Taken from mediaConfig.loop, with null read as false; when true, a play request hides the
   * overlay.
   */
  public boolean loop;
  public MutableLiveData fullscreenVisible;
  /**
   * Last mute flag seen; while it is true, the shouldShow-or-muted checks keep the overlay
   * visible.
   */
  public boolean muted;

  public MediaInfoController(final PlayerEventDispatcher playerEvents) {
    super(playerEvents);
  }

  @Override
  public void onBufferingChanged(final CaptionsToggleEvent captionsToggleEvent) {
    // Captions on hides both flags; captions off shows both, even if the config set them false at
    // attach.
    this.fullscreenVisible.setValue(!captionsToggleEvent.enabled);
    this.controlsVisible.setValue(!captionsToggleEvent.enabled);
  }
  
  @Override
  public void onLevelChanged(final LevelChangedEvent levelChangedEvent) {
    setVisible(false);
  }

  @Override
  public void onPlayRequested() {
    // Example: with loop true, play hides the overlay; with loop false, play shows it.
    setVisible(!this.loop);
  }

  @Override
  public void onPauseRequested() {
    // Shown when the view reports shouldShow() or the player was last muted; the same rule is
    // reused on ready, on bridge change and in the mute handler.
    setVisible(((PlayerViewState) this.holder.viewController.view).shouldShow() || this.muted);
  }

  @Override
  public void onAttach(final MediaConfig mediaConfig) {
    super.onAttach(mediaConfig);

    final Boolean loop = mediaConfig.loop;
    // A missing loop value means no loop; the fullscreen and controls flags below default to shown
    // when missing.
    this.loop = loop != null ? loop : false;

    // Clears the item metadata so the previous media's values are not shown before onItemChanged
    // runs.
    this.title.setValue("");
    this.subtitle.setValue("");
    this.imageUrl.setValue("");
    this.fullscreenVisible.setValue(mediaConfig.fullscreen != null ? mediaConfig.fullscreen : true);
    this.controlsVisible.setValue(mediaConfig.controls != null ? mediaConfig.controls : true);

    this.playlistEvents.addListener(PlaylistEvent.PLAYLIST_ITEM, this);
    this.playlistEvents.addListener(PlaylistEvent.PLAYLIST_COMPLETE, this);
    // PLAY and BUFFER come from playerEvents and the others from their own dispatchers; onDetach
    // removes the same nine pairs.
    this.playerEvents.addListener(CastEventType.PLAY, this);
    this.playerEvents.addListener(CastEventType.BUFFER, this);
    this.setupEvents.addListener(SetupEvent.READY, this);
    this.setupEvents.addListener(SetupEvent.SETUP_ERROR, this);
    this.beforePlayEvents.addListener(AdEventType.BEFORE_PLAY, this);
    this.fullscreenEvents.addListener(FullscreenEventType.FULLSCREEN, this);
    this.castEvents.addListener(CastEvent.CAST, this);
  }

  @Override
  public void onDetach() {
    super.onDetach();

    this.playerEvents.removeListener(CastEventType.PLAY, this);
    this.playlistEvents.removeListener(PlaylistEvent.PLAYLIST_ITEM, this);
    this.playlistEvents.removeListener(PlaylistEvent.PLAYLIST_COMPLETE, this);
    this.setupEvents.removeListener(SetupEvent.READY, this);
    this.setupEvents.removeListener(SetupEvent.SETUP_ERROR, this);
    this.beforePlayEvents.removeListener(AdEventType.BEFORE_PLAY, this);
    this.playerEvents.removeListener(CastEventType.BUFFER, this);
    this.fullscreenEvents.removeListener(FullscreenEventType.FULLSCREEN, this);
    this.castEvents.removeListener(CastEvent.CAST, this);
  }

  @Override
  public void onReady() {
    setVisible(((PlayerViewState) this.holder.viewController.view).shouldShow() || this.muted);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    this.playerEvents = null;
    this.playlistEvents = null;
    this.beforePlayEvents = null;
    this.setupEvents = null;
    this.fullscreenEvents = null;
    this.castEvents = null;
    this.holder = null;
  }

  @Override
  public void onItemChanged(final TrackingEvent trackingEvent) {
    // Each missing field becomes an empty string, but the item itself is read without a null
    // check.
    final MediaItem mediaItem = trackingEvent.tracking;

    String title = "";
    if (mediaItem.title != null) {
      title = mediaItem.title;
    }

    String subtitle = "";
    if (mediaItem.subtitle != null) {
      subtitle = mediaItem.subtitle;
    }

    String imageUrl = "";
    if (mediaItem.imageUrl != null) {
      imageUrl = mediaItem.imageUrl;
    }

    // Title and subtitle are stored as given; only the image URL is rewritten below.
    this.title.setValue(title);
    this.subtitle.setValue(subtitle);

    // Protocol-relative image URLs get an https scheme
    if (imageUrl.startsWith("//")) {
      imageUrl = "https:" + imageUrl;
    }

    this.imageUrl.setValue(imageUrl);
  }

  @Override
  public void onBridgeChanged() {
    setVisible(((PlayerViewState) this.holder.viewController.view).shouldShow() || this.muted);
  }

  @Override
  public void onCastStopped() {
    // Stopping cast always hides the overlay, whatever shouldShow() reports.
    setVisible(false);
  }

  @Override
  public void onVisibilityChanged(final MuteEvent muteEvent) {
    // Unmuting while paused forces the overlay to show regardless of shouldShow(), and muted is
    // updated afterwards. Otherwise muted is updated first so the rule uses the new value: muting
    // shows the overlay, and unmuting leaves the decision to shouldShow().
    if (this.muted && !muteEvent.muted && this.holder.model.state == PlaybackState2.PAUSED) {
      setVisible(true);
      this.muted = muteEvent.muted;
    } else {
      this.muted = muteEvent.muted;
      setVisible(((PlayerViewState) this.holder.viewController.view).shouldShow() || this.muted);
    }
  }
}
