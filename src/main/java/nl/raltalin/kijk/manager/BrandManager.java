/*
 * Brand manager that passes its dependencies to BaseManager and keeps its own reference to the
 * API. getApi returns that reference, overriding the base implementation.
 */
package nl.raltalin.kijk.manager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import nl.raltalin.kijk.api.apollo.KijkApi;

public final class BrandManager extends BaseManager {

    public final KijkApi api2;

    public BrandManager(KijkApi api, LocalBroadcastManager localBroadcastManager, KijkConnectivityManger connectivityManger) {
        super(api, localBroadcastManager, connectivityManger);
        this.api2 = api;
    }

    @Override
    public final KijkApi getApi() {
        return this.api2;
    }
}
