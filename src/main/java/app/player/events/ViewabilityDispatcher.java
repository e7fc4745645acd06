/*
 * Delivers the VIEWABLE event to viewable listeners, but only when the event's casting value
 * equals the stored viewableState.
 */
package app.player.events;

import player.events.CastStateEvent;
import player.events.Marker;
import player.events.PlayerEvent;

import listeners.ViewableListener;
import dispatch.EventDispatcher;
import types.ViewabilityEvent;

import android.os.Handler;

import java.util.Set;

public final class ViewabilityDispatcher extends EventDispatcher {

    /**
     * Stays null until set from outside, and while it is null every VIEWABLE event is dropped.
     */
    public Boolean viewableState = null;

    public ViewabilityDispatcher(Handler handler) {
        super(handler);
    }

    @Override public final void dispatchEvent(Enum eventType, Set listeners, PlayerEvent event) {
        switch ((ViewabilityEvent) eventType) {
            case VIEWABLE: {
                event = (CastStateEvent) event;
                Boolean casting = viewableState;
                // Example: with viewableState TRUE, an event whose casting is false reaches no
                // listener.
                if ((casting != null) && (((CastStateEvent) event).casting == casting))
                    for (Object listener : listeners)
                        ((ViewableListener) (Marker) listener).onViewable((CastStateEvent) event);
            } break;
        }
    }
}
