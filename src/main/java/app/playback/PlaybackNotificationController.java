/*
 * Keeps a platform media session and a notification in step with player events. The constructor
 * registers this object for ten player event types. Play, pause, buffer and error events map to a
 * session playback state through updatePlaybackState, which also posts or cancels the
 * notification. Playlist item changes refresh the metadata and start an artwork download through
 * loadArtwork. The state handlers read session, mediaCallback and player, so the constructor must
 * have received a callback; onPlaylistComplete and onPlayerError release the session.
 */
package app.playback;

import player.events.AdErrorEvent;
import player.events.AdStartTypeEvent;
import player.events.CaptionEvent;
import player.events.ClickEvent;
import player.events.ErrorEvent;
import player.events.EventType;
import player.events.MediaEvent;
import player.events.TrackingEvent;

import listeners.AdCompleteListener;
import listeners.AdErrorListener;
import listeners.AdPlayListener;
import listeners.AdSkippedListener;
import listeners.BufferListener;
import listeners.BufferListener2;
import listeners.ErrorListener;
import listeners.ErrorListener2;
import listeners.ItemListener;
import listeners.PauseListener;

import playback.ControllerListener;
import playback.PlaybackState2;

import media.MediaItem;

import model.PlayerModel;

import artwork.ArtworkDownloadTask;

import android.app.Notification;
import android.content.Context;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.k_2;
import android.support.v4.media.session.I_2;
import android.support.v4.media.session.J_2;
import android.support.v4.media.session.K_2;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.media.session.z_2;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import app.session.MediaSessionHolder;
import app.session.MediaTokenHolder;
import app.session.PlaybackStateHolder;

import com.jwplayer.api.background.BGAFactory;

import player.PlayerEventManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps a media session and the playback notification in step with the player's events.
 */
