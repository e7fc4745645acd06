package player.events;

import player.controller.ControllerListener;

/**
 * Event dispatched when the player has encountered an error.
 */
public class ErrorEvent extends PlayerEvent {
    public final String message;
    public final Exception cause;
    public final int code;

    /**
     * Left non-final so ErrorDetailEvent can extend it; fields are stored exactly as passed.
     */
    public ErrorEvent(ControllerListener context, String message, Exception cause, int code)
    {
        super(context);

        this.message = message;
        this.cause = cause;
        this.code = code;
    }
}
