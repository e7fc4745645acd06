/*
 * Declares the injection entry points as abstract void methods, each taking one object of a
 * distinct target type. None of these named methods has a body here, so the actual wiring comes
 * from whatever class implements this interface. A caller passes an object that already exists and
 * gets nothing back, so any result has to show up as state set on that object or elsewhere. Seven
 * view types also get a default inject overload that forwards to the matching named method. Those
 * views can then use one short call, and the compiler picks the target from the argument's static
 * type.
 */
package nl.raltalin.kijk.di;

import nl.raltalin.kijk.player.JWWidevineMediaDrmCallback;
import nl.raltalin.kijk.player.PlayerViewModel;
import nl.raltalin.kijk.player.WidevineMediaDrmCallback;
import nl.raltalin.kijk.settings.SettingsFragment;
import nl.raltalin.kijk.ui.account.AccountFragment;
import nl.raltalin.kijk.ui.account.AccountViewModel;
import nl.raltalin.kijk.ui.account.EditProfileFragment;
import nl.raltalin.kijk.ui.account.OAuthFragment;
import nl.raltalin.kijk.ui.activity.BaseActivity;
import nl.raltalin.kijk.ui.activity.HomeActivity;
import nl.raltalin.kijk.ui.activity.LaunchActivity;
import nl.raltalin.kijk.ui.branddetails.BrandDetailsFragment;
import nl.raltalin.kijk.ui.branddetails.BrandDetailsViewModel;
import nl.raltalin.kijk.ui.clip.ClipsFragment;
import nl.raltalin.kijk.ui.continuewatching.ContinueWatchingFragment;
import nl.raltalin.kijk.ui.continuewatching.ContinueWatchingViewModel;
import nl.raltalin.kijk.ui.editorial.EditorialComponentViewModel;
import nl.raltalin.kijk.ui.editorial.EditorialRow;
import nl.raltalin.kijk.ui.films.FilmsFragment;
import nl.raltalin.kijk.ui.films.FilmsViewModel;
import nl.raltalin.kijk.ui.films.filmdetails.FilmDetailsFragment;
import nl.raltalin.kijk.ui.films.filmdetails.FilmDetailsViewModel;
import nl.raltalin.kijk.ui.formatdetails.FormatDetailsFragment;
import nl.raltalin.kijk.ui.formatdetails.FormatDetailsViewModel;
import nl.raltalin.kijk.ui.fragment.BaseFragment;
import nl.raltalin.kijk.ui.home.HomeFragment;
import nl.raltalin.kijk.ui.home.HomeViewModel;
import nl.raltalin.kijk.ui.missedout.MissedOutFragment;
import nl.raltalin.kijk.ui.missedout.MissedOutViewModel;
import nl.raltalin.kijk.ui.notification.NotificationFragment;
import nl.raltalin.kijk.ui.programs.ProgramsAZTabFragment;
import nl.raltalin.kijk.ui.programs.ProgramsAllTabFragment;
import nl.raltalin.kijk.ui.programs.ProgramsFragment;
import nl.raltalin.kijk.ui.programs.ProgramsGenresFragment;
import nl.raltalin.kijk.ui.programs.ProgramsViewModel;
import nl.raltalin.kijk.ui.search.SearchFragment;
import nl.raltalin.kijk.ui.search.SearchViewModel;
import nl.raltalin.kijk.ui.search.tab_all.AllTabFragment;
import nl.raltalin.kijk.ui.search.tab_clip.ClipTabFragment;
import nl.raltalin.kijk.ui.search.tab_episode.EpisodeTabFragment;
import nl.raltalin.kijk.ui.search.tab_film.FilmTabFragment;
import nl.raltalin.kijk.ui.search.tab_program.ProgramTabFragment;
import nl.raltalin.kijk.ui.view.ExpandingView;
import nl.raltalin.kijk.ui.view.FilterView;
import nl.raltalin.kijk.ui.view.FilteredSegment;
import nl.raltalin.kijk.ui.view.OverviewFilteredSegment;
import nl.raltalin.kijk.ui.view.PromotionView;
import nl.raltalin.kijk.ui.view.RatingsView;
import nl.raltalin.kijk.ui.view.SegmentedView;
import nl.raltalin.kijk.ui.view.branddetails.BrandDetailsComponentView;
import nl.raltalin.kijk.ui.view.editorial.EditorialBrandView;
import nl.raltalin.kijk.ui.view.editorial.EditorialContinueWatchingView;
import nl.raltalin.kijk.ui.view.editorial.EditorialGratisMovieView;
import nl.raltalin.kijk.ui.view.editorial.EditorialMissedOutView;
import nl.raltalin.kijk.ui.view.editorial.EditorialPromotionShimmerView;
import nl.raltalin.kijk.ui.view.editorial.EditorialPromotionView;
import nl.raltalin.kijk.ui.view.editorial.EditorialShimmerView;
import nl.raltalin.kijk.ui.view.editorial.EditorialTrendingView;
import nl.raltalin.kijk.ui.view.editorial.EditorialWatchlistView;
import nl.raltalin.kijk.ui.view.editorial.HighlightedSectionView;
import nl.raltalin.kijk.ui.view.editorial.ProgramView;
import nl.raltalin.kijk.ui.view.editorial.component.EditorialComponentView;
import nl.raltalin.kijk.ui.viewmodel.ConnectivityViewModel;
import nl.raltalin.kijk.ui.viewmodel.UserViewModel;
import nl.raltalin.kijk.ui.watchlist.WatchlistFragment;

