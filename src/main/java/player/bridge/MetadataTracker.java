/*
 * Watches track changes on a PlaybackController and sends format details of the selected video and
 * audio tracks to the event handler's delegate as 'metadata' messages. Each update starts from the
 * last Metadata sent, so video and audio fields build up in one record: an audio change keeps
 * earlier video fields, and a video change keeps earlier audio fields. The error, state and video
 * size callbacks do nothing.
 */
package player.bridge;

import androidx.media3.common.Format;
import androidx.media3.common.VideoSize;

import com.lansano.otpublishers.headless.cmp.ui.tv.fragments.A_2;

import java.util.ArrayList;

import analytics.PlaybackListener;
import analytics.VideoListener;
import app.cloudinary.DelegatingHandler;
import json.ExtraModules;
import listeners.ControllerListener;
import media.PlaybackController;
import metadata.Metadata;
import metadata.MetadataBuilder;
import sources.SourceInfo;
import tracks.BitrateTracker;
import tracks.TrackSet;

public final class MetadataTracker
    implements PlaybackListener,
               VideoListener {
    /**
     * The most recent Metadata sent. It is null until the first send and then serves as the base
     * copied into each new builder.
     */
    public Metadata lastFormat;
    public final PlaybackController player;
    public final DelegatingHandler listener;
    public final SourceInfo sourceInfo;
    public final String sourceId;
    public final BitrateTracker bitrateTracker;
    public final ControllerListener analytics;
    public final TrackSet tracks;

    public MetadataTracker(
        PlaybackController player,
        DelegatingHandler listener,
        SourceInfo sourceInfo,
        BitrateTracker bitrateTracker,
        String sourceId,
        ControllerListener analytics,
        TrackSet tracks
    ) {
        this.player = player;
        this.listener = listener;
        this.sourceInfo = sourceInfo;
        this.sourceId = sourceId;
        this.bitrateTracker = bitrateTracker;
        this.analytics = analytics;
        this.tracks = tracks;
    }

    @Override
    public final void onPlayerError(Exception error) {
    }

    @Override
    public final void onPlayerStateChanged(int playbackState, boolean playWhenReady) {
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
    }

    /**
     * lastFormat is replaced before serializing, so the next track update builds on this record.
     * The event name and sourceId are wrapped in single quotes, while the JSON is passed unquoted.
     */
    public final void sendMetadata(MetadataBuilder formatDescription) {
        this.lastFormat = new Metadata(formatDescription);
        String jsonString = ExtraModules.toJson(this.lastFormat).toString();

        ((A_2) listener.delegate).l(
            "'metadata'",
            "'" + sourceId + "'",
            jsonString
        );
    }

    @Override
    public final void onTracksUpdated() {
        // Handle video tracks
        ArrayList videoTracks = player.getTrackFormats(0);
        int videoIndex = player.getSelectedTrackIndex(0);

        // Metadata is sent only when the group has more than one track and a non-negative selected
        // index. For example, with 3 video tracks and index 1, the second format's values are
        // sent; a single-track group sends nothing.
        if (videoTracks.size() > 1 && videoIndex >= 0) {
            Format format = (Format) videoTracks.get(videoIndex);
            MetadataBuilder descriptionBuilder;

            if (this.lastFormat == null) {
                descriptionBuilder = new MetadataBuilder();
            } else {
                descriptionBuilder = new MetadataBuilder(this.lastFormat);
            }

            // Only these fields are overwritten; everything else copied from lastFormat stays as
            // it was.
            descriptionBuilder.bitrate = format.bitrate;
            descriptionBuilder.frameRate = format.frameRate;
            descriptionBuilder.height = format.height;
            descriptionBuilder.width = format.width;
            descriptionBuilder.id = format.id;
            descriptionBuilder.mimeType = format.sampleMimeType;

            sendMetadata(descriptionBuilder);
        }

        // Handle audio tracks
        ArrayList audioTracks = player.getTrackFormats(1);
        int audioIndex = player.getSelectedTrackIndex(1);
        if (audioTracks.size() > 1 && audioIndex >= 0) {
            Format format = (Format) audioTracks.get(audioIndex);
            MetadataBuilder descriptionBuilder;

            if (this.lastFormat == null) {
                descriptionBuilder = new MetadataBuilder();
            } else {
                descriptionBuilder = new MetadataBuilder(this.lastFormat);
            }

            descriptionBuilder.channelCount = format.channelCount;
            descriptionBuilder.sampleRate = format.sampleRate;
            // The audio bitrate goes into its own field, so it does not overwrite the video
            // bitrate set in the branch above.
            descriptionBuilder.audioBitrate = format.bitrate;
            descriptionBuilder.language = format.language;
            descriptionBuilder.audioMimeType = format.sampleMimeType;

            sendMetadata(descriptionBuilder);
        }
    }
}
