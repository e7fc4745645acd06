package player.events;

import player.controller.ControllerListener;

public final class MetaEvent extends PlayerEvent {
    /**
     * No metadata payload is attached; only the listener context is stored.
     */
    public MetaEvent(ControllerListener context) { super(context); }
}
