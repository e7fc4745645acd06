package player.events;

import player.controller.ControllerListener;
import player.controller.PlaybackState;

public final class AdStartTypeEvent extends PlayerEvent {
    /** Playback state upon the ad starting */
    public final PlaybackState progress;
    /** Interaction value for the interaction with the ad */
    public final AdInteractionType startType;

    /**
     * Both values are stored as given; startType may be AUTO_START, which AdClickType lacks.
     */
    public AdStartTypeEvent(ControllerListener context, PlaybackState progress, AdInteractionType startType)
    {
        super(context);

        this.progress = progress;
        this.startType = startType;
    }
}
