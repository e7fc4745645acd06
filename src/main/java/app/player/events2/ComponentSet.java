/*
 * Bundles the player's event dispatchers into one object, with a public final field per event
 * category, so one reference reaches all of them. The constructor maps its arguments to fields
 * purely by position and stores fifteen of its seventeen parameters.
 */
package app.player.events2;

import app.player.events.ListenerDispatcher;
import app.player.events.PlayerEventDispatcher;
import app.player.events.ViewabilityDispatcher;

public final class ComponentSet {
    public final PlayerEventDispatcher playEvents;
    public final PlayerEventDispatcher pauseEvents;

    /**
     * Ready, error and fullscreen events use ListenerDispatcher instead of PlayerEventDispatcher.
     * Their constructor arguments are the third, eighth and twelfth.
     */
    public final ListenerDispatcher readyEvents;

    public final PlayerEventDispatcher bufferEvents;
    public final PlayerEventDispatcher seekEvents;
    public final PlayerEventDispatcher timeEvents;

    public final PlayerEventDispatcher completeEvents;
    public final ListenerDispatcher errorEvents;
    public final PlayerEventDispatcher volumeEvents;
    public final ListenerDispatcher fullscreenEvents;

    /**
     * This is the only ViewabilityDispatcher, taken from the thirteenth constructor argument.
     */
    public final ViewabilityDispatcher stateEvents;
    public final PlayerEventDispatcher levelEvents;

    public final PlayerEventDispatcher captionEvents;
    public final PlayerEventDispatcher castEvents;
    public final PlayerEventDispatcher adEvents;

    // dispatcher7 and dispatcher8 are accepted but not stored
    public ComponentSet(
            PlayerEventDispatcher dispatcher,
            PlayerEventDispatcher pauseEvents,
            ListenerDispatcher listenerDispatcher,
            PlayerEventDispatcher dispatcher2,
            PlayerEventDispatcher dispatcher3,
            PlayerEventDispatcher dispatcher4,
            PlayerEventDispatcher dispatcher5,
            ListenerDispatcher listenerDispatcher2,
            PlayerEventDispatcher dispatcher6,
            PlayerEventDispatcher dispatcher7,
            PlayerEventDispatcher dispatcher8,
            ListenerDispatcher listenerDispatcher3,
            ViewabilityDispatcher viewabilityDispatcher,
            PlayerEventDispatcher dispatcher9,
            PlayerEventDispatcher dispatcher10,
            PlayerEventDispatcher dispatcher11,
            PlayerEventDispatcher dispatcher12
    ) {
        // Each field is final and assigned once with no null check, so a null argument stays null
        // for the object's lifetime. Most parameters share one type, so swapping two of them still
        // compiles but routes events to the wrong field.
        this.playEvents = dispatcher;
        this.pauseEvents = pauseEvents;
        this.readyEvents = listenerDispatcher;
        this.bufferEvents = dispatcher2;
        this.seekEvents = dispatcher3;
        this.timeEvents = dispatcher4;
        this.completeEvents = dispatcher5;
        this.errorEvents = listenerDispatcher2;
        this.volumeEvents = dispatcher6;
        this.fullscreenEvents = listenerDispatcher3;
        this.stateEvents = viewabilityDispatcher;
        this.levelEvents = dispatcher9;
        this.captionEvents = dispatcher10;
        this.castEvents = dispatcher11;
        this.adEvents = dispatcher12;
    }
}
