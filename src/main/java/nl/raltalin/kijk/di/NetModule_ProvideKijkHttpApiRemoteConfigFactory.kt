/*
 * Assembles a KijkHttpApi aimed at a fixed static-content host. A KijkHttpApiBuilder supplies an
 * OkHttp client builder, a Retrofit builder and the api object. get() builds the OkHttp client
 * with a cache and timeouts, hands it to Retrofit with a Gson converter, and stores the generated
 * KijkService on the api it returns.
 */
package nl.raltalin.kijk.di

import com.google.gson.Gson
import dagger.internal.Factory
import java.util.concurrent.TimeUnit
import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.api.http.kijk.KijkHttpApi
import nl.raltalin.kijk.api.http.kijk.KijkHttpApiBuilder
import nl.raltalin.kijk.api.http.kijk.KijkService
import nl.raltalin.kijk.common.AppPreferences
import okhttp3.Cache
import retrofit2.converter.gson.GsonConverterFactory

class NetModule_ProvideKijkHttpApiRemoteConfigFactory(
  val module: NetModule,
  val applicationContextProvider: AppModule_ProvideApplicationContextFactory,
  val appPreferencesProvider: Factory<AppPreferences>
) : Factory<KijkHttpApi> {
  override fun get(): KijkHttpApi {
    // The application is read from the provider's module instead of through get(), and is passed
    // with the preferences to the builder.
    val application: KijkApp = applicationContextProvider.module.application
    val appPreferences = appPreferencesProvider.get()
    val builder = KijkHttpApiBuilder(application, appPreferences)
    builder.baseUrl = "https://static.media.example"

    // HTTP client with a 2 MB disk cache and the builder's timeout in seconds
    val clientBuilder = builder.clientBuilder
    clientBuilder.cache(Cache(builder.context.cacheDir, 2097152L))
    val timeout = builder.timeout
    clientBuilder.connectTimeout(timeout, TimeUnit.SECONDS)
    clientBuilder.readTimeout(timeout, TimeUnit.SECONDS)
    clientBuilder.writeTimeout(timeout, TimeUnit.SECONDS)

    val retrofitBuilder = builder.retrofitBuilder
    retrofitBuilder.baseUrl(builder.baseUrl!!)
    // build() takes a snapshot of the client configuration, so the cache and timeouts have to be
    // set before this line. Later changes to clientBuilder would not reach Retrofit.
    retrofitBuilder.client(clientBuilder.build())
    retrofitBuilder.addConverterFactory(GsonConverterFactory.create(Gson()))
    val service = retrofitBuilder.build().create(KijkService::class.java)!!

    val api = builder.api
    api.service = service
    return api
  }
}