/**
 * Declares methods only, so a concrete implementing class must give a body for every abstract
 * inject method; adding a method here means each such class has to add one too.
 */
public interface AppComponent {

    void injectFilteredSegment(FilteredSegment view);

    void injectHomeViewModel(HomeViewModel vm);

    void injectProgramsFragment(ProgramsFragment fragment);

    void injectSearchViewModel(SearchViewModel viewModel);

    void injectEditorialShimmerView(EditorialShimmerView editorialShimmerView);

    void injectHomeFragment(HomeFragment homeFragment);

    void injectClipsFragment(ClipsFragment clipsFragment);

    void injectEditorialRow(EditorialRow editorialRow);

    void injectContinueWatchingFragment(ContinueWatchingFragment continueWatchingFragment);

    void injectAccountViewModel(AccountViewModel accountViewModel);

    void injectMissedOutViewModel(MissedOutViewModel missedOutViewModel);

    void injectProgramsViewModel(ProgramsViewModel programsViewModel);

    void injectNotificationFragment(NotificationFragment notificationFragment);

    /**
     * One of two callback entries; the other, injectWidevineMediaDrmCallback, takes
     * WidevineMediaDrmCallback, and passing one type to the other's method compiles only if the
     * two types are related by inheritance.
     */
    void injectJWWidevineMediaDrmCallback(JWWidevineMediaDrmCallback widevineMediaDrmCallback);

    void injectOAuthFragment(OAuthFragment oauthFragment);

    void injectSearchFragment(SearchFragment searchFragment);

    void injectHomeActivity(HomeActivity homeActivity);

    void injectProgramsGenresFragment(ProgramsGenresFragment programsGenresFragment);

    void injectEditorialTrendingView(EditorialTrendingView editorialTrendingView);

    /**
     * The parameter is typed BaseFragment, so whatever runtime class the caller passes, the
     * implementation sees only what BaseFragment exposes unless it casts.
     */
    void injectBaseFragment(BaseFragment baseFragment);

    /**
     * Takes the view; the similarly named injectEditorialComponentViewModel takes the view model,
     * and since the names differ, the method run is always the one the caller names.
     */
    void injectEditorialComponentView(EditorialComponentView editorialComponentView);

    void injectFormatDetailsViewModel(FormatDetailsViewModel formatDetailsViewModel);

    void injectEpisodeTabFragment(EpisodeTabFragment episodeTabFragment);

    void injectEditorialPromotionShimmerView(EditorialPromotionShimmerView editorialPromotionShimmerView);

    void injectBrandDetailsViewModel(BrandDetailsViewModel brandDetailsViewModel);

    void injectProgramTabFragment(ProgramTabFragment programTabFragment);

    void injectEditorialComponentViewModel(EditorialComponentViewModel editorialComponentViewModel);

    void injectWatchlistFragment(WatchlistFragment watchlistFragment);

    void injectEditorialWatchlistView(EditorialWatchlistView editorialWatchlistView);

    void injectSegmentedView(SegmentedView segmentedView);

    void injectMissedOutFragment(MissedOutFragment missedOutFragment);

    void injectWidevineMediaDrmCallback(WidevineMediaDrmCallback widevineMediaDrmCallback);

    void injectLaunchActivity(LaunchActivity launchActivity);

