/*
 * Hosts the app's main screen: a bottom navigation bar that switches among seven navigation
 * graphs, a video player area above the content, the toolbar, snackbars and the cast button. Each
 * graph lives in its own NavHostFragment in one container and is attached only while its tab is
 * selected. onCreate builds these tabs, offers the launch intent's deep link to every graph, and
 * routes the player's callbacks into the fullscreen and orientation logic. Phones resize the
 * player container through applyFullscreenLayout, while tablets swap ConstraintSets through
 * applyFullscreenMode and applyOrientationLayout; both paths share isFullscreen with a phone-only
 * orientation listener. Cast, network and analytics listeners are added in onResume and removed in
 * onPause, and many small public methods forward to others under the names the hosted screens
 * call.
 */
package nl.raltalin.kijk.ui.activity

import J2.P_2
import analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import app.tracker.TrackableActivity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.SparseArray
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.transition.TransitionManager
import auth.LoginListener
import bottomnav.NavItemReselectedListener
import com.conviva.sdk.ConvivaVideoAnalytics
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.IntroductoryOverlay
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.jwplayer.pub.view.JWPlayerView
import app.controls.o_2
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import app.navigation.BackStackNavListener
import app.navigation.BottomNavSelectionListener
import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.chromecast.CastListener
import nl.raltalin.kijk.common.AppPreferences
import nl.raltalin.kijk.common.enums.SnackbarMessage
import nl.raltalin.kijk.common.enums.SnackbarType
import nl.raltalin.kijk.common.setVisibleOrGone
import nl.raltalin.kijk.common.setVisibleOrInvisible
import nl.raltalin.kijk.databinding.ActivityHomeBinding
import nl.raltalin.kijk.listeners.OnRefreshListener
import nl.raltalin.kijk.manager.FirebaseDataManager
import nl.raltalin.kijk.manager.KijkRemoteConfigManager
import nl.raltalin.kijk.manager.TAQManagerApp
import nl.raltalin.kijk.model.Rating
import nl.raltalin.kijk.player.PlayerViewModel
import nl.raltalin.kijk.player.VideoData
import nl.raltalin.kijk.ui.formatdetails.FormatDetailsFragment
import nl.raltalin.kijk.ui.viewmodel.ConnectivityViewModel
import nl.raltalin.kijk.ui.activity.HomeInsetsCastListener as HomeCastStateListener
import nl.raltalin.kijk.util.OrientationConstraintSetHelper

class HomeActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, LoginListener, TrackableActivity {

    /**
     * Cast button from the options menu; it stays null while the remote-config cast toggle is off,
     * so setCastMenuItemVisible then does nothing.
     */
    var castMenuItem: MenuItem? = null
    var introductoryOverlay: IntroductoryOverlay? = null
    /**
     * Added to the CastContext in onResume and removed in onPause; the same instance must be used
     * for both so that the removal matches.
     */
    private lateinit var castStateListener: HomeCastStateListener
    lateinit var swipeView: SwipeRefreshLayout
    var navController: NavController? = null
    /**
     * Deep link read from the launch intent in onStart, which clears it again once a navController
     * exists; also exposed as pendingUrl.
     */
    var deepLink: String? = null
    /**
     * Written by both fullscreen paths and read by the phone orientation listener and by
     * applyOrientationLayout, which skips the landscape layout while it is true.
     */
    var isFullscreen = false
    var isPaused = false
    lateinit var binding: ActivityHomeBinding
    /**
     * Created only on phones; it stays null on tablets, so each ?. call on it does nothing there.
     */
    private var orientationEventListener: OrientationEventListener? = null
    private lateinit var orientationConstraintSetHelper: OrientationConstraintSetHelper

    @Inject
    lateinit var appPreferences: AppPreferences

    @Inject
    lateinit var taqManagerApp: TAQManagerApp

    @Inject
    lateinit var firebaseDataManager: FirebaseDataManager

    @Inject
    lateinit var videoAnalytics: ConvivaVideoAnalytics

    private lateinit var _connectivityViewModel: ConnectivityViewModel

    /**
     * Set in onCreate; getPlayerController reads it, so the controller can't be reached before
     * this assignment, because reading an unset lateinit throws.
     */
    lateinit var playerView: JWPlayerView
    lateinit var playerViewModel: PlayerViewModel
    /**
     * Shown by showCastOverlay while a cast session is connected and hidden again on a session
     * error.
     */
    private lateinit var playerCastOverlay: View
    private var fragmentContainer: FrameLayout? = null
    private lateinit var bottomNavigationView: BottomNavigationView

