/*
 * Event carrying a raw list of cues, stored as the same reference passed in.
 */
package player.events;

import java.util.ArrayList;

import player.controller.ControllerListener;

public final class CueListEvent extends PlayerEvent {
    public final ArrayList cues;

    public CueListEvent(ControllerListener context, ArrayList cues)
    {
        super(context);

        this.cues = cues;
    }
}
