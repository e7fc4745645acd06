/*
 * Builds the app's object graph by hand. The Builder collects seven modules, and build() turns
 * them into an AppComponentImpl. While that object is being constructed, it wires the module
 * factories into provider fields. Kotlin runs those field initializers top to bottom, so each
 * provider may only name providers declared above it. The one cycle, between the token holder and
 * the account manager, is broken by a DelegateFactory that an init block fills partway down. The
 * inject methods then take an already created fragment, view, view model, activity or DRM callback
 * and assign its fields from the providers, building fresh adapter objects where a field holds
 * one.
 */
package nl.raltalin.kijk.di

import com.bumptech.glide.d

import dagger.internal.DelegateFactory
import nl.raltalin.kijk.api.interceptors.TokenRefresher
import items.EmptyItems
import providers.SingletonProvider

import nl.raltalin.kijk.player.HeartbeatHandler
import nl.raltalin.kijk.player.JWWidevineMediaDrmCallback
import nl.raltalin.kijk.player.PlayerViewModel
import nl.raltalin.kijk.player.Tracker
import nl.raltalin.kijk.player.WidevineMediaDrmCallback
import nl.raltalin.kijk.settings.SettingsFragment
import nl.raltalin.kijk.ui.account.AccountFragment
import nl.raltalin.kijk.ui.account.AccountViewModel
import nl.raltalin.kijk.ui.account.EditProfileFragment
import nl.raltalin.kijk.ui.account.OAuthFragment
import nl.raltalin.kijk.ui.activity.BaseActivity
import nl.raltalin.kijk.ui.activity.HomeActivity
import nl.raltalin.kijk.ui.activity.LaunchActivity
import nl.raltalin.kijk.ui.adapter.AccountContinueWatchingAdapter
import nl.raltalin.kijk.ui.adapter.BrandCarouselAdapter
import nl.raltalin.kijk.ui.adapter.BrandDetailsAdapter
import nl.raltalin.kijk.ui.adapter.BrandFormatsAdapter
import nl.raltalin.kijk.ui.adapter.EditorialAdapter
import nl.raltalin.kijk.ui.adapter.EditorialRowFilmsAdapter
import nl.raltalin.kijk.ui.adapter.EditorialRowProgramsAdapter
import nl.raltalin.kijk.ui.adapter.FilmsAdapter
import nl.raltalin.kijk.ui.adapter.FilterAdapter
import nl.raltalin.kijk.ui.adapter.FormatClipsAdapter
import nl.raltalin.kijk.ui.adapter.FormatEpisodesAdapter
import nl.raltalin.kijk.ui.adapter.FormatOverviewClipsAdapter
import nl.raltalin.kijk.ui.adapter.FormatOverviewEpisodesAdapter
import nl.raltalin.kijk.ui.adapter.GratisFilmsAdapter
import nl.raltalin.kijk.ui.adapter.ProgramMyKijkAdapter
import nl.raltalin.kijk.ui.adapter.ProgramsAdapter
import nl.raltalin.kijk.ui.adapter.ProgramsAzTabAdapter
import nl.raltalin.kijk.ui.adapter.ProgramsByDateAdapter
import nl.raltalin.kijk.ui.adapter.ProgramsContinueWatchingAdapter
import nl.raltalin.kijk.ui.adapter.ProgramsGenreTabAdapter
import nl.raltalin.kijk.ui.adapter.TrendingProgramsAdapter
import nl.raltalin.kijk.ui.adapter.WatchlistAdapter
import nl.raltalin.kijk.ui.branddetails.BrandDetailsFragment
import nl.raltalin.kijk.ui.branddetails.BrandDetailsViewModel
import nl.raltalin.kijk.ui.clip.ClipsFragment
import nl.raltalin.kijk.ui.continuewatching.ContinueWatchingFragment
import nl.raltalin.kijk.ui.continuewatching.ContinueWatchingViewModel
import nl.raltalin.kijk.ui.editorial.EditorialComponentViewModel
import nl.raltalin.kijk.ui.editorial.EditorialRow
import nl.raltalin.kijk.ui.films.FilmsFragment
import nl.raltalin.kijk.ui.films.FilmsViewModel
import nl.raltalin.kijk.ui.films.filmdetails.FilmDetailsFragment
import nl.raltalin.kijk.ui.films.filmdetails.FilmDetailsViewModel
import nl.raltalin.kijk.ui.formatdetails.FormatDetailsFragment
import nl.raltalin.kijk.ui.formatdetails.FormatDetailsViewModel
import nl.raltalin.kijk.ui.fragment.BaseFragment
import nl.raltalin.kijk.ui.home.HomeFragment
import nl.raltalin.kijk.ui.home.HomeViewModel
import nl.raltalin.kijk.ui.missedout.MissedOutFragment
import nl.raltalin.kijk.ui.missedout.MissedOutViewModel
import nl.raltalin.kijk.ui.notification.NotificationFragment
import nl.raltalin.kijk.ui.programs.ProgramsAZTabFragment
import nl.raltalin.kijk.ui.programs.ProgramsAllTabFragment
import nl.raltalin.kijk.ui.programs.ProgramsFragment
import nl.raltalin.kijk.ui.programs.ProgramsGenresFragment
import nl.raltalin.kijk.ui.programs.ProgramsViewModel
import nl.raltalin.kijk.ui.search.SearchFragment
import nl.raltalin.kijk.ui.search.SearchViewModel
import nl.raltalin.kijk.ui.search.tab_all.AllTabFragment
import nl.raltalin.kijk.ui.search.tab_all.adapter.AllTabClipAdapter
import nl.raltalin.kijk.ui.search.tab_all.adapter.AllTabEpisodeAdapter
import nl.raltalin.kijk.ui.search.tab_all.adapter.AllTabFilmAdapter
import nl.raltalin.kijk.ui.search.tab_all.adapter.AllTabProgramAdapter
import nl.raltalin.kijk.ui.search.tab_clip.ClipTabAdapter
import nl.raltalin.kijk.ui.search.tab_clip.ClipTabFragment
import nl.raltalin.kijk.ui.search.tab_episode.EpisodeTabAdapter
import nl.raltalin.kijk.ui.search.tab_episode.EpisodeTabFragment
import nl.raltalin.kijk.ui.search.tab_film.FilmTabAdapter
import nl.raltalin.kijk.ui.search.tab_film.FilmTabFragment
import nl.raltalin.kijk.ui.search.tab_program.ProgramTabAdapter
import nl.raltalin.kijk.ui.search.tab_program.ProgramTabFragment
import nl.raltalin.kijk.ui.view.ExpandingView
import nl.raltalin.kijk.ui.view.FilterView
import nl.raltalin.kijk.ui.view.FilteredSegment
import nl.raltalin.kijk.ui.view.OverviewFilteredSegment
import nl.raltalin.kijk.ui.view.PromotionView
import nl.raltalin.kijk.ui.view.RatingsView
import nl.raltalin.kijk.ui.view.SegmentedView
import nl.raltalin.kijk.ui.view.branddetails.BrandDetailsComponentView
import nl.raltalin.kijk.ui.view.editorial.EditorialBrandView
import nl.raltalin.kijk.ui.view.editorial.EditorialContinueWatchingView
import nl.raltalin.kijk.ui.view.editorial.EditorialGratisMovieView
import nl.raltalin.kijk.ui.view.editorial.EditorialMissedOutView
import nl.raltalin.kijk.ui.view.editorial.EditorialPromotionShimmerView
import nl.raltalin.kijk.ui.view.editorial.EditorialPromotionView
import nl.raltalin.kijk.ui.view.editorial.EditorialShimmerView
import nl.raltalin.kijk.ui.view.editorial.EditorialTrendingView
import nl.raltalin.kijk.ui.view.editorial.EditorialWatchlistView
import nl.raltalin.kijk.ui.view.editorial.HighlightedSectionView
import nl.raltalin.kijk.ui.view.editorial.ProgramView
import nl.raltalin.kijk.ui.view.editorial.component.EditorialComponentView
import nl.raltalin.kijk.ui.viewmodel.ConnectivityViewModel
import nl.raltalin.kijk.ui.viewmodel.UserViewModel
import nl.raltalin.kijk.ui.watchlist.WatchlistFragment

/**
 * Acts as a namespace: it has no state of its own, and all the work happens in the nested Builder
 * and AppComponentImpl classes.
 */
class DaggerAppComponent {
  companion object {
    @JvmStatic
    fun builder(): Builder = Builder()
  }

  /**
   * Mutable holder for the modules. Each setter returns the same Builder so calls can be chained,
   * and nothing is checked until build().
   */
  class Builder {
    @JvmField
    var appModule: AppModule? = null

    @JvmField
    var netModule: NetModule? = null

    @JvmField
    var dataModule: DataModule? = null

    @JvmField
    var adaptersModule: AdaptersModule? = null

    /**
     * Its setter is spelled tAQModule, not taqModule, so callers chaining setters must use that
     * name.
     */
    @JvmField
    var taqModule: TAQModule? = null

    @JvmField
    var utilsModule: UtilsModule? = null

    @JvmField
    var convivaModule: ConvivaModule? = null

    /**
     * Setters overwrite any earlier value, so when a module is set twice the last call wins.
     */
    fun appModule(module: AppModule): Builder = apply { appModule = module }

