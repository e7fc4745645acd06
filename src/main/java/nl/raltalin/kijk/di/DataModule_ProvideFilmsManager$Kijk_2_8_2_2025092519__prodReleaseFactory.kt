/*
 * Creates the films manager from the Kijk Apollo API, a local broadcast manager and the
 * connectivity manager, fetched through get() in constructor order.
 */
package nl.raltalin.kijk.di

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import n4.b_2
import nl.raltalin.kijk.api.apollo.KijkApi
import nl.raltalin.kijk.manager.FilmsManager
import nl.raltalin.kijk.manager.KijkConnectivityManger
import q4.a_2

class `DataModule_ProvideFilmsManager$Kijk_2_8_2_2025092519__prodReleaseFactory`(
  val dataModule: DataModule,
  val apiProvider: a_2<*>,
  val localBroadcastManagerProvider: a_2<*>,
  val connectivityManagerProvider: a_2<*>,
) : b_2<FilmsManager> {
  override fun `get`(): FilmsManager {
    val api = apiProvider.get() as KijkApi
    val localBroadcastManager = localBroadcastManagerProvider.get() as LocalBroadcastManager
    val connectivityManager = connectivityManagerProvider.get() as KijkConnectivityManger
    return FilmsManager(api, localBroadcastManager, connectivityManager)
  }
}
