/*
 * Turns media session transport commands into player calls and reports which commands the player's
 * current state allows. PlaybackNotificationController reads getPlaybackActions for both the
 * session state and the notification buttons, and refills customActions each time it builds the
 * notification. Every command casts player to PlayerEventManager and acts through its playerState,
 * playbackControls or playlistController.
 */
package app.playback;

import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.media.session.w_2;

import com.jwplayer.api.background.BGAFactory;

import playback.ControllerListener;
import model.PlayerModel;
import player.PlayerEventManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Media session callback that forwards the transport controls to the player.
 */
public final class PlaybackSessionCallback extends w_2 {

    public final ControllerListener player;
    public final BGAFactory factory;
    /**
     * Filled by PlaybackNotificationController with the action bits of the buttons it adds, in
     * button order.
     */
    public final ArrayList<Long> customActions;


    /**
     * Constructor
     * @param player The player the transport controls are forwarded to
     */
    public PlaybackSessionCallback(ControllerListener player) {
        super();
        this.factory = new BGAFactory();
        this.player = player;
        this.customActions = new ArrayList<>();
    }


    /**
     * @return The playback actions available in the player's current state
     */
    public final long getPlaybackActions() {
        // Builds a bitmask from the play state, then adds skip bits from the playlist position.
        // For example, PAUSED with a 3-item playlist at index 1 gives SEEK_TO, PLAY, STOP,
        // SKIP_TO_NEXT and SKIP_TO_PREVIOUS.
        PlayerModel state = ((PlayerEventManager) player).playerState;

        List playlist = state.playlist;
        int qIndex = state.playlistIndex;

        long actions;
        switch (state.state) {
            case PLAYING:
            case BUFFERING:
                actions = PlaybackStateCompat.ACTION_SEEK_TO
                        | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_STOP;
                break;
            case PAUSED:
                actions = PlaybackStateCompat.ACTION_SEEK_TO
                        | PlaybackStateCompat.ACTION_PLAY
                        | PlaybackStateCompat.ACTION_STOP;
                break;
            case IDLE:
                // An idle player with a null or empty playlist offers no actions.
                if (playlist == null || playlist.size() <= 0) {
                    actions = 0L;
                } else {
                    actions = PlaybackStateCompat.ACTION_SEEK_TO
                            | PlaybackStateCompat.ACTION_PLAY;
                }
                break;
            // Any other state starts from zero, but the skip bits below can still be added.
            default:
                actions = 0L;
        }
        // Next is offered while more items follow. With size 3, index 1 gives 2 > 1, so next is
        // offered; index 2 gives 1, so it is not.
        if (playlist != null && (playlist.size() - qIndex) > 1) {
            actions |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
        }
        // Previous needs an index past the first item and more than one item.
        if (qIndex > 0 && playlist != null && playlist.size() > 1) {
            actions |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
        }

        return actions;
    }

    @Override
    public final void onPlay() {
        ((PlayerEventManager) player).playbackControls.play();
    }

    @Override
    public final void onPause() {
        ((PlayerEventManager) player).stop();
    }

    @Override
    public final void onStop() {
        ((PlayerEventManager) player).stopPlayback();
    }

    @Override
    public final void onSeekTo(long pos) {
        // The session passes milliseconds and the player takes seconds, e.g. 90500 becomes 90.5.
        double seekPos = pos / 1000D;
        PlayerEventManager manager = (PlayerEventManager) player;
        if (!manager.playerState.seekable) {
            manager.playbackControls.seek(seekPos);
        }
    }

    @Override
    public final void onSkipToNext() {
        PlayerEventManager manager = (PlayerEventManager) player;
        int idx = manager.playerState.playlistIndex;
        // The neighbouring index is passed to playItem without a range check here; the same
        // applies to onSkipToPrevious.
        int nIdx = idx + 1;
        manager.playlistController.playItem(nIdx);
    }

    @Override
    public final void onSkipToPrevious() {
        PlayerEventManager manager = (PlayerEventManager) player;
        int idx = manager.playerState.playlistIndex;
        int nIdx = idx - 1;
        manager.playlistController.playItem(nIdx);
    }

    @Override
    public final void onSkipToQueueItem(long index) {
        ((PlayerEventManager) player).playlistController.playItem((int) index);
    }

    @Override
    public final void onFastForward() {
        PlayerEventManager manager = (PlayerEventManager) player;
        PlayerModel state = manager.playerState;
        // Moves ten seconds from the current position; onRewind does not clamp, so a position of 4
        // gives -6.
        double scrubToPosition = state.position + 10D;
        if (!state.seekable) {
            manager.playbackControls.seek((scrubToPosition));
        }
    }

    @Override
    public final void onRewind() {
        PlayerEventManager manager = (PlayerEventManager) player;
        PlayerModel state = manager.playerState;
        double scrubToPosition = state.position - 10D;
        if (!state.seekable) {
            manager.playbackControls.seek((scrubToPosition));
        }
    }


}
