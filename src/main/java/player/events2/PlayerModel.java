/*
 * Keeps a snapshot of player, ad, playlist, media and UI state, updated by event callbacks from
 * the dispatchers passed to the constructor. Each handler overwrites only its own fields, so
 * readers see the latest event values. Ad and content callbacks write the same state and position
 * fields. The adPlaying and adClient pair is cleared by play, idle, error, completion, ad
 * completion, ad break end and item change. The controller's setup assigns config and then calls
 * reset, which rebuilds the defaults from that config.
 */
package player.events2;

import ads.AdClient;

import app.player.events.ListenerDispatcher;
import app.player.events.PlayerEventDispatcher;

import app.player.parcel.MediaConfig;

import player.events.AdBreakEndEvent;
import player.events.AdCompleteEvent;
import player.events.AdImpressionEvent;
import player.events.AdPauseEvent;
import player.events.AdPlayEvent;
import player.events.AdTimeEvent;
import player.events.AudioTrackChangedEvent;
import player.events.AudioTracksEvent;
import player.events.BufferChangeEvent;
import player.events.CaptionsChangedEvent;
import player.events.CaptionsListEvent;
import player.events.CastEvent;
import player.events.ControlBarVisibilityEvent;
import player.events.ErrorEvent;
import player.events.FullscreenEvent;
import player.events.LevelsChangedEvent;
import player.events.LevelsEvent;
import player.events.MuteEvent;
import player.events.PauseEvent;
import player.events.PlaybackRateChangedEvent;
import player.events.PlaylistEvent;
import player.events.PlaylistItemEvent;
import player.events.SeekedEvent;
import player.events.SetupErrorEvent;
import player.events.TimeEvent;
import player.events.ViewableEvent;
import player.events.VisualQualityEvent;
import player.events.VolumeEvent;

import player.eventtypes.AdEventType;
import player.eventtypes.AudioTrackEventType;
import player.eventtypes.BufferEventType;
import player.eventtypes.CaptionsEventType;
import player.eventtypes.CastEventType;
import player.eventtypes.ControlsEventType;
import player.eventtypes.FullscreenEventType;
import player.eventtypes.PlayerEventType;
import player.eventtypes.PlaylistEventType;
import player.eventtypes.QualityEventType;
import player.eventtypes.SetupEventType;
import player.eventtypes.TimeEventType;
import player.eventtypes.VolumeEventType;

import player.listeners.OnAdBreakEndListener;
import player.listeners.OnAdCompleteListener;
import player.listeners.OnAdImpressionListener;
import player.listeners.OnAdPauseListener;
import player.listeners.OnAdPlayListener;
import player.listeners.OnAdTimeListener;
import player.listeners.OnAudioTrackChangedListener;
import player.listeners.OnAudioTracksListener;
import player.listeners.OnBufferChangeListener;
import player.listeners.OnBufferListener;
import player.listeners.OnCaptionsChangedListener;
import player.listeners.OnCaptionsListListener;
import player.listeners.OnCastListener;
import player.listeners.OnCompleteListener;
import player.listeners.OnControlBarVisibilityListener;
import player.listeners.OnErrorListener;
import player.listeners.OnFullscreenListener;
import player.listeners.OnIdleListener;
import player.listeners.OnLevelsChangedListener;
import player.listeners.OnLevelsListener;
import player.listeners.OnMuteListener;
import player.listeners.OnPauseListener;
import player.listeners.OnPlayListener;
import player.listeners.OnPlaybackRateChangedListener;
import player.listeners.OnPlaylistItemListener;
import player.listeners.OnPlaylistListener;
import player.listeners.OnSeekedListener;
import player.listeners.OnSetupErrorListener;
import player.listeners.OnTimeListener;
import player.listeners.OnViewableListener;
import player.listeners.OnVisualQualityListener;
import player.listeners.OnVolumeListener;

import player.state.PlaybackState2;

import playlist.PlaylistItem;

import java.util.ArrayList;

