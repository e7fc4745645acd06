/*
 * Error event subtype adding no fields, passing message, cause and code straight through.
 */
package player.events;

import player.controller.ControllerListener;

public final class ErrorDetailEvent extends ErrorEvent {
    public ErrorDetailEvent(ControllerListener context, String message, Exception cause, int code)
    {
        super(context, message, cause, code);
    }
}
