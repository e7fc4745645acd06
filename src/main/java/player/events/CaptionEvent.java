/*
 * Holds the caption string exactly as passed by the dispatcher, which may be null or empty.
 */
package player.events;

import player.controller.ControllerListener;

/**
 * Event dispatched with captions text.
 */
public final class CaptionEvent extends PlayerEvent {
    public final String text;

    public CaptionEvent(ControllerListener context, String text)
    {
        super(context);

        this.text = text;
    }
}
