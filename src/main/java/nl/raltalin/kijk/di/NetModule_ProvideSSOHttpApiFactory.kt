/*
 * Builds the SSOHttpApi for account calls from an SSOApiBuilder, which provides the OkHttp and
 * Retrofit builders and the api object. Preferences, the session manager and the token refresher
 * feed an SSOInterceptor on the HTTP client, which also gets a disk cache and timeouts. The client
 * then goes to Retrofit, and the generated SSOService is attached to the returned api.
 */
package nl.raltalin.kijk.di

import P1.c
import android.content.Context
import com.google.gson.Gson
import dagger.internal.Factory
import java.util.concurrent.TimeUnit
import javax.inject.Provider
import nl.raltalin.kijk.api.http.sso.SSOApiBuilder
import nl.raltalin.kijk.api.http.sso.SSOHttpApi
import nl.raltalin.kijk.api.http.sso.SSOService
import nl.raltalin.kijk.api.interceptors.SSOInterceptor
import nl.raltalin.kijk.api.interceptors.TokenRefresher
import nl.raltalin.kijk.common.AppPreferences
import nl.raltalin.kijk.manager.SessionManager
import okhttp3.Cache
import retrofit2.converter.gson.GsonConverterFactory

class NetModule_ProvideSSOHttpApiFactory(
  val module: NetModule,
  val applicationContextProvider: AppModule_ProvideApplicationContextFactory,
  val appPreferencesProvider: Provider<AppPreferences>,
  val sessionManagerProvider: Provider<SessionManager>,
  val tokenRefresherProvider: c<TokenRefresher>
) : Factory<SSOHttpApi> {
  override fun get(): SSOHttpApi {
    val applicationContext: Context = applicationContextProvider.module.application
    val appPreferences = appPreferencesProvider.get()
    val sessionManager = sessionManagerProvider.get()
    // The value from tokenRefresherProvider is cast to TokenRefresher. Any other type throws
    // ClassCastException here, before any builder is created.
    val tokenRefresher = tokenRefresherProvider.get() as TokenRefresher
    val builder = SSOApiBuilder(applicationContext)
    builder.baseUrl = "https://api.account.example/"

    // HTTP client with the SSO interceptor, a 2 MB disk cache and the builder's timeout in seconds
    val clientBuilder = builder.clientBuilder
    // The interceptor is added before the client is built on the Retrofit line below, so every
    // request made through SSOService passes through it.
    clientBuilder.addInterceptor(SSOInterceptor(appPreferences, sessionManager, tokenRefresher))
    clientBuilder.cache(Cache(applicationContext.cacheDir, 2097152L))
    // One timeout value, in seconds, bounds connecting, reading and writing separately. For
    // example, a value of 30 allows up to 30 s for each phase.
    val timeout = builder.timeout
    clientBuilder.connectTimeout(timeout, TimeUnit.SECONDS)
    clientBuilder.readTimeout(timeout, TimeUnit.SECONDS)
    clientBuilder.writeTimeout(timeout, TimeUnit.SECONDS)

    val retrofitBuilder = builder.retrofitBuilder
    retrofitBuilder.baseUrl(builder.baseUrl!!)
    retrofitBuilder.client(clientBuilder.build())
    retrofitBuilder.addConverterFactory(GsonConverterFactory.create(Gson()))
    // The non-null assertion on baseUrl throws NullPointerException if the property reads back
    // null. Retrofit also rejects a base URL whose path does not end in a slash.
    val service = retrofitBuilder.build().create(SSOService::class.java)!!

    val api = builder.api
    api.service = service
    return api
  }
}
