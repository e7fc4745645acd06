/*
 * Event carrying one int index, stored exactly as passed by the dispatcher.
 */
package player.events;

import player.controller.ControllerListener;

public final class IndexEvent extends PlayerEvent {
    public final int index;

    public IndexEvent(ControllerListener context, int index)
    {
        super(context);

        this.index = index;
    }
}
