/*
 * Holds the application object given at construction; both getters return that same stored
 * reference.
 */
package nl.raltalin.kijk.di;

import nl.raltalin.kijk.KijkApp;

public final class AppModule {

    public final KijkApp app;

    public AppModule(KijkApp app) {
        this.app = app;
    }

    public KijkApp getContext() {
        return app;
    }

    public KijkApp getApplication() {
        return app;
    }
}
