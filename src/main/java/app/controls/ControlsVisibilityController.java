/*
 * Holds the shown or hidden state of the settings overlay and ties it to playback and to four
 * submenu view models: source, audio tracks, captions and playback rate. updateControlsState reads
 * each submenu's getRateOptions flag into menuStates and anyActive, and hides the overlay when
 * none of them is true. setVisible pauses playback when the overlay opens during PLAYING and
 * resumes it on close if it was playing when it opened; both steps are skipped while
 * captionsEnabled is true. onAttach must run before the listener-driven calls, and after onDestroy
 * the nulled model makes setVisible unusable.
 */
package app.controls;

import app.player.events.PlayerEventDispatcher;
import app.task.TaskRunner;
import app.ui.EventDispatcher;
import app.player.parcel.MediaConfig;
import player.constants.PlaybackState2;
import player.constants.PlayerConfig;
import player.control.PlayerControls;
import player.core.PlayerModel;
import player.events.CaptionsToggleEvent;
import player.events.TrackingEvent;
import player.listeners.ErrorListener2;
import player.listeners.MediaListener;
import player.types.FullscreenEventType;
import player.types.PlaylistEvent;

import android.os.Handler;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Receives playlist-item and fullscreen callbacks through MediaListener and ErrorListener2; the
 * dispatchers are kept as fields so onDetach can unregister from the same ones.
 */
public final class ControlsVisibilityController extends ControlsViewModel implements MediaListener, ErrorListener2 {
  public final CaptionsController captionsController;
  public final AudioTracksController audioController;
  public final PlaybackRateMenu rateMenu;
  public final PlayerControls controls;
  public final Handler handler;
  public final SourceController sourceController;
  public PlayerEventDispatcher playlistEvents;
  public PlayerEventDispatcher fullscreenEvents;
  public PlayerModel model;
  /**
   * Passed with the computed flag to d.g, but only when that flag changes in setVisible.
   */
  public final ArrayList observers;
  public final EventDispatcher dispatcher;
  public final MutableLiveData anyActive = new MutableLiveData();
  public final MutableLiveData captionsEnabled = new MutableLiveData();
  public final MutableLiveData castActive = new MutableLiveData();
  public final MutableLiveData activeItem = new MutableLiveData();
  public final MutableLiveData currentLabel = new MutableLiveData();
  public final MutableLiveData errorState = new MutableLiveData();
  public final MutableLiveData menuStates = new MutableLiveData();
  /**
   * Captured on attach and at each opening; the closing branch of setVisible compares it with
   * PLAYING to decide whether to resume.
   */
  public PlaybackState2 playerState;
  /**
   * The eight IdObserver fields are only removed in onDetach, each from one submenu LiveData; the
   * pairing there, not the field name, shows which.
   */
  public IdObserver fullscreenObserver;
  public IdObserver playlistObserver;
  public IdObserver errorObserver;
  public IdObserver rateObserver;
  public IdObserver castObserver;
  public IdObserver adObserver;
  public IdObserver menuObserver;
  public IdObserver timeObserver;
  /**
   * Last value of "opening with captions off" that was passed to d.g, so an equal value is not
   * passed again.
   */
  public boolean lastVisible = false;
  
  public ControlsVisibilityController(
      final PlayerEventDispatcher playerEvents, 
      final PlayerEventDispatcher playlistEvents,
      final PlayerEventDispatcher fullscreenEvents,
      final SourceController sourceController,
      final CaptionsController captionsController,
      final AudioTracksController audioController,
      final PlaybackRateMenu rateMenu,
      final Handler handler,
      final PlayerControls controls,
      final PlayerModel model,
      final ArrayList observers,
      final EventDispatcher eventDispatcher
  ) {
    super(playerEvents);

    this.playlistEvents = playlistEvents;
    this.fullscreenEvents = fullscreenEvents;
    this.controls = controls;
    this.model = model;
    this.observers = observers;
    this.dispatcher = eventDispatcher;
    this.handler = handler;
    this.sourceController = sourceController;
    this.captionsController = captionsController;
    this.audioController = audioController;
    this.rateMenu = rateMenu;
  }

  @Override
  public void onBufferingChanged(final CaptionsToggleEvent captionsToggleEvent) {
    // The hide runs before captionsEnabled is updated, so setVisible still sees the old value:
    // turning captions off while they were on closes the overlay without calling play().
    if (!captionsToggleEvent.enabled) {
      setVisible(false);
    }

    this.captionsEnabled.setValue(captionsToggleEvent.enabled);
  }

