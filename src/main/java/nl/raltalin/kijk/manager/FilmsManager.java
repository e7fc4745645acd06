/*
 * Manager that only forwards the API, broadcast manager and connectivity manager to BaseManager
 * and adds no members of its own.
 */
package nl.raltalin.kijk.manager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import nl.raltalin.kijk.api.apollo.KijkApi;

public class FilmsManager extends BaseManager {
    public FilmsManager(KijkApi kijkApi, LocalBroadcastManager localBroadcastManager, KijkConnectivityManger kijkConnectivityManger) {
        super(kijkApi, localBroadcastManager, kijkConnectivityManger);
    }
}
