/*
 * Root of every event type here, holding the listener context that subclasses pass up through
 * their constructors.
 */
package player.events;

import org.json.JSONException;
import org.json.JSONObject;

import player.controller.ControllerListener;

/**
 * Base class for player events.
 */
public abstract class PlayerEvent {
    /**
     * Public and not final, unlike subclass payload fields, so it can be reassigned after
     * construction.
     */
    public ControllerListener context;

    public PlayerEvent(ControllerListener context)
    {
        this.context = context;
    }

    /**
     * Throws UnsupportedOperationException unless a subclass overrides it.
     */
    public PlayerEvent parse(Enum type, JSONObject data) throws JSONException {
        throw new UnsupportedOperationException();
    }

    /**
     * Leaves context null; no subclass shown here calls it.
     */
    public PlayerEvent()
    {
    }
}