public final class PlayerModel implements OnAdBreakEndListener, OnAdCompleteListener, OnAdImpressionListener, OnAdPauseListener, OnAdPlayListener, OnAdTimeListener, OnCastListener, OnAudioTrackChangedListener, OnAudioTracksListener, OnBufferListener, OnBufferChangeListener, OnCaptionsChangedListener, OnCaptionsListListener, OnCompleteListener, OnControlBarVisibilityListener, OnErrorListener,
        OnFullscreenListener, OnIdleListener, OnLevelsListener, OnLevelsChangedListener, OnMuteListener, OnPauseListener, OnPlayListener, OnPlaybackRateChangedListener, OnPlaylistListener, OnPlaylistItemListener, OnSeekedListener, OnSetupErrorListener, OnTimeListener, OnViewableListener, OnVisualQualityListener, OnVolumeListener {

    /**
     * Refers to the same list object as config.playlistItems or the PLAYLIST event; no copy is
     * made here.
     */
    public ArrayList playlist;

    /**
     * Index of currentItem within playlist; reset sets it to 0 and PLAYLIST_ITEM events set it
     * from the event.
     */
    public int currentIndex;

    public boolean fullscreen;
    public boolean controlBarVisible;

    public ArrayList captions;

    /**
     * Holds the ad position during ads as well as the content position, because onAdTime and
     * onTime both write it.
     */
    public double position;
    public double duration;
    /**
     * Duration from the last TIME event, which onAdBreakEnd copies back into duration after a
     * break.
     */
    public double contentDuration;

    public ArrayList qualityLevels;
    public PlaylistItem currentItem;
    public ArrayList audioTracks;

    public boolean adPlaying;
    public boolean casting;

    public AdClient adClient;

    /**
     * Starts IDLE before any event; the callbacks below move it between PLAYING, PAUSED,
     * BUFFERING, COMPLETE, IDLE and ERROR.
     */
    public PlaybackState2 state = PlaybackState2.IDLE;

    /**
     * Default rate; reset restores 1.0 and PLAYBACK_RATE_CHANGED replaces it.
     */
    public double playbackRate = 1.0;

    public MediaConfig config;

    public boolean muted;

    public PlayerModel(ListenerDispatcher playerDispatcher, PlayerEventDispatcher adDispatcher, PlayerEventDispatcher audioDispatcher, PlayerEventDispatcher bufferDispatcher, PlayerEventDispatcher captionsDispatcher, PlayerEventDispatcher playlistDispatcher, PlayerEventDispatcher qualityDispatcher, ListenerDispatcher timeDispatcher, PlayerEventDispatcher volumeDispatcher, PlayerEventDispatcher controlsDispatcher, PlayerEventDispatcher fullscreenDispatcher, PlayerEventDispatcher setupDispatcher, PlayerEventDispatcher castDispatcher, MediaConfig config) {

        this.config = config;

        // A null mute setting in the config means not muted.
        Boolean mute = this.config.mute;
        muted = mute != null ? mute.booleanValue() : false;

        // Buffer, idle, pause, play, complete, error and rate events come from the player
        // dispatcher, and time and seek events from the time dispatcher. The rest each come from
        // their own dispatcher.
        playerDispatcher.subscribe(PlayerEventType.BUFFER, this);

        captionsDispatcher.subscribe(CaptionsEventType.CAPTIONS_LIST, this);
        captionsDispatcher.subscribe(CaptionsEventType.CAPTIONS_CHANGED, this);

        fullscreenDispatcher.subscribe(FullscreenEventType.FULLSCREEN, this);

        playerDispatcher.subscribe(PlayerEventType.IDLE, this);
        playerDispatcher.subscribe(PlayerEventType.PAUSE, this);
        playerDispatcher.subscribe(PlayerEventType.PLAY, this);
        playerDispatcher.subscribe(PlayerEventType.COMPLETE, this);
        playerDispatcher.subscribe(PlayerEventType.ERROR, this);

        setupDispatcher.subscribe(SetupEventType.SETUP_ERROR, this);

        playlistDispatcher.subscribe(PlaylistEventType.PLAYLIST_ITEM, this);
        playlistDispatcher.subscribe(PlaylistEventType.PLAYLIST, this);

        timeDispatcher.subscribe(TimeEventType.TIME, this);
        timeDispatcher.subscribe(TimeEventType.SEEKED, this);

        qualityDispatcher.subscribe(QualityEventType.LEVELS, this);
        qualityDispatcher.subscribe(QualityEventType.VISUAL_QUALITY, this);

        audioDispatcher.subscribe(AudioTrackEventType.AUDIO_TRACKS, this);
        audioDispatcher.subscribe(AudioTrackEventType.AUDIO_TRACK_CHANGED, this);

        volumeDispatcher.subscribe(VolumeEventType.MUTE, this);
        volumeDispatcher.subscribe(VolumeEventType.VOLUME, this);

        playerDispatcher.subscribe(PlayerEventType.PLAYBACK_RATE_CHANGED, this);

        controlsDispatcher.subscribe(ControlsEventType.CONTROLBAR_VISIBILITY, this);
        bufferDispatcher.subscribe(BufferEventType.BUFFER_CHANGE, this);
        qualityDispatcher.subscribe(QualityEventType.LEVELS_CHANGED, this);

        adDispatcher.subscribe(AdEventType.AD_PLAY, this);
        adDispatcher.subscribe(AdEventType.AD_PAUSE, this);
        adDispatcher.subscribe(AdEventType.AD_COMPLETE, this);
        adDispatcher.subscribe(AdEventType.AD_TIME, this);
        adDispatcher.subscribe(AdEventType.AD_BREAK_END, this);
        adDispatcher.subscribe(AdEventType.AD_IMPRESSION, this);

        castDispatcher.subscribe(CastEventType.CAST, this);
    }

    @Override
    public final void onAdPlay(AdPlayEvent event) {
        // Ad playback is also PLAYING, so only adPlaying tells an ad apart from content.
        state = PlaybackState2.PLAYING;
        adPlaying = true;
    }

    @Override
    public final void onAdImpression(AdImpressionEvent event) {
        // Keeps the client that served the impression until a content or item event clears it.
        adClient = event.client;
    }

    @Override
    public final void onFullscreen(FullscreenEvent event) {
        fullscreen = event.fullscreen;
    }

    @Override
    public final void onSetupError(SetupErrorEvent event) {
        state = PlaybackState2.ERROR;
    }

    @Override
    public final void onAdTime(AdTimeEvent event) {
        // Ad time reuses the content position field, so position follows the ad during a break and
        // the next TIME event puts it back on content.
        position = event.position;
    }

    @Override
    public final void onPlay() {
        // Content starting ends any ad, so the ad flag and client are cleared.
        state = PlaybackState2.PLAYING;
        adPlaying = false;

        adClient = null;
    }

    @Override
    public final void onError(ErrorEvent event) {
        state = PlaybackState2.ERROR;
        adPlaying = false;

        adClient = null;
    }

    /**
     * Subscribed, but stores nothing; only the full captions list is kept.
     */
    @Override
    public final void onCaptionsChanged(CaptionsChangedEvent event) {

    }

    @Override
    public final void onVisualQuality(VisualQualityEvent event) {

    }

    @Override
    public final void onVolume(VolumeEvent event) {

    }

    @Override
    public final void onIdle() {
        state = PlaybackState2.IDLE;
        adPlaying = false;

        adClient = null;
    }

    @Override
    public final void onAdPause(AdPauseEvent event) {
        // adPlaying stays true, so a paused ad is still reported as an ad.
        state = PlaybackState2.PAUSED;
    }

    @Override
    public final void onMute(MuteEvent event) {
        muted = event.mute;
    }

    @Override
    public final void onBuffer() {
        // Sets only state; the ad flags and position are left unchanged.
        state = PlaybackState2.BUFFERING;
    }

    /**
     * Restores the start state from config: state IDLE, the first config playlist item as current,
     * mute from config, rate 1.0, and tracks, levels, captions and times cleared. Ad flags,
     * fullscreen, casting and control bar visibility are left as they were.
     */
    public final void reset() {
        state = PlaybackState2.IDLE;

        ArrayList items = config.playlistItems;
        playlist = items;

        currentItem = null;
        this.currentIndex = 0;
        // Example: a three-item list makes item 0 current, while a null or empty list leaves
        // currentItem null and currentIndex at 0.
        if (items != null) {
            int size = items.size();
            int currentIndex = this.currentIndex;
            if (size > currentIndex) {
                currentItem = (PlaylistItem) playlist.get(currentIndex);
            }
        }

        Boolean mute = config.mute;
        muted = mute != null ? mute.booleanValue() : false;
        playbackRate = 1.0;

        captions = null;
        audioTracks = null;
        qualityLevels = null;

        position = 0.0;
        duration = 0.0;
        contentDuration = 0.0;
    }

    @Override
    public final void onAudioTracks(AudioTracksEvent event) {
        // Replaced whole by each AUDIO_TRACKS event and cleared on reset or item change.
        audioTracks = event.tracks;
    }

    @Override
    public final void onAudioTrackChanged(AudioTrackChangedEvent event) {

    }

    @Override
    public final void onLevels(LevelsEvent event) {
        qualityLevels = event.levels;
    }

    @Override
    public final void onViewable(ViewableEvent event) {

    }

    @Override
    public final void onAdComplete(AdCompleteEvent event) {
        // IMA DAI ads are part of the stream, so playback goes on
        if (event.client == AdClient.IMA_DAI) {
            state = PlaybackState2.PLAYING;
        } else {
            // Both branches end the ad, so the flag and client are cleared whichever client
            // finished.
            state = PlaybackState2.COMPLETE;
        }
        adPlaying = false;

        adClient = null;
    }

    @Override
    public final void onCaptionsList(CaptionsListEvent event) {
        captions = event.captions;
    }

    @Override
    public final void onTime(TimeEvent event) {

        position = event.position;
        // A TIME event sets both durations; for example, 120.0 makes duration and contentDuration
        // 120.0.
        contentDuration = duration = event.duration;
    }

    @Override
    public final void onBufferChange(BufferChangeEvent event) {

    }

    @Override
    public final void onPlaylistItem(PlaylistItemEvent event) {
        // Moving to another item ends any ad and drops the tracks, levels, captions and times of
        // the old item. State, rate and mute carry over.
        currentIndex = event.index;
        currentItem = event.item;
        adPlaying = false;
        adClient = null;

        captions = null;
        audioTracks = null;
        qualityLevels = null;

        position = 0.0;
        duration = 0.0;
        contentDuration = 0.0;
    }

    @Override
    public final void onPlaybackRateChanged(PlaybackRateChangedEvent event) {
        playbackRate = event.rate;
    }

    @Override
    public final void onComplete() {
        // Content completion also ends any ad that was still flagged.
        state = PlaybackState2.COMPLETE;
        adPlaying = false;

        adClient = null;
    }

    @Override
    public final void onLevelsChanged(LevelsChangedEvent event) {

    }

    @Override
    public final void onControlBarVisibility(ControlBarVisibilityEvent event) {
        controlBarVisible = event.visible;
    }

    @Override
    public final void onSeeked(SeekedEvent event) {

        // Only duration changes, so contentDuration keeps the last TIME value. Example: after TIME
        // with 120.0 and SEEKED with 30.0, duration stays 30.0 until the ad break end or the next
        // TIME restores 120.0.
        duration = event.duration;
    }

    @Override
    public final void onCast(CastEvent event) {
        casting = event.active;
    }

    @Override
    public final void onAdBreakEnd(AdBreakEndEvent event) {
        // restore the content duration that ads may have replaced
        duration = contentDuration;
        // Only the ad flags are cleared; state keeps whatever the ad callbacks last set until a
        // content event arrives.
        adPlaying = false;

        adClient = null;
    }

    @Override
    public final void onPlaylist(PlaylistEvent event) {
        // Replaces the list but leaves currentIndex and currentItem as they were.
        playlist = event.playlist;
    }

    @Override
    public final void onPause(PauseEvent event) {
        // Content pause; the ad flags are untouched, unlike in play or complete.
        state = PlaybackState2.PAUSED;
    }
}