public final class PlaybackNotificationController implements AdCompleteListener, AdErrorListener, AdPlayListener,
        AdSkippedListener, BufferListener, ErrorListener, PauseListener, BufferListener2, ItemListener, ErrorListener2 {

    /**
     * Used as the context for the media session, notification strings, media button intents and
     * the content intent.
     */
    public final AppCompatActivity activity;
    public final BGAFactory factory;
    /**
     * Set in the constructor from the factory and torn down in onPlayerError and
     * onPlaylistComplete.
     */
    public MediaSessionHolder session;
    public final NotificationChannelHelper notificationHelper;
    /**
     * Supplies the actions bitmask for the session state and the customActions list that
     * updatePlaybackState refills for the notification buttons.
     */
    public PlaybackSessionCallback mediaCallback;
    /**
     * Every handler casts this to PlayerEventManager to reach playerState, so the object passed in
     * must be of that type.
     */
    public ControllerListener player;
    /**
     * Holds the most recent artwork download so a newer request can cancel it first.
     */
    public ArtworkDownloadTask artworkTask;

    /**
     * Constructor
     * @param activity The activity the media session is created for
     * @param notificationHelper Holds the notification manager and channel
     * @param callback The media session callback wrapping the player
     */
    public PlaybackNotificationController(AppCompatActivity activity, NotificationChannelHelper notificationHelper, PlaybackSessionCallback callback) {
        super();
        this.factory = new BGAFactory();
        this.activity = activity;
        this.notificationHelper = notificationHelper;

        // Release a previous media session, if any
        if (session != null) {
            // Runs the same teardown sequence as onPlaylistComplete before a new session is
            // created.
            session.mediaSession.b(false);
            mediaCallback = null;
            session.mediaSession.c(null, null);

            z_2 session3 = session.mediaSession.a;
            session3.f.kill();
            MediaSession platformSession = session3.a;
            platformSession.setCallback(null);
            session3.b.b.set(null);
            platformSession.release();

            session = null;
        }

        // Detach from a previous player, if any
        if (player != null) {
            // Same ten event types as the registration below, so each listener added there is
            // removed here.
            EventType[] eventTypes = new EventType[]{
                    EventType.PLAY, EventType.PAUSE, EventType.BUFFER, EventType.ERROR, EventType.PLAYLIST_ITEM,
                    EventType.PLAYLIST_COMPLETE, EventType.AD_PLAY, EventType.AD_SKIPPED, EventType.AD_COMPLETE,
                    EventType.AD_ERROR
            };

            PlayerEventManager player2 = (PlayerEventManager) this.player;

            boolean eventHandled = true;

            for (int i = 0; i < 10; i++) {
                EventType event = eventTypes[i];
                boolean removed = player2.clearEvent(event, this);
                eventHandled = removed && eventHandled;
            }

            // 2005 is the id that updatePlaybackState uses for notify, so this removes the
            // playback notification.
            notificationHelper.manager.cancel(2005);

            if (artworkTask != null) {
                artworkTask.cancel(true);
                artworkTask = null;
            }

            player = null;
        }

        // With a null callback, no session is created and no events are registered.
        if (callback != null) {

            player = callback.player;

            // The class's simple name serves as the session's tag.
            session = factory.getMediaSession(activity, PlaybackNotificationController.class.getSimpleName());
            mediaCallback = callback;

            MediaSessionCompat mediaSession2 = session.mediaSession;
            // Installs the callback on the session so transport commands from controllers reach
            // the player.
            mediaSession2.c(callback, null);



            // onPlaylistComplete clears exactly this list, so both lists must change together.
            EventType[] events = new EventType[]{
                    EventType.PLAY, EventType.PAUSE, EventType.BUFFER, EventType.ERROR,
                    EventType.PLAYLIST_ITEM, EventType.PLAYLIST_COMPLETE, EventType.AD_PLAY,
                    EventType.AD_SKIPPED, EventType.AD_COMPLETE, EventType.AD_ERROR
            };

            PlayerEventManager player3 = (PlayerEventManager) player;


            boolean eventHandled = true;

            for (int i = 0; i < 10; i++) {
                EventType event = events[i];
                boolean handled = player3.handleEvent(event, this);
                eventHandled = handled && eventHandled;
            }

            player3 = (PlayerEventManager) player;
            // Initial sync: the current item's metadata and artwork, plus the player's current
            // state, are pushed so the notification matches the player right away.
            MediaItem mediaItem = player3.playerState.currentItem;

            loadArtwork(mediaItem);

            PlaybackState2 state2 = player3.playerState.state;
            updatePlaybackState(state2);
        }
    }


    @Override
    public final void onWarning(AdErrorEvent adErrorEvent) {

    }

    @Override
    public final void onAdBreak(ClickEvent clickEvent) {

    }

    @Override
    public final void onPlayStarted() {
        PlaybackState2 state = PlaybackState2.PLAYING;
        // Metadata is refreshed before the state update because updatePlaybackState builds the
        // notification text from the session's current metadata.
        updateMetadata(((PlayerEventManager) player).playerState.currentItem);
        updatePlaybackState(state);
    }

    @Override
    public final void onPauseEvent(MediaEvent emptyPayload) {
        PlaybackState2 state = PlaybackState2.PAUSED;
        updatePlaybackState(state);
    }

    @Override
    public final void onSeekEvent(CaptionEvent captionEvent) {

    }

    @Override
    public final void onTimeEvent(AdStartTypeEvent adStartTypeEvent) {

    }

    @Override
    public final void onPlaylistItem(TrackingEvent trackingEvent) {
        // The event's tracking field carries the new MediaItem; a null item makes loadArtwork
        // return without changes.
        loadArtwork(trackingEvent.tracking);
    }

    @Override
    public final void onBuffering() {
        PlaybackState2 state = PlaybackState2.BUFFERING;
        updatePlaybackState(state);
    }

    @Override
    public final void onPlayerError(ErrorEvent errorEvent) {
        PlaybackState2 state = PlaybackState2.ERROR;
        // The ERROR state is pushed first: it leads updatePlaybackState to cancel the
        // notification, and that call reads session.mediaSession, which the lines below release.
        updatePlaybackState(state);
        z_2 impl = session.mediaSession.a;
        impl.f.kill();
        MediaSession platformSession = impl.a;
        platformSession.setCallback(null);
        impl.b.b.set(null);
        platformSession.release();
    }

    /**
     * Deactivates and releases the media session
     */
    @Override
    public final void onPlaylistComplete() {
        // Same list as the constructor's registration, so every listener this object added is
        // cleared.
        EventType[] eventTypes = new EventType[]{
                EventType.PLAY, EventType.PAUSE, EventType.BUFFER, EventType.ERROR, EventType.PLAYLIST_ITEM,
                EventType.PLAYLIST_COMPLETE, EventType.AD_PLAY, EventType.AD_SKIPPED, EventType.AD_COMPLETE,
                EventType.AD_ERROR
        };
        for (EventType event : eventTypes) {
            ((PlayerEventManager) player).clearEvent(event, this);
        }
        // The notification is cancelled before the session is released.
        notificationHelper.manager.cancel(2005);
        session.mediaSession.b(false);
        z_2 impl = session.mediaSession.a;
        impl.f.kill();
        MediaSession platformSession = impl.a;
        platformSession.setCallback(null);
        impl.b.b.set(null);
        platformSession.release();
    }

    /**
     * A null item changes nothing. Otherwise the metadata is updated first, so title and artist
     * show while the image downloads; then any earlier download is cancelled and a new one starts.
     */
    public final void loadArtwork(MediaItem mediaItem) {

        if (mediaItem == null) {
            return;
        }

        updateMetadata(mediaItem);

        // Cancel an artwork download that is still running
        if (artworkTask != null) {
            artworkTask.cancel(true);
            artworkTask = null;
        }

        // Download the artwork in the background
        ArtworkCallback callback = new ArtworkCallback(this);
        // The callback keeps a reference to this controller for when the download finishes.
        artworkTask = factory.getDownloadImageTask(callback);
        artworkTask.execute(mediaItem.artworkUrl);


    }

    /**
     * Starts from the session's current metadata and writes the item's title to both DISPLAY_TITLE
     * and TITLE, and its artist to both DISPLAY_SUBTITLE and ARTIST. mediaItem must be non-null.
     */
    public final void updateMetadata(MediaItem mediaItem) {
        MediaMetadataCompat mediaMetadataCompat = session.mediaSession.b.a();
        k_2 metadataBuilder = factory.getMetadataBuilder(mediaMetadataCompat);

        metadataBuilder.c("android.media.metadata.DISPLAY_TITLE", mediaItem.title);
        String artist = mediaItem.artist;
        metadataBuilder.c("android.media.metadata.DISPLAY_SUBTITLE", artist);
        metadataBuilder.c("android.media.metadata.MEDIA_ID", mediaItem.mediaId);
        metadataBuilder.c("android.media.metadata.ARTIST", artist);
        metadataBuilder.c("android.media.metadata.TITLE", mediaItem.title);

        // Duration in milliseconds
        PlayerModel state = ((PlayerEventManager) player).playerState;
        // The cast applies to duration before the multiplication, so a 215-second duration becomes
        // 215000.
        metadataBuilder.b((long) state.duration * 1000L);

        MediaMetadataCompat mediaMetadataCompat1 = new MediaMetadataCompat(metadataBuilder.a);
        // A new metadata object is built from the builder's bundle and handed to the session.
        session.mediaSession.d(mediaMetadataCompat1);
    }

    /**
     * Builds a playback state from requestedState, the player's position and the callback's
     * actions, then pushes it to controller callbacks and the platform session. It passes
     * shouldBeEnabled to the session and either posts the notification or cancels it.
     */
    public final void updatePlaybackState(PlaybackState2 requestedState) {

        K_2 builder = null;
        MediaSessionCompat mediaSession = session.mediaSession;


        int state;


        PlaybackStateHolder s2;
        // When the session has no state yet, null is passed to the factory instead of a holder.
        if (mediaSession.b.b() == null) {
            s2 = null;
        } else {
            PlaybackStateCompat currentState = mediaSession.b.b();
            s2 = new PlaybackStateHolder();
            s2.playbackState = currentState;
        }


        MediaTokenHolder playbackStateBuilder = factory.getPlaybackStateBuilder(s2);



        // The actions come from the player's own state through the callback, not from
        // requestedState.
        long playbackActions = mediaCallback.getPlaybackActions();
        builder = playbackStateBuilder.token;
        builder.f = playbackActions;

        // IDLE maps to STATE_STOPPED; any state not listed maps to STATE_NONE.
        switch (requestedState) {
            case BUFFERING:
                state = PlaybackStateCompat.STATE_BUFFERING;
                break;
            case PLAYING:
                state = PlaybackStateCompat.STATE_PLAYING;
                break;
            case PAUSED:
                state = PlaybackStateCompat.STATE_PAUSED;
                break;
            case ERROR:
                state = PlaybackStateCompat.STATE_ERROR;
                break;
            case IDLE:
                state = PlaybackStateCompat.STATE_STOPPED;
                break;
            default:
                state = PlaybackStateCompat.STATE_NONE;
                break;
        }





        // Player position is in seconds and is scaled to milliseconds, e.g. 42 becomes 42000; the
        // cast truncates before multiplying.
        long position = (long) ((PlayerEventManager) player).playerState.position * 1000L;
        builder = playbackStateBuilder.token;

        // The elapsed-realtime timestamp, together with speed 1.0, lets controllers extrapolate
        // the position between updates.
        long updateTime = SystemClock.elapsedRealtime();
        builder.b = state;
        builder.c = position;
        builder.i = updateTime;
        float speed = 1.0F;
        builder.e = speed;

        MediaSessionHolder session3 = session;

        PlaybackStateCompat playbackStateCompat = builder.a();


        z_2 impl = session3.mediaSession.a;
        MediaSession platformSession;



        impl.g = playbackStateCompat;
        // Notify the registered controller callbacks
        synchronized (impl.d) {
            // Iterates from last to first; a RemoteException from one callback is swallowed so the
            // remaining callbacks still get the state.
            for (int i = impl.f.beginBroadcast() - 1; i >= 0; --i) {
                android.support.v4.media.session.c cb = (android.support.v4.media.session.c) impl.f.getBroadcastItem(i);
                try {
                    cb.O(playbackStateCompat);
                } catch (RemoteException e) {
                }
            }
            impl.f.finishBroadcast();
        }

        platformSession = impl.a;


        // Build the framework playback state once and cache it
        if (playbackStateCompat.l == null) {
            PlaybackState.Builder stateBuilder = I_2.d();
            speed = playbackStateCompat.d;
            updateTime = playbackStateCompat.h;
            I_2.x(stateBuilder, playbackStateCompat.a, playbackStateCompat.b, speed, updateTime);
            I_2.u(stateBuilder, playbackStateCompat.c);
            I_2.s(stateBuilder, playbackStateCompat.e);
            I_2.v(stateBuilder, playbackStateCompat.g);
            Iterator i = playbackStateCompat.i.iterator();

            while(i.hasNext()) {
                PlaybackStateCompat.CustomAction customAction = (PlaybackStateCompat.CustomAction)i.next();
                PlaybackState.CustomAction customAction1 = customAction.e;
                // A custom action without a cached framework action is rebuilt from its stored
                // fields.
                if (customAction1 == null) {
                    int actionIdx = customAction.c;
                    PlaybackState.CustomAction.Builder actionBuilder = I_2.e(customAction.a, customAction.b, actionIdx);
                    I_2.w(actionBuilder, customAction.d);
                    customAction1 = I_2.b(actionBuilder);
                }

                I_2.a(stateBuilder, customAction1);
            }

            I_2.t(stateBuilder, playbackStateCompat.j);
            J_2.b(stateBuilder, playbackStateCompat.k);
            playbackStateCompat.l = I_2.c(stateBuilder);
        }

        // Hands the framework form of the state to the platform session.
        platformSession.setPlaybackState(playbackStateCompat.l);



        // BUFFERING, PLAYING, PAUSED and any other state pass true; only ERROR and IDLE pass
        // false, and in that case the notification is cancelled.
        boolean shouldBeEnabled = (requestedState != PlaybackState2.ERROR)
                && (requestedState != PlaybackState2.IDLE);
        mediaSession.b(shouldBeEnabled);

        NotificationChannelHelper helper = notificationHelper;
        if (shouldBeEnabled) {
            MediaSessionHolder activeSession = session;
            PlaybackSessionCallback callback = mediaCallback;
            MediaDescriptionCompat description = activeSession.mediaSession.b.a().a();
            BGAFactory helperFactory = helper.factory;
            Context context = activity;
            NotificationCompat.Builder notificationBuilder = helperFactory.getNotificationBuilder(context, "NotificationBarController");
            long actions = callback.getPlaybackActions();
            ArrayList<Long> customActions = callback.customActions;
            // The list is refilled in the order the buttons are added, so its entries line up with
            // the notification's action buttons. For example, PAUSED with a next item sets the
            // PLAY and SKIP_TO_NEXT bits, which gives [4, 32] and two buttons.
            customActions.clear();
            BGAFactory callbackFactory = callback.factory;
            // Media key codes: 88 previous, 126 play, 127 pause, 87 next, 86 stop
            if ((actions & 0x10L) != 0L) {
                notificationBuilder.addAction(2131231012, context.getString(2132083094),
                        callbackFactory.getMediaButtonPendingIntent(context, 88));
                customActions.add(Long.valueOf(16L));
            }
            if ((actions & 4L) != 0L) {
                notificationBuilder.addAction(2131231011, context.getString(2132083091),
                        callbackFactory.getMediaButtonPendingIntent(context, 126));
                customActions.add(Long.valueOf(4L));
            }
            if ((actions & 2L) != 0L) {
                notificationBuilder.addAction(2131231010, context.getString(2132083090),
                        callbackFactory.getMediaButtonPendingIntent(context, 127));
                customActions.add(Long.valueOf(2L));
            }
            if ((actions & 0x20L) != 0L) {
                notificationBuilder.addAction(2131231009, context.getString(2132083085),
                        callbackFactory.getMediaButtonPendingIntent(context, 87));
                customActions.add(Long.valueOf(32L));
            }
            // The text comes from the session metadata's description. setOnlyAlertOnce keeps
            // repeated updates from alerting again, and dismissing the notification sends the stop
            // key.
            notificationBuilder.setContentTitle(description.b).setContentText(description.c).setSubText(description.d)
                    .setLargeIcon(description.e).setOnlyAlertOnce(true).setStyle(helperFactory.getStyle(activeSession, callback)).setVisibility(1)
                    .setSmallIcon(2131231206).setDeleteIntent(callbackFactory.getMediaButtonPendingIntent(context, 86));
            notificationBuilder.setContentIntent(helperFactory.getContentIntent(context));
            Notification notification = notificationBuilder.build();
            // Reusing id 2005 replaces the existing notification instead of adding another.
            helper.manager.notify(2005, notification);
        } else {
            helper.manager.cancel(2005);
        }
    }


}
