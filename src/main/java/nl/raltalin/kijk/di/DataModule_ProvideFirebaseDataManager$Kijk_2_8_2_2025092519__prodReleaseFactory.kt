/*
 * Creates the Firebase data manager from the application context and the headless publishers SDK.
 */
package nl.raltalin.kijk.di

import android.content.Context
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import n4.b_2
import nl.raltalin.kijk.manager.FirebaseDataManager
import q4.a_2

class `DataModule_ProvideFirebaseDataManager$Kijk_2_8_2_2025092519__prodReleaseFactory`(
  val dataModule: DataModule,
  val applicationContextProvider: `AppModule_ProvideApplicationContext$Kijk_2_8_2_2025092519__prodReleaseFactory`,
  val oneTrustSdkProvider: a_2<*>,
) : b_2<FirebaseDataManager> {
  override fun `get`(): FirebaseDataManager {
    // The context factory's get() is called here and its result is cast to Context, so a value
    // that is not a Context throws at this point.
    val context = applicationContextProvider.get() as Context
    val oneTrustSdk = oneTrustSdkProvider.get() as OTPublishersHeadlessSDK
    return FirebaseDataManager(context, oneTrustSdk)
  }
}
