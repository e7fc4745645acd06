/*
 * Creates an authenticated KijkApi. One OkHttp client carrying the authorization and base Apollo
 * interceptors is built first. KijkApiBuilder.buildClient then reuses it for three GraphQL
 * clients, and each is stored on a new KijkApi. Of the builder, only its client builder is used.
 */
package nl.raltalin.kijk.di

import P1.c
import dagger.internal.Factory
import javax.inject.Provider
import nl.raltalin.kijk.api.apollo.KijkApi
import nl.raltalin.kijk.api.apollo.KijkApiBuilder
import nl.raltalin.kijk.api.interceptors.AuthorizationInterceptor
import nl.raltalin.kijk.api.interceptors.BaseApolloInterceptor
import nl.raltalin.kijk.api.interceptors.TokenRefresher
import nl.raltalin.kijk.common.AppPreferences
import nl.raltalin.kijk.manager.SessionManager

class NetModule_ProvidesAuthenticatedKijkApiFactory(
  val module: NetModule,
  val appPreferencesProvider: Provider<AppPreferences>,
  val sessionManagerProvider: Provider<SessionManager>,
  val tokenRefresherProvider: c<TokenRefresher>
) : Factory<KijkApi> {
  override fun get(): KijkApi {
    val appPreferences = appPreferencesProvider.get()
    val sessionManager = sessionManagerProvider.get()
    val tokenRefresher = tokenRefresherProvider.get() as TokenRefresher
    val builder = KijkApiBuilder(appPreferences)
    val clientBuilder = builder.clientBuilder
    // OkHttp runs application interceptors in the order they are added, so
    // AuthorizationInterceptor handles each request before BaseApolloInterceptor does.
    clientBuilder.addInterceptor(AuthorizationInterceptor(appPreferences, sessionManager, tokenRefresher))
    clientBuilder.addInterceptor(BaseApolloInterceptor())
    val client = clientBuilder.build()

    // All GraphQL clients share the same authenticated HTTP client
    val videoClient = KijkApiBuilder.buildClient("https://api.video.example/graphql", true, client)
    // This client uses the same endpoint as the one above and differs only in the boolean passed
    // to buildClient.
    val alternateVideoClient = KijkApiBuilder.buildClient("https://api.video.example/graphql", false, client)
    val apiClient = KijkApiBuilder.buildClient("https://api.media.example/graphql", true, client)
    val api = KijkApi()
    // Both video-endpoint clients fill _kijkService and _kijkServicePost, while the media-endpoint
    // client goes to _playerService.
    api._kijkService = videoClient
    api._playerService = apiClient
    api._kijkServicePost = alternateVideoClient
    return api
  }
}