  @Override
  public void onAttach(final MediaConfig mediaConfig) {
    super.onAttach(mediaConfig);

    this.playlistEvents.addListener(PlaylistEvent.PLAYLIST_ITEM, this);
    this.fullscreenEvents.addListener(FullscreenEventType.FULLSCREEN, this);

    // Resets the published flags and labels so observers get defined values for the new media
    // before any event arrives.
    this.anyActive.setValue(false);
    this.captionsEnabled.setValue(false);
    this.castActive.setValue(false);
    this.activeItem.setValue(null);
    this.currentLabel.setValue("");

    this.playerState = this.model.state;

    // Queues a TaskRunner built with this controller and the value 21 on the handler instead of
    // running that work inside onAttach.
    this.handler.post(new TaskRunner(this, 21));
  }

  @Override
  public void onDetach() {
    super.onDetach();

    // Unregisters from the same two dispatchers used in onAttach, then drops the eight submenu
    // observers.
    this.playlistEvents.removeListener(PlaylistEvent.PLAYLIST_ITEM, this);
    this.fullscreenEvents.removeListener(FullscreenEventType.FULLSCREEN, this);
    this.sourceController.state.removeObserver(this.castObserver);
    this.audioController.multipleTracks.removeObserver(this.adObserver);
    this.rateMenu.ratesAvailable.removeObserver(this.menuObserver);
    this.captionsController.state.removeObserver(this.timeObserver);
    this.sourceController.label.removeObserver(this.fullscreenObserver);
    this.audioController.label.removeObserver(this.playlistObserver);
    this.rateMenu.label.removeObserver(this.errorObserver);
    this.captionsController.label.removeObserver(this.rateObserver);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Later calls that reach model or these dispatchers, such as setVisible or onAttach, would
    // dereference null, so the instance must not be reused after this.
    this.playlistEvents = null;
    this.fullscreenEvents = null;
    this.model = null;
  }

  @Override
  public void setVisible(final Boolean visible) {
    final Boolean visibleValue = (Boolean) this.visible.getValue();
    // A value that was never set counts as hidden.
    final boolean isVisible = visibleValue == null ? false : visibleValue;
    final boolean beVisible = visible;

    // Only a real change goes on, so a repeated hide or show does not pause, resume or notify the
    // dispatcher again.
    if (isVisible != beVisible) {
      super.setVisible(visible);

      final Boolean isActive = (Boolean) this.captionsEnabled.getValue();
      final boolean captionsActive = isActive == null ? false : isActive;
      // True only when opening with captions off; for example, opening with captionsEnabled true
      // gives false.
      final boolean captionsVisible = beVisible && !captionsActive;

      if (captionsVisible != this.lastVisible) {
        com.bumptech.glide.d.g(this.observers, captionsVisible);
      }

      final Boolean isActive2 = (Boolean) this.captionsEnabled.getValue();
      final boolean captionsActive2 = (isActive2 != null) && isActive2;

      if (visible) {
        // The snapshot is taken before the pause below, so it records PLAYING rather than the
        // paused state.
        this.playerState = this.model.state;
      }

      if (visible && this.model.state == PlaybackState2.PLAYING && !captionsActive2) {
        this.controls.pause();
      }

      // Example: opening while PLAYING sets playerState to PLAYING and pauses; closing later finds
      // PLAYING and calls play(). If the overlay opened while PAUSED, closing leaves playback
      // paused.
      if (!visible && this.playerState == PlaybackState2.PLAYING && !captionsActive2) {
        this.controls.play();
      }

      this.dispatcher.onVisibilityChanged(visible);
      this.lastVisible = captionsVisible;
    }
  }

  /**
   * Polls source, audio, captions and rate in that order. A null flag leaves that submenu out of
   * the map, and a true flag marks it active. Example: source false, audio null, captions true and
   * rate true give a map of three entries keyed by each submenu's config, anyActive true and no
   * hide. If every flag is false or null, anyActive is false and the overlay closes.
   */
  public final void updateControlsState() {
    final HashMap menuStates = new HashMap();
    final CaptionsController captionsController = this.captionsController;
    final PlaybackRateMenu rateMenu = this.rateMenu;
    final SourceController sourceController = this.sourceController;
    final AudioTracksController audioController = this.audioController;
    PlayerConfig firstActive = null;

    for (final Iterator iterator = Arrays.asList(sourceController, audioController, captionsController, rateMenu).iterator(); iterator.hasNext();) {
      final ViewModelBase vm = (ViewModelBase) iterator.next();
      final Boolean rateOptions = (Boolean) vm.getRateOptions().getValue();
      if (rateOptions != null) {
        final PlayerConfig config = vm.config;
        menuStates.put(config, rateOptions);
        if (rateOptions && firstActive == null) {
          firstActive = config;
        }
      }
    }

    this.anyActive.setValue(firstActive != null);
    this.menuStates.setValue(menuStates);

    if (firstActive == null) {
      this.setVisible(false);
    }
  }

  @Override
  public void onItemChanged(final TrackingEvent trackingEvent) {
    // A new playlist item closes the overlay, which can resume playback through setVisible.
    this.setVisible(false);
  }
}