    fun netModule(module: NetModule): Builder = apply { netModule = module }

    fun dataModule(module: DataModule): Builder = apply { dataModule = module }

    fun adaptersModule(module: AdaptersModule): Builder = apply { adaptersModule = module }

    fun tAQModule(module: TAQModule): Builder = apply { taqModule = module }

    fun utilsModule(module: UtilsModule): Builder = apply { utilsModule = module }

    fun convivaModule(module: ConvivaModule): Builder = apply { convivaModule = module }

    /**
     * AppModule, NetModule, DataModule and ConvivaModule have no fallback. Each is passed to d.s
     * with its class and later dereferenced with !!, so if one is still null when execution
     * reaches the return, build() throws NullPointerException. AdaptersModule, TAQModule and
     * UtilsModule are created with their no-argument constructors when unset.
     */
    fun build(): AppComponent {
      d.s(AppModule::class.java, appModule)
      d.s(NetModule::class.java, netModule)
      d.s(DataModule::class.java, dataModule)
      // The defaults are written back into the builder's own fields, so a second build() on the
      // same Builder reuses these module objects instead of creating new ones.
      if (adaptersModule == null) {
        this.adaptersModule = AdaptersModule()
      }
      if (taqModule == null) {
        this.taqModule = TAQModule()
      }
      if (utilsModule == null) {
        this.utilsModule = UtilsModule()
      }
      d.s(ConvivaModule::class.java, convivaModule)
      // Arguments follow the constructor's parameter order. Each call creates a new
      // AppComponentImpl with its own provider fields, so two components built from one Builder
      // share module objects but not provider objects.
      return AppComponentImpl(appModule!!, netModule!!, dataModule!!, adaptersModule!!, taqModule!!,
          utilsModule!!, convivaModule!!)
    }
  }

