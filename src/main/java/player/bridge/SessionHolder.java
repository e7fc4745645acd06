/*
 * Keeps the session's currently active player as a plain Object that LoadTask and PlayerActionTask
 * replace. It registers for SETUP events when constructed and clears the reference whenever one
 * arrives.
 */
package player.bridge;

import app.player.events.PlayerEventDispatcher;
import playerevents.SetupEvent;
import playerevents.SetupListener;
import setup.SetupEventType;

public final class SessionHolder
    implements SetupListener {
    public Object activePlayer = null;

    public SessionHolder(PlayerEventDispatcher eventDispatcher) {
        eventDispatcher.addListener(SetupEventType.SETUP, this);
    }

    // A new setup clears the active player
    @Override
    public final void onSessionEnded(SetupEvent event) {
        activePlayer = null;
    }
}
