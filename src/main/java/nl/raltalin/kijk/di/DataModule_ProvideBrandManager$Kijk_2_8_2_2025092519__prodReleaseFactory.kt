/*
 * Creates the brand manager from the Kijk Apollo API, a local broadcast manager and the
 * connectivity manager, each fetched through get() and cast before the constructor runs. If any
 * cast fails, no manager is created and the exception leaves get().
 */
package nl.raltalin.kijk.di

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import n4.b_2
import nl.raltalin.kijk.api.apollo.KijkApi
import nl.raltalin.kijk.manager.BrandManager
import nl.raltalin.kijk.manager.KijkConnectivityManger
import q4.a_2

class `DataModule_ProvideBrandManager$Kijk_2_8_2_2025092519__prodReleaseFactory`(
  val dataModule: DataModule,
  val apiProvider: a_2<*>,
  val localBroadcastManagerProvider: a_2<*>,
  val connectivityManagerProvider: a_2<*>,
) : b_2<BrandManager> {
  override fun `get`(): BrandManager {
    val api = apiProvider.get() as KijkApi
    val localBroadcastManager = localBroadcastManagerProvider.get() as LocalBroadcastManager
    val connectivityManager = connectivityManagerProvider.get() as KijkConnectivityManger
    return BrandManager(api, localBroadcastManager, connectivityManager)
  }
}
