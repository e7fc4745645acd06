/*
 * Sets up app-wide state when the Application is created. It initialises the Conviva analytics SDK
 * first, then builds the Dagger component from five modules and stores it in the companion
 * property.
 */
package nl.raltalin.kijk

import android.app.Application
import com.conviva.sdk.ConvivaAnalytics
import nl.raltalin.kijk.di.AppComponent
import nl.raltalin.kijk.di.AppModule
import nl.raltalin.kijk.di.ConvivaModule
import nl.raltalin.kijk.di.DaggerAppComponent
import nl.raltalin.kijk.di.DataModule
import nl.raltalin.kijk.di.NetModule
import nl.raltalin.kijk.di.TAQModule

class KijkApp : Application() {

    override fun onCreate() {
        super.onCreate()
        ConvivaAnalytics.init(applicationContext, "YOUR_CONVIVA_CUSTOMER_KEY")

        appComponent = DaggerAppComponent.builder()
            .appModule(AppModule(this))
            .netModule(NetModule())
            .dataModule(DataModule(this))
            .tAQModule(TAQModule())
            .convivaModule(ConvivaModule(this))
            .build()
    }

    companion object {
        /**
         * Reading this through either accessor before onCreate has assigned it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var appComponent: AppComponent

        /** The component under the getter name some views call it by. */
        @JvmName("appComponentValue")
        fun getAppComponent() = appComponent
    }
}