    void injectPlayerViewModel(PlayerViewModel playerViewModel);

    /**
     * Same rule as injectBaseFragment: the static type BaseActivity limits what the implementation
     * can reach without a cast.
     */
    void injectBaseActivity(BaseActivity baseActivity);

    void injectAllTabFragment(AllTabFragment allTabFragment);

    void injectProgramsAZTabFragment(ProgramsAZTabFragment programsAZTabFragment);

    /**
     * Has no short inject overload, so callers must name this method directly.
     */
    void injectExpandingView(ExpandingView view);

    void injectPromotionView(PromotionView view);

    void injectProgramsAllTabFragment(ProgramsAllTabFragment programsAllTabFragment);

    void injectEditorialBrandView(EditorialBrandView editorialBrandView);

    void injectProgramView(ProgramView programView);

    void injectClipTabFragment(ClipTabFragment clipTabFragment);

    void injectEditorialPromotionView(EditorialPromotionView editorialPromotionView);

    /**
     * Also reachable through the default inject(RatingsView) overload declared below, which
     * forwards here unchanged.
     */
    void injectRatingsView(RatingsView ratingsView);

    void injectFilmDetailsViewModel(FilmDetailsViewModel viewModel);

    void injectFilterView(FilterView view);

    void injectEditorialGratisMovieView(EditorialGratisMovieView editorialGratisMovieView);

    void injectUserViewModel(UserViewModel userViewModel);

    void injectFormatDetailsFragment(FormatDetailsFragment formatDetailsFragment);

    void injectFilmDetailsFragment(FilmDetailsFragment filmDetailsFragment);

    void injectHighlightedSectionView(HighlightedSectionView highlightedSectionView);

    void injectConnectivityViewModel(ConnectivityViewModel viewModel);

    void injectBrandDetailsFragment(BrandDetailsFragment brandDetailsFragment);

    void injectEditorialContinueWatchingView(EditorialContinueWatchingView editorialContinueWatchingView);

    void injectAccountFragment(AccountFragment accountFragment);

    void injectBrandDetailsComponentView(BrandDetailsComponentView brandDetailsComponentView);

    void injectEditorialMissedOutView(EditorialMissedOutView editorialMissedOutView);

    void injectContinueWatchingViewModel(ContinueWatchingViewModel viewModel);

    void injectSettingsFragment(SettingsFragment settingsFragment);

    void injectEditProfileFragment(EditProfileFragment editProfileFragment);

    void injectFilmsFragment(FilmsFragment filmsFragment);

    void injectFilmsViewModel(FilmsViewModel viewModel);

    void injectFilmTabFragment(FilmTabFragment filmTabFragment);

    /**
     * Named differently from injectFilteredSegment, so both stay callable without overload
     * ambiguity even if one of these types extends the other.
     */
    void injectOverviewFilteredSegment(OverviewFilteredSegment overviewFilteredSegment);

    /** The short name the views call the injection by, one overload per view type. */
    default void inject(RatingsView view) { injectRatingsView(view); }
    /**
     * Forwards unchanged to injectEditorialGratisMovieView. Adding another inject overload whose
     * parameter is a supertype or subtype of an existing one changes which overload a call
     * resolves to, because Java picks the most specific match by static type.
     */
    default void inject(EditorialGratisMovieView view) { injectEditorialGratisMovieView(view); }
    /**
     * Example: a local declared as EditorialTrendingView and passed to inject resolves at compile
     * time to this overload and then runs injectEditorialTrendingView; the same object held in a
     * variable typed Object fails to compile, as no overload accepts it.
     */
    default void inject(EditorialTrendingView view) { injectEditorialTrendingView(view); }
    /**
     * Only seven view types have this short form; others, such as FilterView or PromotionView,
     * must call their named method because no inject overload accepts them.
     */
    default void inject(EditorialWatchlistView view) { injectEditorialWatchlistView(view); }
    /**
     * Adds no checks of its own, so whatever injectEditorialMissedOutView does with a null
     * argument applies unchanged.
     */
    default void inject(EditorialMissedOutView view) { injectEditorialMissedOutView(view); }
    /**
     * Being a default method, it can be overridden by an implementing class; if that happens,
     * calls through inject and through injectEditorialContinueWatchingView may behave differently.
     */
    default void inject(EditorialContinueWatchingView view) { injectEditorialContinueWatchingView(view); }
    default void inject(EditorialBrandView view) { injectEditorialBrandView(view); }
}
