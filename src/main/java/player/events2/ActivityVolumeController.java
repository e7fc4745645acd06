/*
 * Points the hardware volume keys at the music stream while playback runs, and hands them back to
 * the default stream when playback completes or pauses. Ad BEFORE_PLAY events come through the
 * event dispatcher, and COMPLETE and PAUSE come through the listener dispatcher; the constructor
 * wires all three. Each callback acts only when the context is an Activity, and with any other
 * context nothing changes.
 */
package player.events2;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import app.player.events.ListenerDispatcher;
import app.player.events.PlayerEventDispatcher;

import player.events.PauseEvent;

import player.eventtypes.AdEventType;
import player.eventtypes.PlayerEventType;

import player.listeners.OnBeforePlayListener;
import player.listeners.OnCompleteListener;
import player.listeners.OnPauseListener;

public final class ActivityVolumeController implements OnBeforePlayListener, OnCompleteListener, OnPauseListener {

    public final Context context;

    public ActivityVolumeController(Context context, ListenerDispatcher dispatcher, PlayerEventDispatcher eventDispatcher) {

        this.context = context;

        eventDispatcher.subscribe(AdEventType.BEFORE_PLAY, this);

        dispatcher.subscribe(PlayerEventType.COMPLETE, this);
        dispatcher.subscribe(PlayerEventType.PAUSE, this);
    }

    @Override
    public final void onBeforePlay() {

        // Runs before play, so the volume keys already change media volume when playback starts.
        if (context instanceof Activity) {
            ((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    @Override
    public final void onComplete() {

        if (context instanceof Activity) {
            ((Activity) context).setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
        }
    }

    @Override
    public final void onPause(PauseEvent event) {

        if (context instanceof Activity) {
            ((Activity) context).setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
        }
    }
}
