/*
 * Manager that only forwards its API, local broadcast manager and connectivity manager to
 * BaseManager and declares no members itself.
 */
package nl.raltalin.kijk.manager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import nl.raltalin.kijk.api.apollo.KijkApi;

public class SearchManager extends BaseManager {
    public SearchManager(KijkApi kijkApi, LocalBroadcastManager localBroadcastManager, KijkConnectivityManger kijkConnectivityManger) {
        super(kijkApi, localBroadcastManager, kijkConnectivityManger);
    }

}
