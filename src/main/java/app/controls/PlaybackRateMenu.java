/*
 * Offers playback speeds as a settings submenu. It turns the configured or default rates into
 * string options, shows the current rate as the label, and publishes ratesAvailable, which
 * getRateOptions returns for the overlay's menu state. ratesAvailable is true only with more than
 * one rate, visibility enabled in the config, and a last time value other than -1.0. The options
 * are reloaded on attach and, for each playlist item, from the model's config.
 */
package app.controls;

import app.player.events.ListenerDispatcher;
import app.player.events.PlayerEventDispatcher;
import app.ui.EventDispatcher;
import app.player.parcel.MediaConfig;
import player.constants.PlayerConfig;
import player.control.PlayerControls;
import player.core.PlayerHolder;
import player.events.PlaybackRateEvent;
import player.events.SeekRangeEvent;
import player.events.TrackingEvent;
import player.listeners.ErrorListener2;
import player.listeners.PlaybackRateListener;
import player.listeners.TimeListener;
import player.types.CastEventType;
import player.types.PlaylistEvent;
import player.types.SeekEvent;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

public final class PlaybackRateMenu extends ViewModelBase implements PlaybackRateListener, ErrorListener2, TimeListener {
  public PlayerHolder holder;
  public final PlayerControls controls;
  public PlayerEventDispatcher playlistEvents;
  public ListenerDispatcher timeEvents;
  public ListenerDispatcher rateEvents;
  public final MutableLiveData ratesAvailable;
  /**
   * Result of the rate-count and config check alone; each later update of ratesAvailable combines
   * it with currentRate.
   */
  public boolean ratesEnabled;
  public double currentRate;

  public PlaybackRateMenu(
      final PlayerHolder holder,
      final PlayerControls controls,
      final ListenerDispatcher rateEvents,
      final PlayerEventDispatcher playlistEvents,
      final ListenerDispatcher timeEvents,
      final PlayerEventDispatcher playerEvents,
      final EventDispatcher dispatcher
  ) {
    super(playerEvents, PlayerConfig.SETTINGS_PLAYBACK_SUBMENU, dispatcher);
    
    this.ratesAvailable = new MutableLiveData();
    // Starts at 0.0, so the first time event carrying any other value is applied.
    this.currentRate = 0.0d;
    this.holder = holder;
    this.controls = controls;
    this.rateEvents = rateEvents;
    this.playlistEvents = playlistEvents;
    this.timeEvents = timeEvents;
  }

  @Override
  public void onAttach(final MediaConfig mediaConfig) {
    super.onAttach(mediaConfig);

    this.ratesAvailable.setValue(false);

    this.rateEvents.addListener(CastEventType.PLAYBACK_RATE_CHANGED, this);
    this.playlistEvents.addListener(PlaylistEvent.PLAYLIST_ITEM, this);
    this.timeEvents.addListener(SeekEvent.TIME, this);

    this.loadRateOptions(mediaConfig);
  }

  @Override
  public void onDetach() {
    super.onDetach();

    this.rateEvents.removeListener(CastEventType.PLAYBACK_RATE_CHANGED, this);
    this.timeEvents.removeListener(SeekEvent.TIME, this);
    this.playlistEvents.removeListener(PlaylistEvent.PLAYLIST_ITEM, this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    this.playlistEvents = null;
    this.timeEvents = null;
    this.rateEvents = null;
    this.holder = null;
  }

  @Override
  public MutableLiveData getRateOptions() {
    return this.ratesAvailable;
  }

  /**
   * The array is chosen twice but is the same array both times, and the sort works in place, so
   * the options come out ascending. With no configured rates, the shared
   * MediaConfig.playbackSpeeds array itself is sorted.
   */
  public void loadRateOptions(final MediaConfig mediaConfig) {
    final ArrayList list = new ArrayList();

    // Sort the playback speeds
    double[] playbackSpeeds = null;

    if (mediaConfig.rates == null) {
      playbackSpeeds = MediaConfig.playbackSpeeds;
    } else {
      playbackSpeeds = mediaConfig.rates;
    }

    java.util.Arrays.sort(playbackSpeeds);

    // Pick the configured rates or the default rates
    double[] rates = null;

    if (mediaConfig.rates == null) {
      rates = MediaConfig.playbackSpeeds;
    } else {
      rates = mediaConfig.rates;
    }

    // Add the available playback speeds
    for (final double speed : rates) {
      // Each speed becomes its decimal string; for example, 1.5 gives "1.5" and 1 gives "1.0".
      list.add(String.valueOf(speed));
    }

    // Update the available playback speeds
    this.options.setValue(list);

    // Update the current rate
    this.label.setValue(String.valueOf(this.holder.model.rate));

    // Update the visibility of the rate menu
    this.ratesEnabled = list.size() > (byte) 1 && mediaConfig.visibility.enabled;
    // Example: a single rate gives one option, so the menu stays hidden. This value ignores
    // currentRate, and mediaConfig.visibility must not be null.
    this.ratesAvailable.setValue(this.ratesEnabled);
  }

  @Override
  public void onTimeChanged(final SeekRangeEvent seekRangeEvent) {
    final double rate = seekRangeEvent.to;
    
    if (rate == this.currentRate) {
      return;
    }

    this.currentRate = rate;
    // Example: a time event with to equal to -1.0 hides the menu; any other new value restores the
    // config result.
    this.ratesAvailable.setValue(this.currentRate != -1.0d && this.ratesEnabled);
  }

  @Override
  public void onItemChanged(final TrackingEvent trackingEvent) {
    // Hidden while reloading, because loadRateOptions then sets the flag from the config alone.
    this.ratesAvailable.setValue(false);
    this.loadRateOptions(this.holder.model.config);
    // -1.0 still hides the menu after the new item's config has been loaded.
    this.ratesAvailable.setValue(this.currentRate != -1.0d && this.ratesEnabled);
  }

  /**
   * The label follows the event's rate, but currentRate keeps the value the time events set.
   */
  @Override
  public void onSpeedChanged(final PlaybackRateEvent playbackRateEvent) {
    // Update the current rate
    this.label.setValue(String.valueOf(playbackRateEvent.rate));

    // Update the visibility of the rate menu
    this.ratesAvailable.setValue(this.currentRate != -1.0d && this.ratesEnabled);
  }
}
