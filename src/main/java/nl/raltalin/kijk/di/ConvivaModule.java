/*
 * Keeps the application object passed to its constructor and hands it back through getContext.
 */
package nl.raltalin.kijk.di;

import nl.raltalin.kijk.KijkApp;

public final class ConvivaModule {

    public final KijkApp app;

    public ConvivaModule(KijkApp app) {
        this.app = app;
    }

    public KijkApp getContext() {
        return app;
    }
}