    /**
     * Added to castHandler in onResume and removed in onPause, so cast events reach the activity
     * only between those two calls.
     */
    val castListener: CastListener = object : CastListener {

        override fun onPlaybackPosition(playbackPosition: Long) {
            w0.k_2.j()
        }

        // A started session swaps the local player for the cast overlay and records a
        // casting-start event.
        override fun onSessionStarted() {
            showCastOverlay()

            taqManager.tracker.trackEvent(
                AnalyticsEvent("player_casting_start", "player", "chromecast".lowercase(), null)
            )
        }

        override fun onSessionEnded() {
            w0.k_2.j()
        }

        // An error hides the overlay and records a casting-stop event.
        override fun onSessionError() {
            playerCastOverlay.visibility = View.GONE

            taqManager.tracker.trackEvent(
                AnalyticsEvent("player_casting_stop", "player", "chromecast".lowercase(), null)
            )
        }
    }

    /** Texts of the cast button's introductory overlay. */
    val castIntroOverlayText: String
        get() = getString(R.string.touch_to_cast_media_to_your_tv_and_speakers)

    val castIntroOverlayButton: String
        get() = getString(R.string.cast_intro_overlay_button)

    companion object {
        const val DEFAULT_FLAG = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Transparent system bars and edge-to-edge drawing are set up before super.onCreate and
        // before any content view is attached.
        enableEdgeToEdge(
            SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT),
            SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT)
        )
        super.onCreate(savedInstanceState)

        // Phones start locked to portrait, while tablets follow the sensor.
        if (!resources.getBoolean(R.bool.isTablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }

        binding = ActivityHomeBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)

        // appBar is read later by setAppBarTranslation, so it has to be assigned here before any
        // scroll translation arrives.
        appBar = binding.appBar
        val toolbar: Toolbar = binding.toolbar
        titleView = binding.appBar.findViewById(R.id.tvTitle)

        setSupportActionBar(toolbar)
        // The app bar starts hidden; setUiVisible(true) shows it again.
        setAppBarVisible(false)

        binding.tvErrorAction.setOnClickListener(HomeNavClickListener(this@HomeActivity, 4))

        fragmentContainer = findViewById(R.id.fragmentContainer)
        bottomNavigationView = findViewById(R.id.bottomNavigationView)
        playerCastOverlay = findViewById(R.id.castingOverlay)

        // This activity is the refresh listener; onRefresh forwards the pull to the current
        // screen.
        swipeView = findViewById(R.id.swipeView)
        swipeView.setOnRefreshListener(this)

        playerView = findViewById(R.id.playerView)

        // Injection has to happen before taqManagerApp and appPreferences are read further down in
        // onCreate.
        KijkApp.appComponent.injectHomeActivity(this)

        ViewCompat.setOnApplyWindowInsetsListener(binding.root, HomeCastStateListener(this))

        playerViewModel = ViewModelProvider(this).get(PlayerViewModel::class.java)
        KijkApp.appComponent.injectPlayerViewModel(playerViewModel)
        (taqManagerApp.tracker as AnalyticsTracker).activityRef = WeakReference(this)
        castStateListener = HomeCastStateListener(this)

        // The connectivity view model is injected by hand after the provider returns it; its
        // network callback is registered only in onResume.
        _connectivityViewModel = ViewModelProvider(this).get(ConnectivityViewModel::class.java)
        KijkApp.appComponent.injectHomeActivity(this)
        KijkApp.appComponent.injectConnectivityViewModel(_connectivityViewModel)

        // Order matters. Index 0 is the first tab, whose graph id becomes firstFragmentId, and
        // each index builds its fragment tag, so index 2 gives "bottomNavigation#2".
        val navGraphIds = listOf(
            R.navigation.nav_home,
            R.navigation.nav_series,
            R.navigation.nav_documentaries,
            R.navigation.nav_previous_programs,
            R.navigation.nav_news,
            R.navigation.nav_sports,
            R.navigation.nav_faq
        )

        bottomNavigationView.run {
            val fragmentManager = supportFragmentManager
            val launchIntent = intent
            val taqManagerActivity = taqManager
            val activityRef = WeakReference(this@HomeActivity)
            // These Ref holders are mutable boxes. The listeners built below receive the same
            // instances, so a value written through one holder is seen by every holder of that
            // box.
            val firstFragmentId = Ref.IntRef()
            // Despite its name, this map goes from each graph id to its fragment tag.
            val tagToRootIdMap = SparseArray<String>()
            val controller = MutableLiveData<NavController?>()

            navGraphIds.forEachIndexed { index: Int, navGraphId: Int ->
                val fragmentTag = "bottomNavigation#$index"
                // A fragment already registered under the tag is reused, as after recreation;
                // otherwise a new one is created and added with commitNow, so its navController
                // and graph are ready on the next line.
                val navHostFragment = fragmentManager.findFragmentByTag(fragmentTag) as NavHostFragment?
                    ?: NavHostFragment.create(navGraphId).also { myFragment ->
                        fragmentManager.beginTransaction().add(
                            R.id.fragmentContainer, myFragment, fragmentTag
                        ).commitNow()
                    }
                val graphId = navHostFragment.navController.graph.id
                if (index == 0) {
                    firstFragmentId.element = graphId
                }
                tagToRootIdMap.put(graphId, fragmentTag)
                // Only the host whose graph id equals the selected menu item is attached and
                // published to controller, and every other host is detached, so the container
                // shows a single tab. The attached host becomes the primary navigation fragment
                // only when it is the first tab.
                if (this@run.selectedItemId == graphId) {
                    controller.value = navHostFragment.navController
                    val isOnFirstFragment = index == 0
                    fragmentManager.beginTransaction()
                        .attach(navHostFragment)
                        .apply {
                            if (isOnFirstFragment) {
                                setPrimaryNavigationFragment(navHostFragment)
                            }
                        }
                        .commitNow()
                } else {
                    fragmentManager.beginTransaction()
                        .detach(navHostFragment)
                        .commitNow()
                }
            }

            // selectedFragmentTag holds the shown tab's tag; isOnFirstFragmentAfterLoop starts
            // true only when that tag equals the first tab's tag.
            val selectedFragmentTag = Ref.ObjectRef<String?>()
            selectedFragmentTag.element = tagToRootIdMap[this.selectedItemId]
            val firstFragmentTag = tagToRootIdMap[firstFragmentId.element]
            val isOnFirstFragmentAfterLoop = Ref.BooleanRef()
            isOnFirstFragmentAfterLoop.element = selectedFragmentTag.element == firstFragmentTag

            // Both listeners are set before the deep-link pass below, so a tab switch made there
            // goes through the same selection listener as a user tap.
            this.setOnNavigationItemSelectedListener(
                BottomNavSelectionListener(
                    fragmentManager, tagToRootIdMap, selectedFragmentTag, activityRef, firstFragmentTag, taqManagerActivity, isOnFirstFragmentAfterLoop, controller
                )
            )

            this.setOnNavigationItemReselectedListener(
                NavItemReselectedListener(tagToRootIdMap, 6, fragmentManager, activityRef)
            )

            // Second pass: each graph is offered the launch intent. A graph that handles it gets
            // its tab selected if it is not already selected, and when several graphs accept the
            // link, the last one in the list ends up selected.
            navGraphIds.forEachIndexed { index: Int, navGraphId: Int ->
                val fragmentTag = "bottomNavigation#$index"
                val navHostFragment = fragmentManager.findFragmentByTag(fragmentTag) as NavHostFragment?
                    ?: NavHostFragment.create(navGraphId).also { myFragment ->
                        fragmentManager.beginTransaction().add(
                            R.id.fragmentContainer, myFragment, fragmentTag
                        ).commitNow()
                    }

                if (navHostFragment.navController.handleDeepLink(launchIntent) && this.selectedItemId != navHostFragment.navController.graph.id) {
                    this.selectedItemId = navHostFragment.navController.graph.id
                }
            }

            fragmentManager.addOnBackStackChangedListener(
                BackStackNavListener(
                    activityRef, isOnFirstFragmentAfterLoop, fragmentManager, firstFragmentTag, this, firstFragmentId, controller
                )
            )

            // Each time the shown tab's controller changes, tablets get the landscape layout when
            // a controller exists and the portrait layout when it is null; on phones
            // applyOrientationLayout returns at once.
            controller.observe(this@HomeActivity) { navCont ->
                val isVisible = navCont != null
                applyOrientationLayout(isVisible)
            }
            // The shown tab's controller becomes the activity's (toolbar, top-level screens).
            controller.observe(this@HomeActivity) { navCont -> if (navCont != null) HomeStateCallback(this@HomeActivity, 1)(navCont) }
        }

        getPlayerController().e(false, false)

        // The player's listener sends its i() and o() callbacks into the fullscreen handling of
        // this activity.
        getPlayerController().e_2.d = object : L2.b_2 {
            override fun g() {
                w0.k_2.j()
            }

            override fun h(z: Boolean) {
                w0.k_2.j()
            }

            // Leaving fullscreen: tablets drop the orientation lock and restore their layout,
            // while phones go back to portrait and shrink the player.
            override fun i() {
                requestedOrientation =
                    if (isTablet()) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                if (isTablet()) {
                    applyFullscreenMode(false)
                } else {
                    applyFullscreenLayout(false)
                }
            }

            // Entering fullscreen picks the landscape side that matches the display's current
            // rotation, so a device turned to 270 degrees gets reverse landscape instead of a
            // flipped picture.
            override fun o() {
                requestedOrientation =
                    if (windowManager.defaultDisplay.rotation == Surface.ROTATION_270) ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                if (isTablet()) {
                    applyFullscreenMode(true)
                } else {
                    applyFullscreenLayout(true)
                }
            }
        }
        w0.k_2.j()

        orientationConstraintSetHelper = OrientationConstraintSetHelper()

        // Phone-only listener that applyFullscreenLayout enables and that switches itself off. It
        // acts only while the system auto-rotate setting reads 1.
        if (!isTablet()) {
            orientationEventListener = object : OrientationEventListener(this@HomeActivity) {
                override fun onOrientationChanged(orientation: Int) {
                    if (Settings.System.getInt(
                            contentResolver,
                            Settings.System.ACCELEROMETER_ROTATION,
                            0
                        ) == 1
                    ) {
                        // In fullscreen the landscape request has to stand, so the listener
                        // switches itself off without changing anything.
                        if (isFullscreen) {
                            orientationEventListener?.disable();return
                        }

                        // Readings near upright pass, such as 3 or 358 degrees, while 10 or 300 do
                        // not. The orientation then becomes unspecified when the player is showing
                        // and portrait otherwise, and the listener stops until
                        // applyFullscreenLayout enables it again.
                        if (-5 < orientation && orientation < 5 || 356 <= orientation && orientation < 365) {
                            requestedOrientation = if (playerView.visibility == View.VISIBLE) {
                                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                            } else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            orientationEventListener?.disable()
                        }
                    }
                }
            }
        }

        // The flag defaults to true, so the first launch records a first-screenview event and sets
        // the flag to false; every later launch records app_start.
        if (appPreferences.preferences.getBoolean("first_launch", true)) {
            appPreferences.preferences.edit {
                putBoolean("first_launch", false)
            }

            taqManagerApp.tracker.trackEvent(
                AnalyticsEvent("app_first_screenview", "app", "home", null)
            )
        } else {
            taqManagerApp.tracker.trackEvent(
                AnalyticsEvent("app_start", "app", "home", null)
            )
        }

        val extraLargeRewindButton: ImageView =
            playerView.controlsContainer.controlbarView.findViewById(R.id.exo_rew)

        // Down and up presses call the controller's c() and return false, so the button still runs
        // its own touch handling; any other action is consumed here.
        extraLargeRewindButton.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_DOWN) {
                    getPlayerController().c()
                    return false
                }
                return true
            }
        })
        getPlayerController().b(P_2.AD_PLAY) { showCastOverlay() }
        getPlayerController().b(P_2.AD_PLAY, HomeOverlayCallback(this))
        // When the view model reports casting played, hideSettingsMenu runs; player error states
        // go to HomeStateCallback.
        playerViewModel.castingPlayed.observe(this) { hideSettingsMenu() }
        playerViewModel.playerErrorState.observe(this) { HomeStateCallback(this, 0)(it) }

        binding.ytFullscreenButton.setOnClickListener(HomeNavClickListener(this@HomeActivity, 3))
        window.setBackgroundDrawableResource(R.drawable.ic_launcher_foreground)
        // Insets reaching the main view are consumed, so nothing more is passed down to its
        // children from there.
        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById(R.id.main)
        ) { _, _ -> WindowInsetsCompat.CONSUMED }
    }

    /**
     * Phone fullscreen toggle. It stores the flag, hides the system bars and bottom navigation in
     * fullscreen and shows them otherwise, and resizes the player between the full screen and a
     * 16:9 box.
     */
    fun applyFullscreenLayout(shouldEnableFullscreen: Boolean) {
        isFullscreen = shouldEnableFullscreen

        val shouldEnableOrientationEvents = !shouldEnableFullscreen
        setSystemBarsVisible(shouldEnableOrientationEvents)
        binding.bottomNavigationView.setVisibleOrGone(shouldEnableOrientationEvents)

        // In ConstraintLayout a size of 0 means match constraints, so outside fullscreen the ratio
        // "H,16:9" derives the height from the width: a 1080 px wide container gets about 608 px.
        // In fullscreen both sides are MATCH_PARENT and the ratio is dropped.
        val size = if (shouldEnableFullscreen) ViewGroup.LayoutParams.MATCH_PARENT else 0
        val aspectRatio = if (shouldEnableFullscreen) null else "H,16:9"

        (binding.playerContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
            width = size
            height = size
            dimensionRatio = aspectRatio
        }
        (binding.ytFullscreenResizableView.layoutParams as ConstraintLayout.LayoutParams).apply {
            width = size
            height = size
        }

        // The listener is enabled on every call when the sensor can report orientation. In
        // fullscreen it switches itself off at its first reading, and outside fullscreen it waits
        // for an upright reading.
        orientationEventListener?.let {
            if (it.canDetectOrientation()) {
                it.enable()
            }
        }
    }

    /**
     * Tablet fullscreen toggle. Entering resets both translations so a scrolled-away player comes
     * back, animates to the fullscreen ConstraintSet and hides the surrounding UI. Leaving applies
     * the layout for the configuration's current orientation.
     */
    fun applyFullscreenMode(shouldEnableFullscreen: Boolean) {
        isFullscreen = shouldEnableFullscreen

        if (shouldEnableFullscreen) {
            setContentTranslation(0)
            setAppBarTranslation(0)
            val resizableView = binding.ytFullscreenResizableView
            TransitionManager.beginDelayedTransition(resizableView)
            orientationConstraintSetHelper.fullscreenConstraintSet.applyTo(resizableView)

            setUiVisible(false)
        } else if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyOrientationLayout(true)
        } else {
            applyOrientationLayout(false)
        }
    }

    /**
     * Tablet-only. true applies the landscape layout and false the portrait one, and both paths
     * end by showing the surrounding UI. A landscape request made while fullscreen is ignored, so
     * the fullscreen set stays applied.
     */
    fun applyOrientationLayout(shouldEnableOrientationEvents: Boolean) {
        if (!isTablet()) return
        if (shouldEnableOrientationEvents && isFullscreen) return

        if (shouldEnableOrientationEvents) {
            val constraintSet = orientationConstraintSetHelper.landscapeConstraintSet
            // The set is given the container's current visibility because applyTo also applies the
            // visibility stored in the set, which would otherwise override the live value.
            constraintSet.setVisibility(R.id.playerContainer, binding.playerContainer.visibility)
            constraintSet.applyTo(binding.ytFullscreenResizableView)

            // In landscape the player takes 52% of the screen height, so a 1600 px tall screen
            // gives 832 px. The ratio is cleared so that this fixed height is used.
            val height = resources.displayMetrics.heightPixels
            val percentageBeforeClickingFullscreen = 0.52
            val totalHeightBeforeClickingFullscreen = height * percentageBeforeClickingFullscreen

            val playerContainer = binding.playerContainer
            (playerContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                dimensionRatio = null
                this.height = totalHeightBeforeClickingFullscreen.toInt()
            }
            playerContainer.requestLayout()
        } else {
            val constraintSet = orientationConstraintSetHelper.portraitConstraintSet
            constraintSet.setVisibility(R.id.playerContainer, binding.playerContainer.visibility)
            constraintSet.applyTo(binding.ytFullscreenResizableView)
        }
        setUiVisible(true)
    }

    /**
     * The value is negated so that a positive translation moves the app bar up: 120 gives
     * translationY -120, and 0 puts the bar back.
     */
    fun setAppBarTranslation(translation: Int) {
        appBar?.translationY = -translation.toFloat()
    }

    /** The films screen's name for the content's scroll translation. */
    fun applyScrollTranslation(translation: Int) = setContentTranslation(translation)

    /**
     * Moves the resizable view up in the same way setAppBarTranslation moves the app bar.
     */
    fun setContentTranslation(translation: Int) {
        binding.ytFullscreenResizableView.translationY = -translation.toFloat()
    }

    /**
     * When the controller's d_2.a.q.m flag is set, the entry stored under SETTINGS_MENU is looked
     * up. The as? cast yields null for a missing or differently typed entry, and then nothing is
     * hidden. Afterwards the controller's c() runs unless a cast session is connected.
     */
    fun hideSettingsMenu() {
        if (getPlayerController().d_2.a.q.m) {
            val settingsMenuAdapter = getPlayerController().D
            val settingsElement = settingsMenuAdapter.b[E2.g_2.SETTINGS_MENU] as? o_2
            if (settingsElement != null) {
                settingsElement.t.X(false)
                settingsElement.s.X(false)
                settingsElement.u.X(false)
                settingsElement.v.X(false)
                settingsElement.X(false)
            }
        }
        if (!castHandler.isConnected()) {
            getPlayerController().c()
        }
    }

    /** The player of playerView, as the listeners of this activity use it. */
    val playerController: p2.b_2
        @JvmName("playerControllerValue") get() = getPlayerController()

    /**
     * Asks playerView for the controller, passing this activity, on every call; nothing is cached
     * here.
     */
    fun getPlayerController(): p2.b_2 {
        return playerView.a(this)
    }

    /**
     * Any exception thrown while releasing is caught, so the player view and its container are
     * hidden either way.
     */
    fun releasePlayer() {
        try {
            binding.playerView.player?.let {
                (it as p2.b_2).g()
            }
        } catch (exception: Exception) {
            w0.k_2.o()
        }
        binding.playerView.isVisible = false
        binding.playerContainer.isVisible = false
    }

    /**
     * Hides only the player view; unlike releasePlayer, the container keeps its visibility.
     */
    fun stopPlayer() {
        binding.playerView.player?.let { (it as p2.b_2).c() }
        binding.playerView.isVisible = false
    }

    /** The detail pages' names: stopping the player, and locking a phone to portrait (or letting it follow the sensor). */
    fun stopPlayback() = stopPlayer()

    fun setOrientationLocked(locked: Boolean) {
        // true locks portrait and false lets the sensor decide, on phones and tablets alike.
        requestedOrientation = if (locked) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_SENSOR
    }

    /**
     * Builds but does not show a long snackbar anchored to the fragment container, with empty text
     * that callers fill in. Its bottom margin equals the bottom navigation's height so it sits
     * above the bar, and a tap anywhere on it dismisses it.
     */
    fun createSnackbar(type: SnackbarType): Snackbar {
        return Snackbar.make(findViewById<View>(R.id.fragmentContainer), "", Snackbar.LENGTH_LONG)
            .apply {
                this.view.run {
                    this.setBackgroundColor(
                        this@HomeActivity.resources.getColor(
                            when (type) {
                                SnackbarType.INFO -> R.color.snackbar_info
                                SnackbarType.ERROR -> R.color.snackbar_error
                            }, null
                        )
                    )

                    setOnClickListener {
                        this@apply.dismiss()
                    }

                    // Info snackbars get a bell icon left of the text, up to three lines and 10 px
                    // between icon and text; error snackbars keep the default text view.
                    when (type) {
                        SnackbarType.INFO -> this@run.findViewById<TextView>(R.id.snackbar_text)
                            .run {
                                this.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.ic_bell_checkmark,
                                    0,
                                    0,
                                    0
                                )
                                this.maxLines = 3
                                this.compoundDrawablePadding = 10
                            }

                        SnackbarType.ERROR -> {}
                    }
                }
                val params = this.view.layoutParams as FrameLayout.LayoutParams
                params.setMargins(0, 0, 0, bottomNavigationView.height)
                this.view.layoutParams = params
            }
    }

    /**
     * Does nothing without a connected cast session. With one, local playback stops, the overlay
     * appears and phones return to portrait.
     */
    fun showCastOverlay() {
        if (castHandler.isConnected()) {
            stopPlayer()
            playerCastOverlay.visibility = View.VISIBLE

            if (!isTablet()) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

    fun resetToolbar() {
        BaseActivity.configureToolbar(this, 0, 0, 8, 14)
    }

    /** The fragments' names for resetToolbar and the translation setters. */
    fun updateToolbar() = resetToolbar()
    fun resetNavigation() = resetToolbar()
    fun resetTransparentToolbar() = resetToolbar()
    fun resetAppBar() = resetToolbar()
    fun updateAppbarTranslation(translation: Int) = setAppBarTranslation(translation)
    fun updateContentTranslation(translation: Int) = setContentTranslation(translation)

    fun setRatings(rating: Rating) {
        binding.customRatingsView.setRatings(rating)
    }

    fun setLoadingVisibility(isLoading: Boolean) {
        binding.tvErrorAction.isVisible = isLoading
    }

    /**
     * The popup view is recorded before the snackbar is shown.
     */
    fun showErrorSnackbar() {
        taqManagerAlert.trackPopupView(this.getString(R.string.snackbar_error))
        createSnackbar(SnackbarType.ERROR).setText(getString(R.string.snackbar_error)).show()
    }

    // Shows the player again and switches to the cast overlay when a cast session is connected
    fun showPlayer() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        binding.playerContainer.visibility = View.VISIBLE
        binding.playerView.visibility = View.VISIBLE
        showCastOverlay()
    }

    /**
     * A null title shows nothing. Otherwise the title is formatted into the string chosen for the
     * message, and that text is recorded and then shown as an info snackbar.
     */
    fun showMessageSnackbar(programTitle: String?, message: SnackbarMessage) {
        if (programTitle == null) return
        val messageToShow = getString(
            when (message) {
                SnackbarMessage.ADD_KIJKLIST -> R.string.snackbar_kijklist_added
                SnackbarMessage.ADD_LIKE -> R.string.snackbar_like_added
                SnackbarMessage.ADD_DISLIKE -> R.string.snackbar_dislike_added
                SnackbarMessage.REMOVE_KIJKLIST -> R.string.snackbar_kijklist_removed
                SnackbarMessage.REMOVE_LIKE -> R.string.snackbar_like_removed
                SnackbarMessage.REMOVE_DISLIKE -> R.string.snackbar_dislike_removed
            }, programTitle
        )
        taqManagerAlert.trackPopupView(messageToShow)
        createSnackbar(SnackbarType.INFO).setText(messageToShow).show()
    }

    fun showSystemBars() {
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        controller.show(WindowInsetsCompat.Type.systemBars())
    }

    /** The calls the account, watchlist and web screens make on their host, by the names they use. */
    fun showModel(dialog: DialogFragment) {
        // The dialog's simple class name is its fragment tag, so dialogs of the same class share
        // one tag.
        dialog.show(supportFragmentManager, dialog.javaClass.simpleName)
    }

    fun showError() = showErrorSnackbar()

    fun setCastMenuItemVisible(visible: Boolean) {
        castMenuItem?.isVisible = visible
    }

    fun setBottomNavigationVisible(visible: Boolean) {
        bottomNavigationView.isVisible = visible
    }

    fun clearMessage(text: String) = setTitleText(text)

    /** The deep link still to be handled. */
    var pendingUrl: String?
        get() = deepLink
        set(value) {
            deepLink = value
        }

    fun resetState() = resetToolbar()

    /**
     * The overlay is shown even when mediaIds is null, but media load only when a list is given.
     */
    fun startCasting(mediaIds: List<VideoData>?) {
        showCastOverlay()
        if (mediaIds == null) return

        // The controller's d_2.h value is multiplied by 1000 and truncated, so 12.5 gives 12500.
        // The user id passed on is null when no user is stored.
        val startTime = (getPlayerController().d_2.h * 1000).toLong()
        val heartbeatUrl = remoteConfig.getHeartbeatUrl(appPreferences)
        castHandler.loadMedia(
            mediaIds,
            heartbeatUrl,
            startTime,
            sessionManager.securePreferences.loadUser()?.id
        )
    }

    /**
     * Hides the ratings view while keeping its space, and starts a timer only while none exists,
     * so repeated calls never start a second one.
     */
    fun startRatingsTimer() {
        binding.customRatingsView.setVisibleOrInvisible(false)
        binding.customRatingsView.run {
            if (timer == null) {
                timer = startTimerForNICAMIcons()
                timer?.start()
            }
        }
    }

    /**
     * From API 30 the insets controller hides or shows both status and navigation bars, and hidden
     * bars reappear briefly on a swipe. Older versions only toggle FLAG_FULLSCREEN on the window.
     */
    @Suppress("DEPRECATION")
    fun setSystemBarsVisible(shouldEnableSystemBars: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val controller = WindowCompat.getInsetsController(window, window.decorView)
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

            if (shouldEnableSystemBars) {
                controller.show(WindowInsetsCompat.Type.systemBars())
            } else {
                controller.hide(WindowInsetsCompat.Type.systemBars())
            }
        } else {
            if (shouldEnableSystemBars) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }
    }

    /**
     * Shows or hides the system bars, the bottom navigation, the swipe-refresh view and the app
     * bar together.
     */
    fun setUiVisible(shouldSetUIVisible: Boolean) {
        setSystemBarsVisible(shouldSetUIVisible)
        binding.bottomNavigationView.setVisibleOrGone(shouldSetUIVisible)
        swipeView.setVisibleOrGone(shouldSetUIVisible)
        setAppBarVisible(shouldSetUIVisible)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val action: Int = event.action
        val keyCode: Int = event.keyCode

        // Only the Back key's ACTION_DOWN is handled here; its release and every other key go
        // straight to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (action == KeyEvent.ACTION_DOWN) {
                val playerController = getPlayerController()
                // When the controller's d_2.e_2 flag is set, e(false, true) runs and the press
                // never reaches super, so no back navigation happens for it. Otherwise the
                // controller's c() runs, Conviva is told playback ended, and the press continues
                // as normal.
                if (playerController.d_2.e_2) {
                    playerController.e(false, true)
                    return false
                }
                playerController.c()
                videoAnalytics.reportPlaybackEnded()
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // With the remote-config cast toggle off, no menu is inflated and castMenuItem stays null;
        // returning true still lets the empty menu be displayed.
        if (!KijkRemoteConfigManager.isFeatureEnabled(remoteConfig.remoteConfigManager.getVariableValue("KIJK_CHROMECAST_BUTTON_TOGGLE"))) {
            return true
        }
        menuInflater.inflate(R.menu.activity_main, menu)
        // The Cast framework's helper binds the media route button to this menu item.
        castMenuItem = CastButtonFactory.setUpMediaRouteButton(
            applicationContext, menu, R.id.media_route_menu_item
        )

        // The like item gets an ImageView as its action view, with padding taken from resources
        // and clicks sent to HomeNavClickListener.
        val imgLike = ImageView(applicationContext)
        imgLike.setImageResource(R.drawable.heart)
        imgLike.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        menu.findItem(R.id.common_like).setActionView(imgLike)

        val sizePixels = resources.getDimension(R.dimen.margin_like_cast_icons).toInt()
        val margin_right = resources.getInteger(R.integer.margin_right_cast_icon_menu)
        (menu.findItem(R.id.common_like).actionView as ImageView).setPadding(
            0, 0, margin_right, sizePixels
        )
        (menu.findItem(R.id.common_like).actionView as ImageView)
            .setOnClickListener(HomeNavClickListener(this@HomeActivity, 0))

        (menu.findItem(R.id.media_route_menu_item)?.actionView)?.layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        //Custom cast icon border
        val sizePixels1 = resources.getDimension(R.dimen.margin_cast_icon_v).toInt()
        val margin_right1 = resources.getInteger(R.integer.margin_right_cast_icon)
        menu.findItem(R.id.media_route_menu_item).actionView?.setPadding(
            0, sizePixels1, margin_right1, 0
        )

        (menu.findItem(R.id.media_route_menu_item).actionView)
            ?.setOnClickListener(HomeNavClickListener(this@HomeActivity, 1))

        (menu.findItem(R.id.media_route_menu_item)?.actionView)
            ?.setOnClickListener(HomeNavClickListener(this@HomeActivity, 2))
        return true
    }

    /**
     * Each NavHostFragment is removed with commitNowAllowingStateLoss, since state may already be
     * saved by now. Any exception is caught so that super.onDestroy and the app_kill event still
     * run.
     */
    override fun onDestroy() {
        try {
            val fragments = supportFragmentManager.fragments
            for (fragment in fragments) {
                if (fragment is NavHostFragment) {
                    supportFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss()
                }
            }
            bottomNavigationView.setOnNavigationItemSelectedListener(null)
            bottomNavigationView.setOnNavigationItemReselectedListener(null)
            navController = null
        } catch (e: Exception) {
            w0.k_2.o()
        }
        super.onDestroy()

        taqManagerApp.tracker.trackEvent(
            AnalyticsEvent("app_kill", "app", "", null)
        )
    }

    /**
     * Always returns true, whichever branch ran.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                val fragments = supportFragmentManager.fragments
                for (fragment in fragments) {
                    if (fragment is FormatDetailsFragment) {
                        fragment.restoreFormatDetails = true
                        fragment.formatDetailsViewModel
                        fragment.tabKey
                    }
                }
                super.onOptionsItemSelected(item)
            }

            R.id.media_route_menu_item -> {
                Toast.makeText(
                    this, "Chromecast started", Toast.LENGTH_LONG
                ).show()
            }

            else -> super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * findNavController throws IllegalStateException when it finds no NavController for the
     * container; the exception is caught, so the login navigation is dropped instead of crashing
     * the activity.
     */
    override fun onLoginRequired() {
        overridePendingTransition(R.anim.slide_in_up, R.anim.none)

        try {
            findNavController(R.id.fragmentContainer).navigate(R.id.nav_login)
        } catch (exception: IllegalStateException) {
            w0.k_2.o()
        }
    }

    /**
     * Undoes each registration made in onResume. The two must stay paired, because registering the
     * same network callback twice, or unregistering one that is not registered, throws.
     */
    override fun onPause() {
        super.onPause()
        if (castHandler.getCastContext() != null) {
            (castHandler.getCastContext() as? CastContext)?.removeCastStateListener(castStateListener)
        }
        castHandler.removeListener(castListener)

        if (!isTablet()) {
            orientationEventListener?.disable()
        }

        _connectivityViewModel.run {
            connectivityManger.unregisterNetworkCallback(connectivityManagerCallback)
        }
    }

    /**
     * Forwards the pull to the first child of the fragment in the container when that child
     * implements OnRefreshListener. The spinner is cleared after 1000 ms whether or not any screen
     * handled the refresh.
     */
    override fun onRefresh() {
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        val currentFragment = navHostFragment?.childFragmentManager?.fragments?.firstOrNull()
        (currentFragment as? OnRefreshListener)?.onRefresh()

        Handler().postDelayed({ swipeView.isRefreshing = false }, 1000)
    }

    /**
     * app_open fires when the activity returns from the stopped state, with the lowercased page
     * title as its label.
     */
    override fun onRestart() {
        super.onRestart()
        taqManagerApp.tracker.trackEvent(
            AnalyticsEvent("app_open", "app", getPageTitle().lowercase(), null)
        )
    }

    override fun onResume() {
        super.onResume()
        _connectivityViewModel.run {
            connectivityManger.registerDefaultNetworkCallback(connectivityManagerCallback)
        }

        // The cast state listener is added only when a CastContext is available.
        if (castHandler.getCastContext() != null) {
            (castHandler.getCastContext() as? CastContext)?.addCastStateListener(castStateListener)
        }

        castHandler.addListener(castListener)

        // With the cast toggle off, any running cast session is ended; passing true also asks the
        // receiver to stop its content.
        if (!KijkRemoteConfigManager.isFeatureEnabled(remoteConfig.remoteConfigManager.getVariableValue("KIJK_CHROMECAST_BUTTON_TOGGLE")) && castHandler.getCastContext() != null) {
            (castHandler.getCastContext() as? CastContext)?.sessionManager?.endCurrentSession(true)
        }
    }

    override fun onStart() {
        super.onStart()

        // The extra is removed once read, so a later onStart with the same intent does not pick it
        // up again.
        intent.extras?.let { extras ->
            val intentString = extras.getString("KIJK_DEEPLINK_EXTRA")
            if (!intentString.isNullOrEmpty()) {
                deepLink = intentString
                val controller = navController
                intent.removeExtra("KIJK_DEEPLINK_EXTRA")
                if (controller != null) {
                    Uri.parse("app://home.example")
                    deepLink = null
                }
            }
        }
    }

    /**
     * Each stop records app_minimize, pairing with the app_open event sent from onRestart.
     */
    override fun onStop() {
        super.onStop()
        taqManagerApp.tracker.trackEvent(
            AnalyticsEvent("app_minimize", "app", "", null)
        )
    }

}