  /**
   * All wiring happens in property initializers and one init block, which Kotlin runs in textual
   * order during construction. Only adaptersModule, appModule and dataModule are kept as fields;
   * netModule, taqModule, utilsModule and convivaModule are read only by the initializers.
   * Reordering fields can therefore hand a factory a provider field that has not been assigned
   * yet.
   */
  class AppComponentImpl(
    appModule: AppModule,
    netModule: NetModule,
    dataModule: DataModule,
    adaptersModule: AdaptersModule,
    taqModule: TAQModule,
    utilsModule: UtilsModule,
    convivaModule: ConvivaModule,
  ) : AppComponent {
    @JvmField
    val adaptersModule: AdaptersModule = adaptersModule

    /**
     * Kept as a field because injectPlayerViewModel reads appModule.context directly rather than
     * through provideApplicationContextProvider.
     */
    @JvmField
    val appModule: AppModule = appModule

    @JvmField
    val dataModule: DataModule = dataModule

    /**
     * The shared-preferences provider is built inline as the input to the app-preferences factory.
     * It has no field, so nothing else in this class can reach it. Many providers below take
     * provideAppPreferencesProvider, so it must stay near the top.
     */
    @JvmField
    val provideAppPreferencesProvider = SingletonProvider.of(
        `DataModule_ProvidesAppPreferences$Kijk_2_8_2_2025092519__prodReleaseFactory`(dataModule,
            SingletonProvider.of(
                `DataModule_ProvidesSharedPreferences$Kijk_2_8_2_2025092519__prodReleaseFactory`(dataModule))))

    /**
     * Unlike most fields, this factory is used without the SingletonProvider.of wrapper. It feeds
     * the remote config, local broadcast, connectivity, cast, analytic group, editorial common,
     * SSO and Firebase providers below.
     */
    @JvmField
    val provideApplicationContextProvider =
        `AppModule_ProvideApplicationContext$Kijk_2_8_2_2025092519__prodReleaseFactory`(appModule)

    /**
     * The remote-config HTTP API provider is built inline from the context and the app
     * preferences, so both fields must stay declared above this one.
     */
    @JvmField
    val provideKijkRemoteConfigManagerProvider = SingletonProvider.of(
        `AppModule_ProvideKijkRemoteConfigManager$Kijk_2_8_2_2025092519__prodReleaseFactory`(appModule,
            provideApplicationContextProvider,
            SingletonProvider.of(NetModule_ProvideKijkHttpApiRemoteConfigFactory(netModule,
                provideApplicationContextProvider, provideAppPreferencesProvider)),
            provideAppPreferencesProvider))

    @JvmField
    val provideAssetManagerProvider = SingletonProvider.of(
        `AppModule_ProvideAssetManager$Kijk_2_8_2_2025092519__prodReleaseFactory`(appModule))

    @JvmField
    val provideLocalBroadcastManagerProvider = SingletonProvider.of(
        `DataModule_ProvideLocalBroadcastManager$Kijk_2_8_2_2025092519__prodReleaseFactory`(dataModule,
            provideApplicationContextProvider))

    /**
     * Depends on provideLocalBroadcastManagerProvider, which is why that field sits directly
     * above. Every data manager from provideProfileManagerProvider onward takes this connectivity
     * provider too.
     */
    @JvmField
    val providesMyConnectivityManagerProvider = SingletonProvider.of(
        NetModule_ProvidesMyConnectivityManagerFactory(netModule, provideApplicationContextProvider,
            provideLocalBroadcastManagerProvider))

    /**
     * Combines the remote config manager, preferences, assets and this connectivity manager. Every
     * inject method that sets a remote-config field uses this handler; only this field and
     * providePlaceholderManagerProvider take the manager directly.
     */
    @JvmField
    val provideKijkRemoteConfigHandlerProvider = SingletonProvider.of(
        `AppModule_ProvideKijkRemoteConfigHandler$Kijk_2_8_2_2025092519__prodReleaseFactory`(appModule,
            provideKijkRemoteConfigManagerProvider, provideAppPreferencesProvider,
            provideAssetManagerProvider, providesMyConnectivityManagerProvider))

    /**
     * Shared by the consent, identity, cast and Freewheel config providers, and by each TAQModule
     * factory in this class. Each of those factories takes only the module and this queue.
     */
    @JvmField
    val provideAnalyticsQueueProvider = SingletonProvider.of(
        `AppModule_ProvideTalpaAnalyticsQueue$Kijk_2_8_2_2025092519__prodReleaseFactory`(appModule))

    @JvmField
    val provideOneTrustSDKProvider = SingletonProvider.of(
        `AppModule_ProvideOneTrustSDK$Kijk_2_8_2_2025092519__prodReleaseFactory`(appModule))

    /**
     * The OneTrust provider comes before the module in this argument list, unlike most DataModule
     * factories here. Keep this order when editing, because the arguments are positional.
     */
    @JvmField
    val provideConsentManagerProvider = SingletonProvider.of(
        `DataModule_ProvideConsentManager$Kijk_2_8_2_2025092519__prodReleaseFactory`(
            provideOneTrustSDKProvider, dataModule, provideAnalyticsQueueProvider,
            provideAppPreferencesProvider))

    @JvmField
    val providesSecurePreferencesProvider = SingletonProvider.of(
        `DataModule_ProvidesSecurePreferences$Kijk_2_8_2_2025092519__prodReleaseFactory`(dataModule))

    /**
     * Like the consent factory, this one takes a provider before the module: secure preferences
     * first. The identity manager it yields is assigned to sessionManager in most inject methods
     * below.
     */
    @JvmField
    val provideIdentityManagerProvider = SingletonProvider.of(
        `DataModule_ProvideIdentityManager$Kijk_2_8_2_2025092519__prodReleaseFactory`(
            providesSecurePreferencesProvider, dataModule, provideAppPreferencesProvider,
            provideAnalyticsQueueProvider))

    @JvmField
    val provideTAQManagerAlertProvider = SingletonProvider.of(
        `TAQModule_ProvideTAQManagerAlert$Kijk_2_8_2_2025092519__prodReleaseFactory`(taqModule,
            provideAnalyticsQueueProvider))

    @JvmField
    val provideAnalyticGroupProvider = SingletonProvider.of(
        `DataModule_ProvideAnalyticGroup$Kijk_2_8_2_2025092519__prodReleaseFactory`(dataModule,
            provideApplicationContextProvider, provideOneTrustSDKProvider))

    @JvmField
    val provideSkeletonUtilsProvider = SingletonProvider.of(
        `DataModule_ProvideSkeletonUtils$Kijk_2_8_2_2025092519__prodReleaseFactory`(dataModule))

    @JvmField
    val provideTAQManagerActivityProvider = SingletonProvider.of(
        `TAQModule_ProvideTAQManagerActivity$Kijk_2_8_2_2025092519__prodReleaseFactory`(taqModule,
            provideAnalyticsQueueProvider))

    /**
     * The Freewheel config factory is built inline without SingletonProvider.of and has no field,
     * so only the cast manager factory receives it. It needs the queue, remote config handler and
     * preferences, so all three must stay declared above.
     */
    @JvmField
    val provideCastManagerProvider = SingletonProvider.of(
        `AppModule_ProvideCastManager$Kijk_2_8_2_2025092519__prodReleaseFactory`(appModule,
            provideApplicationContextProvider, provideAnalyticsQueueProvider,
            provideKijkRemoteConfigHandlerProvider,
            `AppModule_ProvideFreewheelConfig$Kijk_2_8_2_2025092519__prodReleaseFactory`(appModule,
                provideAnalyticsQueueProvider, provideKijkRemoteConfigHandlerProvider,
                provideAppPreferencesProvider)))

    @JvmField
    val provideConvivaVideoAnalyticsProvider = SingletonProvider.of(
        ConvivaModule_ProvideConvivaVideoAnalyticsFactory(convivaModule))

    /**
     * Takes the video analytics provider as input, so the two Conviva fields must stay in this
     * order.
     */
    @JvmField
    val provideConvivaAdAnalyticsProvider = SingletonProvider.of(
        ConvivaModule_ProvideConvivaAdAnalyticsFactory(convivaModule, provideConvivaVideoAnalyticsProvider))

    @JvmField
    val provideResourcesProvider = SingletonProvider.of(
        `AppModule_ProvideResources$Kijk_2_8_2_2025092519__prodReleaseFactory`(appModule))

    /**
     * Built from the resources provider declared just above. Fragment inject methods store its
     * result in pushPermissionDialogFragment.
     */
    @JvmField
    val provideDialogProvider = SingletonProvider.of(
        UtilsModule_ProvideDialogFactory(utilsModule, provideResourcesProvider))

    @JvmField
    val provideCloudinaryManagerProvider = SingletonProvider.of(
        `AppModule_ProvideCloudinaryManager$Kijk_2_8_2_2025092519__prodReleaseFactory`(appModule))

    @JvmField
    val provideTAQManagerMissedOutProvider = SingletonProvider.of(
        `TAQModule_ProvideTAQManagerMissedOut$Kijk_2_8_2_2025092519__prodReleaseFactory`(taqModule,
            provideAnalyticsQueueProvider))

    @JvmField
    val provideTAQManagerFilmsProvider = SingletonProvider.of(
        `TAQModule_ProvideTAQManagerFilms$Kijk_2_8_2_2025092519__prodReleaseFactory`(taqModule,
            provideAnalyticsQueueProvider))

    @JvmField
    val provideTAQManagerSearchProvider = SingletonProvider.of(
        `TAQModule_ProvideTAQManagerSearch$Kijk_2_8_2_2025092519__prodReleaseFactory`(taqModule,
            provideAnalyticsQueueProvider))

    @JvmField
    val provideEditorialCommonProvider = SingletonProvider.of(
        UtilsModule_ProvidesEditorialCommonFactory(utilsModule, provideApplicationContextProvider))

    @JvmField
    val provideTAQManagerAccountProvider = SingletonProvider.of(
        `TAQModule_ProvideTAQManagerAccount$Kijk_2_8_2_2025092519__prodReleaseFactory`(taqModule,
            provideAnalyticsQueueProvider))

    @JvmField
    val provideTAQManagerFilmDetailsProvider = SingletonProvider.of(
        `TAQModule_ProvideTAQManagerFilmDetails$Kijk_2_8_2_2025092519__prodReleaseFactory`(taqModule,
            provideAnalyticsQueueProvider))

    @JvmField
    val provideTAQManagerFormatDetailsProvider = SingletonProvider.of(
        `TAQModule_ProvideTAQManagerFormatDetails$Kijk_2_8_2_2025092519__prodReleaseFactory`(taqModule,
            provideAnalyticsQueueProvider))

    @JvmField
    val provideTAQManagerBrandDetailsProvider = SingletonProvider.of(
        `TAQModule_ProvideTAQManagerBrandDetails$Kijk_2_8_2_2025092519__prodReleaseFactory`(taqModule,
            provideAnalyticsQueueProvider))

    @JvmField
    val provideTAQManagerContinueWatchingProvider = SingletonProvider.of(
        `TAQModule_ProvideTAQManagerContinueWatching$Kijk_2_8_2_2025092519__prodReleaseFactory`(taqModule,
            provideAnalyticsQueueProvider))

    @JvmField
    val provideTAQManagerWatchlistProvider = SingletonProvider.of(
        `TAQModule_ProvideTAQManagerWatchlist$Kijk_2_8_2_2025092519__prodReleaseFactory`(taqModule,
            provideAnalyticsQueueProvider))

    @JvmField
    val provideTAQManagerNotificationProvider = SingletonProvider.of(
        `TAQModule_ProvideTAQManagerNotification$Kijk_2_8_2_2025092519__prodReleaseFactory`(taqModule,
            provideAnalyticsQueueProvider))

    @JvmField
    val provideTAQManagerProgramsProvider = SingletonProvider.of(
        `TAQModule_ProvideTAQManagerPrograms$Kijk_2_8_2_2025092519__prodReleaseFactory`(taqModule,
            provideAnalyticsQueueProvider))

    @JvmField
    val provideTAQManagerClipsProvider = SingletonProvider.of(
        `TAQModule_ProvideTAQManagerClips$Kijk_2_8_2_2025092519__prodReleaseFactory`(taqModule,
            provideAnalyticsQueueProvider))

    /**
     * Starts as an empty DelegateFactory so that the SSO API below can depend on it before the
     * token refresher exists. Calling get() on it before the init block runs setDelegate throws
     * IllegalStateException.
     */
    @JvmField
    val provideAuthTokenHolderProvider = DelegateFactory<TokenRefresher>()

    /**
     * The SSO HTTP API is built inline with the token holder as one of its inputs. The account
     * manager built on that API is in turn an input to the token refresher in the init block,
     * which is the cycle the DelegateFactory breaks.
     */
    @JvmField
    val provideAccountManagerProvider = SingletonProvider.of(
        `DataModule_ProvideAccountManager$Kijk_2_8_2_2025092519__prodReleaseFactory`(
            SingletonProvider.of(NetModule_ProvideSSOHttpApiFactory(netModule,
                provideApplicationContextProvider, provideAppPreferencesProvider,
                provideIdentityManagerProvider, provideAuthTokenHolderProvider)),
            dataModule, provideIdentityManagerProvider, providesSecurePreferencesProvider))

    /**
     * Must stay declared above the init block, because the token refresher factory there captures
     * this field when it is created.
     */
    @JvmField
    val provideApplicationCoroutineScopeProvider = SingletonProvider.of(
        NetModule_ProvideApplicationCoroutineScopeFactory(netModule))

    init {
      // The token refresher needs the account manager, which is built on top of the holder,
      // so the holder only receives its target once both exist.
      val tokenRefresherProvider = SingletonProvider.of(NetModule_ProvidesTokenRefresherFactory(netModule,
          provideAccountManagerProvider, provideApplicationCoroutineScopeProvider,
          provideLocalBroadcastManagerProvider))
      // DelegateFactory accepts a delegate only once; a second setDelegate on the same holder
      // throws IllegalStateException. From here on, get() on the holder forwards to the token
      // refresher provider.
      DelegateFactory.setDelegate(provideAuthTokenHolderProvider, tokenRefresherProvider)
    }

    /**
     * Captures the token holder, and every data manager provider that follows takes this
     * authenticated API, the local broadcast manager and the connectivity manager. The profile
     * manager factory takes the API before the module, while the other manager factories take the
     * module first.
     */
    @JvmField
    val providesAuthenticatedKijkApiProvider = SingletonProvider.of(
        NetModule_ProvidesAuthenticatedKijkApiFactory(netModule, provideAppPreferencesProvider,
            provideIdentityManagerProvider, provideAuthTokenHolderProvider))

    @JvmField
    val provideProfileManagerProvider = SingletonProvider.of(
        `DataModule_ProvideProfileManager$Kijk_2_8_2_2025092519__prodReleaseFactory`(
            providesAuthenticatedKijkApiProvider, dataModule, provideLocalBroadcastManagerProvider,
            providesMyConnectivityManagerProvider))

    /**
     * The field is named for programs but wraps the DataModule format-manager factory. Inject
     * methods assign it to fields named formatManager, and it also feeds the placeholder manager
     * below.
     */
    @JvmField
    val provideProgramsManagerProvider = SingletonProvider.of(
        `DataModule_ProvideFormatManager$Kijk_2_8_2_2025092519__prodReleaseFactory`(dataModule,
            providesAuthenticatedKijkApiProvider, provideLocalBroadcastManagerProvider,
            providesMyConnectivityManagerProvider))

    @JvmField
    val provideEditorialManagerProvider = SingletonProvider.of(
        `DataModule_ProvideEditorialManager$Kijk_2_8_2_2025092519__prodReleaseFactory`(dataModule,
            providesAuthenticatedKijkApiProvider, provideLocalBroadcastManagerProvider,
            providesMyConnectivityManagerProvider))

    @JvmField
    val provideBrandManagerProvider = SingletonProvider.of(
        `DataModule_ProvideBrandManager$Kijk_2_8_2_2025092519__prodReleaseFactory`(dataModule,
            providesAuthenticatedKijkApiProvider, provideLocalBroadcastManagerProvider,
            providesMyConnectivityManagerProvider))

    @JvmField
    val provideSearchManagerProvider = SingletonProvider.of(
        `DataModule_ProvideSearchManager$Kijk_2_8_2_2025092519__prodReleaseFactory`(dataModule,
            providesAuthenticatedKijkApiProvider, provideLocalBroadcastManagerProvider,
            providesMyConnectivityManagerProvider))

    @JvmField
    val provideFilmsManagerProvider = SingletonProvider.of(
        `DataModule_ProvideFilmsManager$Kijk_2_8_2_2025092519__prodReleaseFactory`(dataModule,
            providesAuthenticatedKijkApiProvider, provideLocalBroadcastManagerProvider,
            providesMyConnectivityManagerProvider))

    /**
     * Depends on the programs, profile and films managers and on the remote config manager, so all
     * four fields must stay declared above it.
     */
    @JvmField
    val providePlaceholderManagerProvider = SingletonProvider.of(
        `DataModule_ProvidePlaceholderManager$Kijk_2_8_2_2025092519__prodReleaseFactory`(dataModule,
            providesAuthenticatedKijkApiProvider, provideLocalBroadcastManagerProvider,
            providesMyConnectivityManagerProvider, provideProgramsManagerProvider,
            provideProfileManagerProvider, provideFilmsManagerProvider,
            provideKijkRemoteConfigManagerProvider))

    @JvmField
    val provideTAQManagerProgramProvider = SingletonProvider.of(
        `TAQModule_ProvideTAQManagerProgram$Kijk_2_8_2_2025092519__prodReleaseFactory`(taqModule,
            provideAnalyticsQueueProvider))

    /**
     * Read only by the player config manager factory just below.
     */
    @JvmField
    val providesOkHttpClientProvider = SingletonProvider.of(NetModule_ProvideOkHttpClientFactory(netModule))

    /**
     * Feeds both Widevine DRM callbacks and PlayerViewModel. It is the only data manager that also
     * takes the OkHttp client.
     */
    @JvmField
    val providePlayerConfigManagerProvider = SingletonProvider.of(
        `DataModule_ProvidePlayerConfigManager$Kijk_2_8_2_2025092519__prodReleaseFactory`(dataModule,
            providesAuthenticatedKijkApiProvider, provideLocalBroadcastManagerProvider,
            providesMyConnectivityManagerProvider, providesOkHttpClientProvider))

    /**
     * A different provider from providesMyConnectivityManagerProvider, built only from the
     * context. injectConnectivityViewModel is the only method that reads it, while the data
     * managers use the other one.
     */
    @JvmField
    val providesConnectivityManagerProvider = SingletonProvider.of(
        NetModule_ProvidesConnectivityManagerFactory(netModule, provideApplicationContextProvider))

    /**
     * Wraps the Cloudinary manager. In this class its result is passed only to
     * FormatOverviewClipsAdapter instances.
     */
    @JvmField
    val provideImageUtilsProvider = SingletonProvider.of(
        UtilsModule_ProvidesImageUtilsFactory(utilsModule, provideCloudinaryManagerProvider))

    @JvmField
    val provideRatingsUtilsProvider = SingletonProvider.of(
        `DataModule_ProvideRatingsUtils$Kijk_2_8_2_2025092519__prodReleaseFactory`(dataModule))

    @JvmField
    val provideTAQManagerAppProvider = SingletonProvider.of(
        `TAQModule_ProvideTAQManagerApp$Kijk_2_8_2_2025092519__prodReleaseFactory`(taqModule,
            provideAnalyticsQueueProvider))

    @JvmField
    val provideFirebaseDataManagerProvider = SingletonProvider.of(
        `DataModule_ProvideFirebaseDataManager$Kijk_2_8_2_2025092519__prodReleaseFactory`(dataModule,
            provideApplicationContextProvider, provideOneTrustSDKProvider))

    override fun injectExpandingView(view: ExpandingView) {
      view.ratingsUtils = provideRatingsUtilsProvider.get()
    }

    /**
     * remoteConfigManager receives the remote config handler, not
     * provideKijkRemoteConfigManagerProvider. taqManager comes from the program TAQ provider
     * rather than the programs one.
     */
    override fun injectHomeViewModel(model: HomeViewModel) {
      model.editorialManager = provideEditorialManagerProvider.get()
      model.placeholderManager = providePlaceholderManagerProvider.get()
      model.profileManager = provideProfileManagerProvider.get()
      model.sessionManager = provideIdentityManagerProvider.get()
      model.remoteConfigManager = provideKijkRemoteConfigHandlerProvider.get()
      provideCloudinaryManagerProvider.get()
      model.taqManager = provideTAQManagerProgramProvider.get()
      provideProgramsManagerProvider.get()
      provideFilmsManagerProvider.get()
      model.resources = provideResourcesProvider.get()
      provideAppPreferencesProvider.get()
    }

    /**
     * Sets the seven fields that injectBaseFragment also sets, then the fragment-specific ones,
     * without calling injectBaseFragment.
     */
    override fun injectProgramsFragment(fragment: ProgramsFragment) {
      fragment.castHandler = provideCastManagerProvider.get()
      fragment.sessionManager = provideIdentityManagerProvider.get()
      fragment.remoteConfig = provideKijkRemoteConfigHandlerProvider.get()
      fragment.taqManagerAlert = provideTAQManagerAlertProvider.get()
      fragment.videoAnalytics = provideConvivaVideoAnalyticsProvider.get()
      fragment.adAnalytics = provideConvivaAdAnalyticsProvider.get()
      fragment.pushPermissionDialogFragment = provideDialogProvider.get()
      provideSkeletonUtilsProvider.get()
    }

    /**
     * Both Widevine callback classes receive the same player config provider in the same way.
     */
    override fun injectJWWidevineMediaDrmCallback(callback: JWWidevineMediaDrmCallback) {
      callback.playerManager = providePlayerConfigManagerProvider.get()
    }

    /**
     * Creates four new adapters on each call, so rows never share adapter instances. Argument
     * order differs: the clips adapter takes the handler, then Cloudinary, then image utils, while
     * the episodes and films adapters take Cloudinary first and the programs adapter takes
     * Cloudinary alone.
     */
    override fun injectEditorialRow(row: EditorialRow) {
      val manager = provideCloudinaryManagerProvider.get()
      val handler = provideKijkRemoteConfigHandlerProvider.get()
      row.episodesAdapter = FormatOverviewEpisodesAdapter(manager, handler)
      val handler1 = provideKijkRemoteConfigHandlerProvider.get()
      val manager1 = provideCloudinaryManagerProvider.get()
      val utils = provideImageUtilsProvider.get()
      row.clipsAdapter = FormatOverviewClipsAdapter(handler1, manager1, utils)
      val manager2 = provideCloudinaryManagerProvider.get()
      val handler2 = provideKijkRemoteConfigHandlerProvider.get()
      row.filmsAdapter = EditorialRowFilmsAdapter(manager2, handler2)
      val manager3 = provideCloudinaryManagerProvider.get()
      row.programsAdapter = EditorialRowProgramsAdapter(manager3)
      row.remoteConfig = provideKijkRemoteConfigHandlerProvider.get()
      row.cloudinary = provideCloudinaryManagerProvider.get()
      row.taqManager = provideTAQManagerProgramProvider.get()
    }

    /**
     * After the shared base fields, taqManager comes from the format-details TAQ provider, and the
     * fragment also receives Cloudinary, app preferences and skeleton utils.
     */
    override fun injectFormatDetailsFragment(fragment: FormatDetailsFragment) {
      fragment.castHandler = provideCastManagerProvider.get()
      fragment.sessionManager = provideIdentityManagerProvider.get()
      fragment.remoteConfig = provideKijkRemoteConfigHandlerProvider.get()
      fragment.taqManagerAlert = provideTAQManagerAlertProvider.get()
      fragment.videoAnalytics = provideConvivaVideoAnalyticsProvider.get()
      fragment.adAnalytics = provideConvivaAdAnalyticsProvider.get()
      fragment.pushPermissionDialogFragment = provideDialogProvider.get()
      fragment.taqManager = provideTAQManagerFormatDetailsProvider.get()
      fragment.cloudinaryManager = provideCloudinaryManagerProvider.get()
      fragment.appPreferences = provideAppPreferencesProvider.get()
      fragment.skeletonUtils = provideSkeletonUtilsProvider.get()
    }

    /**
     * This seven-field block is repeated, in the same order, at the start of each fragment inject
     * method except the notification one. A field added to BaseFragment has to be assigned in each
     * of those methods too, since none of them calls this one.
     */
    override fun injectBaseFragment(fragment: BaseFragment) {
      fragment.castHandler = provideCastManagerProvider.get()
      fragment.sessionManager = provideIdentityManagerProvider.get()
      fragment.remoteConfig = provideKijkRemoteConfigHandlerProvider.get()
      fragment.taqManagerAlert = provideTAQManagerAlertProvider.get()
      fragment.videoAnalytics = provideConvivaVideoAnalyticsProvider.get()
      fragment.adAnalytics = provideConvivaAdAnalyticsProvider.get()
      fragment.pushPermissionDialogFragment = provideDialogProvider.get()
    }

    /**
     * Search tab fragments take the search TAQ manager. The program tab adapter is built fresh
     * from the Cloudinary manager alone.
     */
    override fun injectProgramTabFragment(fragment: ProgramTabFragment) {
      fragment.castHandler = provideCastManagerProvider.get()
      fragment.sessionManager = provideIdentityManagerProvider.get()
      fragment.remoteConfig = provideKijkRemoteConfigHandlerProvider.get()
      fragment.taqManagerAlert = provideTAQManagerAlertProvider.get()
      fragment.videoAnalytics = provideConvivaVideoAnalyticsProvider.get()
      fragment.adAnalytics = provideConvivaAdAnalyticsProvider.get()
      fragment.pushPermissionDialogFragment = provideDialogProvider.get()
      val manager = provideCloudinaryManagerProvider.get()
      fragment.programAdapter = ProgramTabAdapter(manager)
      fragment.taqManager = provideTAQManagerSearchProvider.get()
    }

    /**
     * Gets both the search and profile managers, and uses the same search TAQ provider as the
     * search tab fragments.
     */
    override fun injectSearchViewModel(model: SearchViewModel) {
      model.searchManager = provideSearchManagerProvider.get()
      model.taqManager = provideTAQManagerSearchProvider.get()
      model.sessionManager = provideIdentityManagerProvider.get()
      model.profileManager = provideProfileManagerProvider.get()
      model.remoteConfig = provideKijkRemoteConfigHandlerProvider.get()
      model.resources = provideResourcesProvider.get()
    }

    override fun injectWidevineMediaDrmCallback(callback: WidevineMediaDrmCallback) {
      callback.playerManager = providePlayerConfigManagerProvider.get()
    }

    /**
     * The remote config handler goes into a field named kijkRemoteConfigHandler here, unlike the
     * remoteConfig fields elsewhere.
     */
    override fun injectProgramsViewModel(model: ProgramsViewModel) {
      model.kijkRemoteConfigHandler = provideKijkRemoteConfigHandlerProvider.get()
      model.taqManager = provideTAQManagerProgramsProvider.get()
      model.sessionManager = provideIdentityManagerProvider.get()
      model.resources = provideResourcesProvider.get()
    }

    /**
     * formatManager is filled from provideProgramsManagerProvider. The same provider fills
     * formatManager in the format details, continue watching and user view models.
     */
    override fun injectMissedOutViewModel(model: MissedOutViewModel) {
      model.formatManager = provideProgramsManagerProvider.get()
      model.resources = provideResourcesProvider.get()
      model.remoteConfigHandler = provideKijkRemoteConfigHandlerProvider.get()
    }

    override fun injectHighlightedSectionView(view: HighlightedSectionView) {
      view.cloudinary = provideCloudinaryManagerProvider.get()
      view.taqManager = provideTAQManagerProgramProvider.get()
    }

    /**
     * BrandDetailsAdapter is created with no arguments, and taqManager comes from the
     * brand-details TAQ provider.
     */
    override fun injectBrandDetailsFragment(fragment: BrandDetailsFragment) {
      fragment.castHandler = provideCastManagerProvider.get()
      fragment.sessionManager = provideIdentityManagerProvider.get()
      fragment.remoteConfig = provideKijkRemoteConfigHandlerProvider.get()
      fragment.taqManagerAlert = provideTAQManagerAlertProvider.get()
      fragment.videoAnalytics = provideConvivaVideoAnalyticsProvider.get()
      fragment.adAnalytics = provideConvivaAdAnalyticsProvider.get()
      fragment.pushPermissionDialogFragment = provideDialogProvider.get()
      fragment.taqManager = provideTAQManagerBrandDetailsProvider.get()
      provideSkeletonUtilsProvider.get()
      provideCloudinaryManagerProvider.get()
      fragment.brandDetailsAdapter = BrandDetailsAdapter()
    }

    override fun injectSearchFragment(fragment: SearchFragment) {
      fragment.castHandler = provideCastManagerProvider.get()
      fragment.sessionManager = provideIdentityManagerProvider.get()
      fragment.remoteConfig = provideKijkRemoteConfigHandlerProvider.get()
      fragment.taqManagerAlert = provideTAQManagerAlertProvider.get()
      fragment.videoAnalytics = provideConvivaVideoAnalyticsProvider.get()
      fragment.adAnalytics = provideConvivaAdAnalyticsProvider.get()
      fragment.pushPermissionDialogFragment = provideDialogProvider.get()
      fragment.taqManager = provideTAQManagerSearchProvider.get()
      provideCloudinaryManagerProvider.get()
      provideEditorialCommonProvider.get()
    }

    /**
     * Each FilterView gets its own FilterAdapter, whose items are set to EmptyItems.INSTANCE
     * before the adapter is attached. Its list is therefore never left unset at injection time.
     */
    override fun injectFilterView(view: FilterView) {
      val adapter = FilterAdapter()
      adapter.items = EmptyItems.INSTANCE
      view.filterAdapter = adapter
    }

    /**
     * Receives the editorial manager and editorial common alongside the format, profile and
     * session managers.
     */
    override fun injectFormatDetailsViewModel(model: FormatDetailsViewModel) {
      model.formatManager = provideProgramsManagerProvider.get()
      model.profileManager = provideProfileManagerProvider.get()
      model.sessionManager = provideIdentityManagerProvider.get()
      model.editorialManager = provideEditorialManagerProvider.get()
      providesMyConnectivityManagerProvider.get()
      model.resources = provideResourcesProvider.get()
      model.remoteConfig = provideKijkRemoteConfigHandlerProvider.get()
      model.editorialCommon = provideEditorialCommonProvider.get()
    }

    /**
     * The locals are fetched handler first, but AccountContinueWatchingAdapter takes the
     * Cloudinary manager first.
     */
    override fun injectContinueWatchingFragment(fragment: ContinueWatchingFragment) {
      fragment.castHandler = provideCastManagerProvider.get()
      fragment.sessionManager = provideIdentityManagerProvider.get()
      fragment.remoteConfig = provideKijkRemoteConfigHandlerProvider.get()
      fragment.taqManagerAlert = provideTAQManagerAlertProvider.get()
      fragment.videoAnalytics = provideConvivaVideoAnalyticsProvider.get()
      fragment.adAnalytics = provideConvivaAdAnalyticsProvider.get()
      fragment.pushPermissionDialogFragment = provideDialogProvider.get()
      fragment.taqManager = provideTAQManagerContinueWatchingProvider.get()
      val handler = provideKijkRemoteConfigHandlerProvider.get()
      val manager = provideCloudinaryManagerProvider.get()
      fragment.adapterContinueWatching = AccountContinueWatchingAdapter(manager, handler)
    }

    override fun injectRatingsView(view: RatingsView) {
      view.ratingsUtils = provideRatingsUtilsProvider.get()
    }

    /**
     * Builds four new search adapters. The episode, clip and film adapters take Cloudinary then
     * the handler, and the program adapter takes Cloudinary only.
     */
    override fun injectAllTabFragment(fragment: AllTabFragment) {
      val manager = provideCloudinaryManagerProvider.get()
      val handler = provideKijkRemoteConfigHandlerProvider.get()
      fragment.episodesAdapter = AllTabEpisodeAdapter(manager, handler)
      val handler1 = provideKijkRemoteConfigHandlerProvider.get()
      val manager1 = provideCloudinaryManagerProvider.get()
      fragment.clipsAdapter = AllTabClipAdapter(manager1, handler1)
      val manager2 = provideCloudinaryManagerProvider.get()
      val handler2 = provideKijkRemoteConfigHandlerProvider.get()
      fragment.filmsAdapter = AllTabFilmAdapter(manager2, handler2)
      val manager3 = provideCloudinaryManagerProvider.get()
      fragment.programsAdapter = AllTabProgramAdapter(manager3)
      fragment.taqManager = provideTAQManagerSearchProvider.get()
    }

    override fun injectEditorialPromotionShimmerView(view: EditorialPromotionShimmerView) {
      view.skeletonUtils = provideSkeletonUtilsProvider.get()
    }

    /**
     * Creates two adapters, and BrandCarouselAdapter here is the same type that
     * injectEditorialBrandView creates. The view also gets the brand-details TAQ manager and its
     * own Cloudinary reference.
     */
    override fun injectBrandDetailsComponentView(view: BrandDetailsComponentView) {
      val manager = provideCloudinaryManagerProvider.get()
      view.formatsAdapter = BrandFormatsAdapter(manager)
      val manager1 = provideCloudinaryManagerProvider.get()
      view.otherBrandsAdapter = BrandCarouselAdapter(manager1)
      view.taqManager = provideTAQManagerBrandDetailsProvider.get()
      view.skeletonUtils = provideSkeletonUtilsProvider.get()
      view.cloudinary = provideCloudinaryManagerProvider.get()
    }

    /**
     * WatchlistAdapter is built from Cloudinary and the handler. taqManager comes from the
     * watchlist TAQ provider.
     */
    override fun injectWatchlistFragment(fragment: WatchlistFragment) {
      fragment.castHandler = provideCastManagerProvider.get()
      fragment.sessionManager = provideIdentityManagerProvider.get()
      fragment.remoteConfig = provideKijkRemoteConfigHandlerProvider.get()
      fragment.taqManagerAlert = provideTAQManagerAlertProvider.get()
      fragment.videoAnalytics = provideConvivaVideoAnalyticsProvider.get()
      fragment.adAnalytics = provideConvivaAdAnalyticsProvider.get()
      fragment.pushPermissionDialogFragment = provideDialogProvider.get()
      fragment.taqManager = provideTAQManagerWatchlistProvider.get()
      provideCloudinaryManagerProvider.get()
      val manager1 = provideCloudinaryManagerProvider.get()
      val handler = provideKijkRemoteConfigHandlerProvider.get()
      fragment.adapterWatchlist = WatchlistAdapter(manager1, handler)
    }

    /**
     * Gets the profile manager and the provider wrapping the format-manager factory, plus
     * resources.
     */
    override fun injectContinueWatchingViewModel(model: ContinueWatchingViewModel) {
      model.profileManager = provideProfileManagerProvider.get()
      model.formatManager = provideProgramsManagerProvider.get()
      provideCloudinaryManagerProvider.get()
      model.resources = provideResourcesProvider.get()
    }

    /**
     * EpisodeTabAdapter takes Cloudinary then the handler, and the fragment gets the search TAQ
     * manager.
     */
    override fun injectEpisodeTabFragment(fragment: EpisodeTabFragment) {
      fragment.castHandler = provideCastManagerProvider.get()
      fragment.sessionManager = provideIdentityManagerProvider.get()
      fragment.remoteConfig = provideKijkRemoteConfigHandlerProvider.get()
      fragment.taqManagerAlert = provideTAQManagerAlertProvider.get()
      fragment.videoAnalytics = provideConvivaVideoAnalyticsProvider.get()
      fragment.adAnalytics = provideConvivaAdAnalyticsProvider.get()
      fragment.pushPermissionDialogFragment = provideDialogProvider.get()
      val manager = provideCloudinaryManagerProvider.get()
      val handler = provideKijkRemoteConfigHandlerProvider.get()
      fragment.episodeAdapter = EpisodeTabAdapter(manager, handler)
      fragment.taqManager = provideTAQManagerSearchProvider.get()
    }

    /**
     * Unlike the other fragment methods, this one sets only taqManager and sessionManager, none of
     * the cast, analytics, remote config or dialog fields.
     */
    override fun injectNotificationFragment(fragment: NotificationFragment) {
      fragment.taqManager = provideTAQManagerNotificationProvider.get()
      fragment.sessionManager = provideIdentityManagerProvider.get()
    }

    /**
     * Uses the programs TAQ provider, and builds a fresh genre tab adapter from Cloudinary.
     */
    override fun injectProgramsGenresFragment(fragment: ProgramsGenresFragment) {
      fragment.castHandler = provideCastManagerProvider.get()
      fragment.sessionManager = provideIdentityManagerProvider.get()
      fragment.remoteConfig = provideKijkRemoteConfigHandlerProvider.get()
      fragment.taqManagerAlert = provideTAQManagerAlertProvider.get()
      fragment.videoAnalytics = provideConvivaVideoAnalyticsProvider.get()
      fragment.adAnalytics = provideConvivaAdAnalyticsProvider.get()
      fragment.pushPermissionDialogFragment = provideDialogProvider.get()
      val manager = provideCloudinaryManagerProvider.get()
      fragment.programsAdapter = ProgramsGenreTabAdapter(manager)
      fragment.taqManager = provideTAQManagerProgramsProvider.get()
    }

    /**
     * ProgramsAdapter takes only Cloudinary, and taqManager comes from the programs TAQ provider,
     * not the program one used by the editorial views.
     */
    override fun injectProgramView(view: ProgramView) {
      val manager = provideCloudinaryManagerProvider.get()
      view.programsAdapter = ProgramsAdapter(manager)
      view.taqManager = provideTAQManagerProgramsProvider.get()
    }

    /**
     * Each view gets a new EditorialAdapter built with no arguments, plus the shared editorial
     * common.
     */
    override fun injectEditorialComponentView(view: EditorialComponentView) {
      view.editorialCommon = provideEditorialCommonProvider.get()
      view.editorialAdapter = EditorialAdapter()
    }

    /**
     * GratisFilmsAdapter takes Cloudinary then the handler, and the view uses the program TAQ
     * provider like the other editorial views.
     */
    override fun injectEditorialGratisMovieView(view: EditorialGratisMovieView) {
      val manager = provideCloudinaryManagerProvider.get()
      val handler = provideKijkRemoteConfigHandlerProvider.get()
      view.adapterGratisFilmsAdapter = GratisFilmsAdapter(manager, handler)
      view.taqManager = provideTAQManagerProgramProvider.get()
    }

    override fun injectEditorialShimmerView(view: EditorialShimmerView) {
      view.skeletonUtils = provideSkeletonUtilsProvider.get()
    }

    /**
     * Like injectHomeViewModel, it assigns the editorial, placeholder, profile, session and
     * resources fields, and puts the remote config handler into remoteConfigManager.
     */
    override fun injectEditorialComponentViewModel(model: EditorialComponentViewModel) {
      model.editorialManager = provideEditorialManagerProvider.get()
      model.placeholderManager = providePlaceholderManagerProvider.get()
      provideProgramsManagerProvider.get()
      provideTAQManagerProgramProvider.get()
      model.profileManager = provideProfileManagerProvider.get()
      model.sessionManager = provideIdentityManagerProvider.get()
      provideFilmsManagerProvider.get()
      model.remoteConfigManager = provideKijkRemoteConfigHandlerProvider.get()
      model.resources = provideResourcesProvider.get()
    }

    /**
     * Film details and films view models are filled with the same four providers.
     */
    override fun injectFilmDetailsViewModel(model: FilmDetailsViewModel) {
      model.filmsManager = provideFilmsManagerProvider.get()
      model.profileManager = provideProfileManagerProvider.get()
      model.sessionManager = provideIdentityManagerProvider.get()
      model.resources = provideResourcesProvider.get()
    }

    override fun injectBrandDetailsViewModel(model: BrandDetailsViewModel) {
      model.brandManager = provideBrandManagerProvider.get()
      model.resources = provideResourcesProvider.get()
    }

    /**
     * Receives only the seven shared base fields.
     */
    override fun injectOAuthFragment(fragment: OAuthFragment) {
      fragment.castHandler = provideCastManagerProvider.get()
      fragment.sessionManager = provideIdentityManagerProvider.get()
      fragment.remoteConfig = provideKijkRemoteConfigHandlerProvider.get()
      fragment.taqManagerAlert = provideTAQManagerAlertProvider.get()
      fragment.videoAnalytics = provideConvivaVideoAnalyticsProvider.get()
      fragment.adAnalytics = provideConvivaAdAnalyticsProvider.get()
      fragment.pushPermissionDialogFragment = provideDialogProvider.get()
    }

    /**
     * Combines the session, profile and format managers with resources.
     */
    override fun injectUserViewModel(model: UserViewModel) {
      model.sessionManager = provideIdentityManagerProvider.get()
      model.profileManager = provideProfileManagerProvider.get()
      model.formatManager = provideProgramsManagerProvider.get()
      model.resources = provideResourcesProvider.get()
    }

    /**
     * Builds two separate Tracker objects from the same analytics queue and Conviva providers.
     * Each Tracker is constructed with the queue and then given video and ad analytics. The first
     * is passed, with the profile manager, only into the HeartbeatHandler; the second becomes
     * playerEventTracker. context comes straight from appModule.context.
     */
    override fun injectPlayerViewModel(model: PlayerViewModel) {
      model.playerManager = providePlayerConfigManagerProvider.get()
      model.resources = provideResourcesProvider.get()
      model.appPreferences = provideAppPreferencesProvider.get()
      model.cloudinaryManager = provideCloudinaryManagerProvider.get()
      model.context = appModule.context
      val manager = provideProfileManagerProvider.get()
      val taq = provideAnalyticsQueueProvider.get()
      val analytics = provideConvivaAdAnalyticsProvider.get()
      val analytics1 = provideConvivaVideoAnalyticsProvider.get()
      val tracker = Tracker(taq)
      tracker.videoAnalytics = analytics1
      tracker.adAnalytics = analytics
      model.heartbeatHandler = HeartbeatHandler(manager, tracker)
      model.sessionManager = provideIdentityManagerProvider.get()
      val taq1 = provideAnalyticsQueueProvider.get()
      val analytics2 = provideConvivaAdAnalyticsProvider.get()
      val analytics3 = provideConvivaVideoAnalyticsProvider.get()
      val tracker1 = Tracker(taq1)
      tracker1.videoAnalytics = analytics3
      tracker1.adAnalytics = analytics2
      model.playerEventTracker = tracker1
      model.castHandler = provideCastManagerProvider.get()
      model.taq = provideAnalyticsQueueProvider.get()
      model.remoteConfig = provideKijkRemoteConfigHandlerProvider.get()
    }

    /**
     * The only reader of providesConnectivityManagerProvider.
     */
    override fun injectConnectivityViewModel(model: ConnectivityViewModel) {
      model.connectivityManager = providesConnectivityManagerProvider.get()
    }

    /**
     * Gets Cloudinary and skeleton utils; EditorialPromotionView below gets only Cloudinary.
     */
    override fun injectPromotionView(view: PromotionView) {
      view.cloudinary = provideCloudinaryManagerProvider.get()
      view.skeletonUtils = provideSkeletonUtilsProvider.get()
    }

    /**
     * FormatEpisodesAdapter takes only the handler, while FormatClipsAdapter takes Cloudinary then
     * the handler. Both are new for each segment.
     */
    override fun injectFilteredSegment(segment: FilteredSegment) {
      val handler = provideKijkRemoteConfigHandlerProvider.get()
      segment.episodeAdapter = FormatEpisodesAdapter(handler)
      val handler1 = provideKijkRemoteConfigHandlerProvider.get()
      val manager = provideCloudinaryManagerProvider.get()
      segment.clipAdapter = FormatClipsAdapter(manager, handler1)
    }

    /**
     * Gets the shared base fields plus a new EditorialAdapter, and no TAQ manager.
     */
    override fun injectProgramsAllTabFragment(fragment: ProgramsAllTabFragment) {
      fragment.castHandler = provideCastManagerProvider.get()
      fragment.sessionManager = provideIdentityManagerProvider.get()
      fragment.remoteConfig = provideKijkRemoteConfigHandlerProvider.get()
      fragment.taqManagerAlert = provideTAQManagerAlertProvider.get()
      fragment.videoAnalytics = provideConvivaVideoAnalyticsProvider.get()
      fragment.adAnalytics = provideConvivaAdAnalyticsProvider.get()
      fragment.pushPermissionDialogFragment = provideDialogProvider.get()
      fragment.editorialAdapter = EditorialAdapter()
    }

    override fun injectSettingsFragment(fragment: SettingsFragment) {
      provideIdentityManagerProvider.get()
    }

    /**
     * Receives only the seven shared base fields, like the OAuth fragment.
     */
    override fun injectEditProfileFragment(fragment: EditProfileFragment) {
      fragment.castHandler = provideCastManagerProvider.get()
      fragment.sessionManager = provideIdentityManagerProvider.get()
      fragment.remoteConfig = provideKijkRemoteConfigHandlerProvider.get()
      fragment.taqManagerAlert = provideTAQManagerAlertProvider.get()
      fragment.videoAnalytics = provideConvivaVideoAnalyticsProvider.get()
      fragment.adAnalytics = provideConvivaAdAnalyticsProvider.get()
      fragment.pushPermissionDialogFragment = provideDialogProvider.get()
    }

    /**
     * Builds a new BrandCarouselAdapter from Cloudinary, the same adapter type used in the brand
     * details component view.
     */
    override fun injectEditorialBrandView(view: EditorialBrandView) {
      val manager = provideCloudinaryManagerProvider.get()
      view.brandCarouselAdapter = BrandCarouselAdapter(manager)
      view.taqManager = provideTAQManagerProgramProvider.get()
    }

    /**
     * These seven activity fields are set in the same order at the start of injectHomeActivity,
     * which does not call this method. A field added to BaseActivity must be assigned there too.
     */
    override fun injectBaseActivity(activity: BaseActivity) {
      activity.skeletonUtils = provideSkeletonUtilsProvider.get()
      activity.taqManager = provideTAQManagerActivityProvider.get()
      activity.taqManagerAlert = provideTAQManagerAlertProvider.get()
      activity.sessionManager = provideIdentityManagerProvider.get()
      activity.localBroadcastManager = provideLocalBroadcastManagerProvider.get()
      activity.castHandler = provideCastManagerProvider.get()
      activity.remoteConfig = provideKijkRemoteConfigHandlerProvider.get()
    }

    /**
     * ProgramMyKijkAdapter takes Cloudinary then the handler; the view gets no TAQ manager.
     */
    override fun injectEditorialWatchlistView(view: EditorialWatchlistView) {
      val manager = provideCloudinaryManagerProvider.get()
      val handler = provideKijkRemoteConfigHandlerProvider.get()
      view.adapterMyKijkItems = ProgramMyKijkAdapter(manager, handler)
    }

    override fun injectEditorialPromotionView(view: EditorialPromotionView) {
      view.cloudinary = provideCloudinaryManagerProvider.get()
    }

    /**
     * On top of the base fields, it gets the account TAQ manager and the consent manager, the same
     * consent provider LaunchActivity uses.
     */
    override fun injectAccountFragment(fragment: AccountFragment) {
      fragment.castHandler = provideCastManagerProvider.get()
      fragment.sessionManager = provideIdentityManagerProvider.get()
      fragment.remoteConfig = provideKijkRemoteConfigHandlerProvider.get()
      fragment.taqManagerAlert = provideTAQManagerAlertProvider.get()
      fragment.videoAnalytics = provideConvivaVideoAnalyticsProvider.get()
      fragment.adAnalytics = provideConvivaAdAnalyticsProvider.get()
      fragment.pushPermissionDialogFragment = provideDialogProvider.get()
      fragment.taqManager = provideTAQManagerAccountProvider.get()
      provideAppPreferencesProvider.get()
      fragment.consentManager = provideConsentManagerProvider.get()
    }

    /**
     * ProgramsByDateAdapter is built with no arguments and then configured through properties:
     * Cloudinary, handler, not loading, no error and EmptyItems.INSTANCE as items.
     * injectEditorialMissedOutView repeats these five assignments, so the two methods must be
     * changed together.
     */
    override fun injectMissedOutFragment(fragment: MissedOutFragment) {
      fragment.castHandler = provideCastManagerProvider.get()
      fragment.sessionManager = provideIdentityManagerProvider.get()
      fragment.remoteConfig = provideKijkRemoteConfigHandlerProvider.get()
      fragment.taqManagerAlert = provideTAQManagerAlertProvider.get()
      fragment.videoAnalytics = provideConvivaVideoAnalyticsProvider.get()
      fragment.adAnalytics = provideConvivaAdAnalyticsProvider.get()
      fragment.pushPermissionDialogFragment = provideDialogProvider.get()
      provideCloudinaryManagerProvider.get()
      fragment.taqManager = provideTAQManagerMissedOutProvider.get()
      val manager1 = provideCloudinaryManagerProvider.get()
      val handler = provideKijkRemoteConfigHandlerProvider.get()
      val adapter = ProgramsByDateAdapter()
      adapter.cloudinaryManager = manager1
      adapter.remoteConfigHandler = handler
      adapter.isLoading = false
      adapter.hasError = false
      adapter.items = EmptyItems.INSTANCE
      fragment.adapterMissedOut = adapter
    }

    /**
     * otherFilmsAdapter is a FilmsAdapter built like the one in injectFilmsFragment. The fragment
     * also gets the film-details TAQ manager, skeleton utils and app preferences.
     */
    override fun injectFilmDetailsFragment(fragment: FilmDetailsFragment) {
      fragment.castHandler = provideCastManagerProvider.get()
      fragment.sessionManager = provideIdentityManagerProvider.get()
      fragment.remoteConfig = provideKijkRemoteConfigHandlerProvider.get()
      fragment.taqManagerAlert = provideTAQManagerAlertProvider.get()
      fragment.videoAnalytics = provideConvivaVideoAnalyticsProvider.get()
      fragment.adAnalytics = provideConvivaAdAnalyticsProvider.get()
      fragment.pushPermissionDialogFragment = provideDialogProvider.get()
      fragment.taqManager = provideTAQManagerFilmDetailsProvider.get()
      provideCloudinaryManagerProvider.get()
      fragment.skeletonUtils = provideSkeletonUtilsProvider.get()
      val manager1 = provideCloudinaryManagerProvider.get()
      val handler = provideKijkRemoteConfigHandlerProvider.get()
      fragment.otherFilmsAdapter = FilmsAdapter(manager1, handler)
      fragment.appPreferences = provideAppPreferencesProvider.get()
    }

    /**
     * The only inject method that reads provideAccountManagerProvider, the provider sitting inside
     * the token-holder cycle.
     */
    override fun injectAccountViewModel(model: AccountViewModel) {
      model.accountManager = provideAccountManagerProvider.get()
    }

    /**
     * TrendingProgramsAdapter takes only Cloudinary, and taqManager comes from the program TAQ
     * provider.
     */
    override fun injectEditorialTrendingView(view: EditorialTrendingView) {
      val manager = provideCloudinaryManagerProvider.get()
      view.trendFormatsAdapter = TrendingProgramsAdapter(manager)
      view.taqManager = provideTAQManagerProgramProvider.get()
    }

    /**
     * Gets the shared base fields, editorial common and a new EditorialAdapter. It sets no TAQ
     * manager of its own.
     */
    override fun injectHomeFragment(fragment: HomeFragment) {
      fragment.castHandler = provideCastManagerProvider.get()
      fragment.sessionManager = provideIdentityManagerProvider.get()
      fragment.remoteConfig = provideKijkRemoteConfigHandlerProvider.get()
      fragment.taqManagerAlert = provideTAQManagerAlertProvider.get()
      fragment.videoAnalytics = provideConvivaVideoAnalyticsProvider.get()
      fragment.adAnalytics = provideConvivaAdAnalyticsProvider.get()
      fragment.pushPermissionDialogFragment = provideDialogProvider.get()
      provideSkeletonUtilsProvider.get()
      fragment.editorialCommon = provideEditorialCommonProvider.get()
      fragment.editorialAdapter = EditorialAdapter()
    }

    /**
     * Starts with the same seven assignments as injectBaseActivity, then adds app preferences, the
     * app TAQ manager, the Firebase data manager and video analytics.
     */
    override fun injectHomeActivity(activity: HomeActivity) {
      activity.skeletonUtils = provideSkeletonUtilsProvider.get()
      activity.taqManager = provideTAQManagerActivityProvider.get()
      activity.taqManagerAlert = provideTAQManagerAlertProvider.get()
      activity.sessionManager = provideIdentityManagerProvider.get()
      activity.localBroadcastManager = provideLocalBroadcastManagerProvider.get()
      activity.castHandler = provideCastManagerProvider.get()
      activity.remoteConfig = provideKijkRemoteConfigHandlerProvider.get()
      provideRatingsUtilsProvider.get()
      activity.appPreferences = provideAppPreferencesProvider.get()
      activity.taqManagerApp = provideTAQManagerAppProvider.get()
      provideOneTrustSDKProvider.get()
      activity.firebaseDataManager = provideFirebaseDataManagerProvider.get()
      activity.videoAnalytics = provideConvivaVideoAnalyticsProvider.get()
    }

    override fun injectFilmsViewModel(model: FilmsViewModel) {
      model.filmsManager = provideFilmsManagerProvider.get()
      model.profileManager = provideProfileManagerProvider.get()
      model.sessionManager = provideIdentityManagerProvider.get()
      model.resources = provideResourcesProvider.get()
    }

    override fun injectSegmentedView(view: SegmentedView) {
      view.skeletonUtils = provideSkeletonUtilsProvider.get()
    }

    /**
     * Uses ProgramsContinueWatchingAdapter, a different type from the
     * AccountContinueWatchingAdapter given to ContinueWatchingFragment. Both take Cloudinary then
     * the handler.
     */
    override fun injectEditorialContinueWatchingView(view: EditorialContinueWatchingView) {
      val handler = provideKijkRemoteConfigHandlerProvider.get()
      val manager = provideCloudinaryManagerProvider.get()
      view.adapterContinueWatching = ProgramsContinueWatchingAdapter(manager, handler)
    }

    /**
     * ProgramsAzTabAdapter takes only Cloudinary, and taqManager comes from the programs TAQ
     * provider.
     */
    override fun injectProgramsAZTabFragment(fragment: ProgramsAZTabFragment) {
      fragment.castHandler = provideCastManagerProvider.get()
      fragment.sessionManager = provideIdentityManagerProvider.get()
      fragment.remoteConfig = provideKijkRemoteConfigHandlerProvider.get()
      fragment.taqManagerAlert = provideTAQManagerAlertProvider.get()
      fragment.videoAnalytics = provideConvivaVideoAnalyticsProvider.get()
      fragment.adAnalytics = provideConvivaAdAnalyticsProvider.get()
      fragment.pushPermissionDialogFragment = provideDialogProvider.get()
      fragment.taqManager = provideTAQManagerProgramsProvider.get()
      val manager = provideCloudinaryManagerProvider.get()
      fragment.programsAzTabAdapter = ProgramsAzTabAdapter(manager)
    }

    /**
     * The clips TAQ manager goes into a field named taqManagerClips, not taqManager.
     */
    override fun injectClipsFragment(fragment: ClipsFragment) {
      fragment.castHandler = provideCastManagerProvider.get()
      fragment.sessionManager = provideIdentityManagerProvider.get()
      fragment.remoteConfig = provideKijkRemoteConfigHandlerProvider.get()
      fragment.taqManagerAlert = provideTAQManagerAlertProvider.get()
      fragment.videoAnalytics = provideConvivaVideoAnalyticsProvider.get()
      fragment.adAnalytics = provideConvivaAdAnalyticsProvider.get()
      fragment.pushPermissionDialogFragment = provideDialogProvider.get()
      fragment.taqManagerClips = provideTAQManagerClipsProvider.get()
    }

    /**
     * The connectivity manager is stored in the field as spelled, connectivityManger, and comes
     * from providesMyConnectivityManagerProvider. The activity also gets the analytic group, the
     * only use of that provider.
     */
    override fun injectLaunchActivity(activity: LaunchActivity) {
      activity.appPreferences = provideAppPreferencesProvider.get()
      activity.remoteConfig = provideKijkRemoteConfigHandlerProvider.get()
      activity.connectivityManger = providesMyConnectivityManagerProvider.get()
      activity.consentManager = provideConsentManagerProvider.get()
      provideIdentityManagerProvider.get()
      activity.taqManagerAlert = provideTAQManagerAlertProvider.get()
      activity.analyticGroup = provideAnalyticGroupProvider.get()
    }

    /**
     * FilmTabAdapter takes Cloudinary then the handler, and the fragment gets the search TAQ
     * manager.
     */
    override fun injectFilmTabFragment(fragment: FilmTabFragment) {
      fragment.castHandler = provideCastManagerProvider.get()
      fragment.sessionManager = provideIdentityManagerProvider.get()
      fragment.remoteConfig = provideKijkRemoteConfigHandlerProvider.get()
      fragment.taqManagerAlert = provideTAQManagerAlertProvider.get()
      fragment.videoAnalytics = provideConvivaVideoAnalyticsProvider.get()
      fragment.adAnalytics = provideConvivaAdAnalyticsProvider.get()
      fragment.pushPermissionDialogFragment = provideDialogProvider.get()
      val manager = provideCloudinaryManagerProvider.get()
      val handler = provideKijkRemoteConfigHandlerProvider.get()
      fragment.filmAdapter = FilmTabAdapter(manager, handler)
      fragment.taqManager = provideTAQManagerSearchProvider.get()
    }

    /**
     * ClipTabAdapter takes Cloudinary then the handler, even though the handler is fetched first
     * here.
     */
    override fun injectClipTabFragment(fragment: ClipTabFragment) {
      fragment.castHandler = provideCastManagerProvider.get()
      fragment.sessionManager = provideIdentityManagerProvider.get()
      fragment.remoteConfig = provideKijkRemoteConfigHandlerProvider.get()
      fragment.taqManagerAlert = provideTAQManagerAlertProvider.get()
      fragment.videoAnalytics = provideConvivaVideoAnalyticsProvider.get()
      fragment.adAnalytics = provideConvivaAdAnalyticsProvider.get()
      fragment.pushPermissionDialogFragment = provideDialogProvider.get()
      val handler = provideKijkRemoteConfigHandlerProvider.get()
      val manager = provideCloudinaryManagerProvider.get()
      fragment.clipAdapter = ClipTabAdapter(manager, handler)
      fragment.taqManager = provideTAQManagerSearchProvider.get()
    }

    /**
     * Gets the films TAQ manager, skeleton utils and a new FilmsAdapter built from Cloudinary and
     * the handler.
     */
    override fun injectFilmsFragment(fragment: FilmsFragment) {
      fragment.castHandler = provideCastManagerProvider.get()
      fragment.sessionManager = provideIdentityManagerProvider.get()
      fragment.remoteConfig = provideKijkRemoteConfigHandlerProvider.get()
      fragment.taqManagerAlert = provideTAQManagerAlertProvider.get()
      fragment.videoAnalytics = provideConvivaVideoAnalyticsProvider.get()
      fragment.adAnalytics = provideConvivaAdAnalyticsProvider.get()
      fragment.pushPermissionDialogFragment = provideDialogProvider.get()
      fragment.taqManager = provideTAQManagerFilmsProvider.get()
      provideCloudinaryManagerProvider.get()
      val manager1 = provideCloudinaryManagerProvider.get()
      val handler = provideKijkRemoteConfigHandlerProvider.get()
      fragment.filmsAdapter = FilmsAdapter(manager1, handler)
      fragment.skeletonUtils = provideSkeletonUtilsProvider.get()
    }

    /**
     * Creates the same two adapter types as injectEditorialRow, with the same argument orders: the
     * clips adapter takes the handler, Cloudinary and image utils, and the episodes adapter takes
     * Cloudinary and the handler.
     */
    override fun injectOverviewFilteredSegment(segment: OverviewFilteredSegment) {
      val handler = provideKijkRemoteConfigHandlerProvider.get()
      val manager = provideCloudinaryManagerProvider.get()
      val utils = provideImageUtilsProvider.get()
      segment.clipsAdapter = FormatOverviewClipsAdapter(handler, manager, utils)
      val manager1 = provideCloudinaryManagerProvider.get()
      val handler1 = provideKijkRemoteConfigHandlerProvider.get()
      segment.episodesAdapter = FormatOverviewEpisodesAdapter(manager1, handler1)
      segment.skeletonUtils = provideSkeletonUtilsProvider.get()
      segment.editorialCommon = provideEditorialCommonProvider.get()
    }

    /**
     * Configures a new ProgramsByDateAdapter exactly as injectMissedOutFragment does, so each view
     * starts with an empty, non-loading, error-free list.
     */
    override fun injectEditorialMissedOutView(view: EditorialMissedOutView) {
      val manager = provideCloudinaryManagerProvider.get()
      val handler = provideKijkRemoteConfigHandlerProvider.get()
      val adapter = ProgramsByDateAdapter()
      adapter.cloudinaryManager = manager
      adapter.remoteConfigHandler = handler
      adapter.isLoading = false
      adapter.hasError = false
      adapter.items = EmptyItems.INSTANCE
      view.adapterMissedOut = adapter
    }
  }
}
