/*
 * Event with no payload beyond its context, signalling changed quality levels.
 */
package player.events;

import player.controller.ControllerListener;

public final class LevelsChangedEvent extends PlayerEvent {
    public LevelsChangedEvent(ControllerListener context) { super(context); }
}
