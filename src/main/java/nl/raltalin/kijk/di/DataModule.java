/*
 * Stores the application object from its constructor and returns that reference from getContext.
 */
package nl.raltalin.kijk.di;

import nl.raltalin.kijk.KijkApp;

public final class DataModule {

    public final KijkApp app;

    public DataModule(KijkApp app) {
        this.app = app;
    }

    public KijkApp getContext() {
        return app;
    }
}
