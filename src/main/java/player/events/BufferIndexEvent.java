/*
 * Event carrying a single int index tied to buffering, stored as given.
 */
package player.events;

import player.controller.ControllerListener;

public final class BufferIndexEvent extends PlayerEvent {
    public final int index;

    public BufferIndexEvent(ControllerListener context, int index)
    {
        super(context);

        this.index = index;
    }
}
