/*
 * Creates and registers the notification channel for playback notifications when the helper is
 * built, then keeps the manager, channel and factory for reuse. PlaybackNotificationController
 * posts and cancels its notification through the manager and builds notifications on the channel
 * id registered here.
 */
package app.playback;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;

import com.jwplayer.api.background.BGAFactory;

/**
 * Encapsulation of logic related to the Android Oreo+ notification channel API
 */
public final class NotificationChannelHelper {

    public final NotificationManager manager;
    public final NotificationChannel channel;
    public final BGAFactory factory;


    public NotificationChannelHelper(NotificationManager manager, BGAFactory factory) {
        super();
        this.manager = manager;
        this.factory = factory;
        String channelName = "Player Notification";
        // The channel id must match the one passed to getNotificationBuilder in
        // PlaybackNotificationController, or notifications would target an unregistered channel;
        // low importance means no sound.
        this.channel = factory.getNotificationChannel("NotificationBarController", channelName, NotificationManager.IMPORTANCE_LOW);
        String channelDescription = "Control playback of the media player";
        this.channel.setDescription(channelDescription);
        this.channel.setShowBadge(false);
        this.channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        this.manager.createNotificationChannel(this.channel);
    }

}
