/*
 * Runs the home screen, where a bottom navigation bar switches between five sections, each keeping
 * its own back stack of fragments in mStacks, keyed by section title. selectSection, showFragment
 * and onBackPressed push and pop those stacks and swap the top fragment into flHomeMainContent.
 * After each swap, updateToolbarForFragment sets the title, back button, search field, detail mode
 * and swipe refresh for that fragment's type. Cast handling runs on two listeners: the state
 * listener shows an intro overlay on the cast menu item, and the session callback shows or hides
 * the cast overlay and locks orientation. Snackbars are built to sit above the navigation bar.
 */
package nl.raltalin.kijk.activity

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.IntroductoryOverlay
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar

import java.util.HashMap
import java.util.Stack

import kotlinx.android.synthetic.main.activity_home.toolbar

import nl.raltalin.kijk.R

import rx.Observable

import timber.log.Timber

import app.main.core.activity.BaseActivity
import app.main.core.activity.SearchCloseClickListener
import app.main.core.activity.SearchEditorActionListener
import app.main.core.activity.SearchFocusChangeListener
import app.main.core.activity.SearchTextChangeAction
import app.main.core.analytics.setCustomVariables
import app.main.core.fragment.BaseFragment
import app.main.core.fragment.account.WatchListFragment
import app.main.core.fragment.catchup.CatchUpFragment
import app.main.core.fragment.detail.DetailFragment
import app.main.core.fragment.detail.SubDetailFragment
import app.main.core.fragment.home.AccountFragment
import app.main.core.fragment.home.ChannelsFragment
import app.main.core.fragment.home.FilmsFragment
import app.main.core.fragment.home.ProgramsFragment
import app.main.core.fragment.home.SearchFragment
import app.main.core.fragment.info.InfoFragment
import app.main.core.listeners.OnHomeActionBarPressListener
import app.main.core.listeners.OnRefreshListener
import app.main.core.player.cast.CastSessionCallback
import app.main.core.util.DimensionUtils

/**
 * Registers itself in onCreate as both the bottom navigation listener and the swipe refresh
 * listener, so onNavigationItemSelected and onRefresh below are the activity's own callbacks.
 */
class HomeActivity : BaseActivity(), BottomNavigationView.OnNavigationItemSelectedListener, SwipeRefreshLayout.OnRefreshListener {

    lateinit var mainContentLayout: FrameLayout

    /**
     * Visible only while a cast session is connected: enterCastMode shows it and
     * castListener.onSessionDisconnected hides it again.
     */
    lateinit var mPlayerCastOverlay: View

    /**
     * Besides navigating, its measured height is used as the bottom margin of every snackbar from
     * createSnackbar.
     */
    lateinit var mBottomNavigationView: BottomNavigationView
    /**
     * One stack per section title, with the shown fragment on top. The five keys are fixed in
     * onCreate and must match the strings used in selectSection and onNavigationItemSelected; most
     * other lookups use !! and throw on a missing key.
     */
    lateinit var mStacks: HashMap<String, Stack<Fragment>>
    /**
     * Null until onCreate calls selectSection, so onBackPressed and onRefresh depend on onCreate
     * having run first.
     */
    var currentSection: String? = null


    /**
     * Assigned in onCreateOptionsMenu; while it is still null, showCastIntroOverlay and
     * setCastButtonVisible do nothing.
     */
    var chromecastMenuItem: MenuItem? = null

    /**
     * The overlay currently built by CastIntroRunnable; it is reset to null when the user
     * dismisses it, and removed before a new one is posted.
     */
    var introOverlay: IntroductoryOverlay? = null

    /**
     * Created in onCreate but only registered between onResume and onPause, so cast state changes
     * are seen only while the activity is in the foreground.
     */
    lateinit var mCastStateListener: CastStateListener

    lateinit var swipeView: SwipeRefreshLayout


    /**
     * Added to the cast manager in onResume and removed in onDestroy.
     */
    val castListener = object : CastSessionCallback() {
        override fun onSessionResumed() {
            Timber.i("CastListener onSessionResumed called")
        }

        override fun onSessionStarted() {
            tracker().a(k.p.a.e.a("connect", "chromecast", screenName(), null, null))
        }

        override fun onSessionHasEnded(reason: Long) {
            Timber.i("CastListener onSessionEnding called")
        }

        // Undoes enterCastMode: hides the cast overlay and releases the portrait lock. The lock is
        // only released off tablet landscape, because enterCastMode never sets it there.
        override fun onSessionDisconnected() {
            tracker().a(k.p.a.e.a("disconnect", "chromecast", screenName(), null, null))

            mPlayerCastOverlay.visibility = View.GONE
            if (!isTabletLandscape) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
        }

    }



    /**
     * Order matters here: mStacks and swipeView must exist before selectSection runs, because
     * showFragment pushes onto the stack and updateToolbarForFragment toggles swipeView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        // Only tablet landscape builds these four layouts, each one an arrangement of
        // flPlayerContainer and swipe_view inside clHomeActivityContent.
        if (isTabletLandscape) {

            contentLayout = findViewById<ConstraintLayout>(R.id.clHomeActivityContent)

            // Pins swipe_view to all four parent edges, so the content fills the whole area and
            // the player gets no constraints.
            constraintsDefault = ConstraintSet().also {
                it.connect(R.id.swipe_view, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                it.connect(R.id.swipe_view, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                it.connect(R.id.swipe_view, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                it.connect(R.id.swipe_view, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            }

            // Places the player and content side by side, each connected to the other. swipe_view
            // takes 40% of the width and the player's height follows its width at 16:9. On a 1920
            // px wide screen, swipe_view gets 768 px, so the player gets up to 1152 px wide and
            // 648 px high.
            constraintsWithPlayer = ConstraintSet().also {
                it.setDimensionRatio(R.id.flPlayerContainer, "H,16:9")
                it.connect(R.id.flPlayerContainer, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                it.connect(R.id.flPlayerContainer, ConstraintSet.END, R.id.swipe_view, ConstraintSet.START)
                it.connect(R.id.flPlayerContainer, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                it.connect(R.id.flPlayerContainer, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                it.constrainPercentWidth(R.id.swipe_view, 0.4f)
                it.connect(R.id.swipe_view, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                it.connect(R.id.swipe_view, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                it.connect(R.id.swipe_view, ConstraintSet.START, R.id.flPlayerContainer, ConstraintSet.END)
                it.connect(R.id.swipe_view, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            }

            // Stacks the player full width on top, with swipe_view filling the rest below it. On a
            // 1080 px wide screen, the player is 607.5 px high.
            constraintsPlayerBelow = ConstraintSet().also {
                it.setDimensionRatio(R.id.flPlayerContainer, "H,16:9")
                it.connect(R.id.flPlayerContainer, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                it.connect(R.id.flPlayerContainer, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                it.connect(R.id.flPlayerContainer, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                it.connect(R.id.swipe_view, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                it.connect(R.id.swipe_view, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                it.connect(R.id.swipe_view, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                it.connect(R.id.swipe_view, ConstraintSet.TOP, R.id.flPlayerContainer, ConstraintSet.BOTTOM)
            }

            // Constrains only the player, pinning it to every parent edge; swipe_view has no
            // constraints in this set.
            constraintsPlayerFull = ConstraintSet().also {
                it.setDimensionRatio(R.id.flPlayerContainer, "H,16:9")
                it.connect(R.id.flPlayerContainer, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                it.connect(R.id.flPlayerContainer, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                it.connect(R.id.flPlayerContainer, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                it.connect(R.id.flPlayerContainer, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            }

        }

        swipeView = findViewById(R.id.swipe_view)
        swipeView.setOnRefreshListener(this)

        // The title view and search view are looked up inside the app bar, not the whole layout.
        appBarLayout = findViewById<AppBarLayout>(R.id.appBarLayout).also {
            titleView = it.findViewById(R.id.tvAppBarTitle)
            searchView = it.findViewById(R.id.svSearch)
        }


        setSupportActionBar(toolbar)

        // Skipped entirely when the layout has no svSearch. Otherwise it restyles the inner text
        // field, wires text, close, editor-action and focus listeners, and then hides the view.
        searchView?.let {
            mSearchViewText = it.findViewById<LinearLayout>(R.id.search_edit_frame).findViewById(R.id.search_src_text)
            mSearchViewBtnClose = it.findViewById(R.id.search_close_btn)

            mSearchViewText.typeface = ResourcesCompat.getFont(this, R.font.cera_regular)
            mSearchViewText.textSize = 18f
            mSearchViewText.setHintTextColor(ContextCompat.getColor(this, R.color.colorBrownGrey))
            mSearchViewText.background = ContextCompat.getDrawable(this, R.drawable.view_search_underline_grayishbrown)
            mSearchViewText.setTextColor(ContextCompat.getColor(this, android.R.color.white))
            // Listen for text changes of the search field
            Observable.create(k.k.a.a.c(mSearchViewText)).subscribe(SearchTextChangeAction(this))
            mSearchViewBtnClose.setOnClickListener(SearchCloseClickListener(this))
            // Listen for go/search return keypresses
            mSearchViewText.setOnEditorActionListener(SearchEditorActionListener(it, this))
            // Listen for focus changes
            mSearchViewText.onFocusChangeListener = SearchFocusChangeListener(this)

            it.visibility = View.GONE
        }
        // Starts with no back button and search disabled; each later fragment switch reconfigures
        // both through updateToolbarForFragment.
        setUpBackButton(false)
        disableSearch()


        mainContentLayout = findViewById(R.id.flHomeMainContent)
        playerContainer = findViewById(R.id.flPlayerContainer)

        mBottomNavigationView = findViewById(R.id.navigation)
        mPlayerCastOverlay = findViewById(R.id.tvCastDeviceConnected)

        mBottomNavigationView.setOnNavigationItemSelectedListener(this)

        // A title missing from this map makes selectSection return silently, while showFragment
        // and onBackPressed throw on it.
        mStacks = HashMap<String, Stack<Fragment>>().apply {
            put("Programma's", Stack<Fragment>())
            put("Gemist", Stack<Fragment>())
            put("Films", Stack<Fragment>())
            put("Zoeken", Stack<Fragment>())
            put("Mijn Kijk", Stack<Fragment>())
        }

        // Opens the first section with a fresh ProgramsFragment, leaving its stack with one entry.
        selectSection("Programma's")

        // Any state other than NO_DEVICES_AVAILABLE, whether a device was found, is connecting or
        // is connected, triggers an attempt to show the intro overlay.
        mCastStateListener = CastStateListener { state ->
            if (state != CastState.NO_DEVICES_AVAILABLE) {
                showCastIntroOverlay()
            }
        }
    }

    /**
     * Does nothing when the layout has no player container.
     */
    fun hidePlayerContainer() {
        playerContainer?.let {
            it.visibility = View.GONE
        }
    }

    /**
     * Only acts while the cast manager reports a connection. It hides the search input, shows the
     * cast overlay and, off tablet landscape, locks the screen to portrait until the session
     * disconnects.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    fun enterCastMode() {
        if(castManager().isConnected) {
            hideSearchInputField()
            mPlayerCastOverlay.visibility = View.VISIBLE
            if (!isTabletLandscape) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

    /**
     * Removes any existing overlay first so two never stack up. It only posts when the cast menu
     * item exists and is visible. Posting to the main thread's handler delays the build until the
     * current work, such as onCreateOptionsMenu, has finished.
     */
    private fun showCastIntroOverlay() {
        introOverlay?.remove()
        val item = chromecastMenuItem
        if (item != null && item.isVisible) {
            Handler().post(CastIntroRunnable(item, this))
        }
    }

    /**
     * Also calls enterCastMode, so showing the player during a connected session switches straight
     * to the cast overlay.
     */
    fun showPlayerContainer() {
        playerContainer?.let {
            it.visibility = View.VISIBLE
        }
        enterCastMode()
    }

    fun showErrorSnackbar() {
        createSnackbar(SnackbarType.ERROR)
                .setText(resources.getString(R.string.api_error_general))
                .show()
    }

    /**
     * Tapping the section already shown with a deeper stack clears it and starts over with a new
     * root fragment. Tapping it at its root does nothing. Switching to another section re-shows
     * that section's top fragment without pushing. For example, tapping "Gemist" while on
     * [CatchUp, Detail] in "Gemist" discards both and pushes a new CatchUpFragment.
     */
    private fun selectSection(title: String) {

        // An unknown title returns here, before any tracking is sent.
        val tab = mStacks[title] ?: return

        // Tracking runs before the reselect check, so even a no-op tap on the current root is
        // reported, as is the first call from onCreate.
        tracker().setCustomVariables(mapOf("c_section_id" to "menu", "c_section_index" to 5), false, false)
        tracker().a(k.p.a.e.a("click", "menu", title, "section-menu", null))

        if (currentSection == title) {
            // We are in the current section
            if (tab.size > 1) {

                // Go back to root
                tab.clear()
            } else if (tab.size == 1) {

                // Reselecting a section at its root keeps the current fragment and skips any
                // transaction.
                return
            }
        }

        // Set before showFragment, because updateToolbarForFragment reads mStacks[currentSection]
        // for CatchUpFragment.
        currentSection = title

        // The setup calls in each branch run before showFragment, and showFragment's
        // updateToolbarForFragment then applies its own settings for the same fragment type on top
        // of them.
        if (tab.size == 0) {
            // New stack

            when (title) {
                "Programma's" -> {
                    setUpBackButton(true)
                    setUpTitle(getString(R.string.navigation_program))
                    setUpSearch(false)
                    setDetailMode(false)
                    showFragment(title, ProgramsFragment(), true)
                }

                "Gemist" -> {
                    setUpBackButton(true)
                    setUpTitle(getString(R.string.navigation_gemist))
                    setUpSearch(false)
                    setDetailMode(false)
                    // origin is set before the fragment is pushed and shown.
                    showFragment(title, CatchUpFragment().apply {
                        origin = "Gemist"
                    }, true)
                }

                "Films" -> {
                    setUpBackButton(true)
                    setUpSearch(false)
                    setDetailMode(false)
                    setUpTitle(getString(R.string.navigation_films))
                    showFragment(title, FilmsFragment(), true)
                }

                "Zoeken" -> {
                    setUpBackButton(true)
                    setUpSearch(true)
                    setDetailMode(false)
                    enableSearchInputField()
                    showFragment(title, SearchFragment(), true)
                }

                "Mijn Kijk" -> {
                    setUpBackButton(true)
                    setDetailMode(false)
                    setUpTitle(getString(R.string.navigation_account))
                    showFragment(title, AccountFragment(), true)
                }

            }
            return
        } else {

            // Reuses the existing instance on top, passing false so the stack does not get a
            // duplicate entry.
            val fragment = tab.lastElement()
            showFragment(title, fragment, false)
        }
    }

    /**
     * At a section's root, it clears the current item, marks the player inactive and finishes the
     * activity. Otherwise it pops one level. For [Programs, Detail, SubDetail], the fragment at
     * index 1 (Detail) is chosen, SubDetail is popped and Detail is shown, leaving two entries.
     */
    override fun onBackPressed() {

        // Get current stack
        val stack = mStacks[currentSection]!!

        // Check if current stack is root
        if (stack.size == 1) {
            appConfig().currentItem = null
            playerProvider.isActive = false
            finish()
            return
        }

        try {
                val lastFragment = mStacks[currentSection]!!.elementAt(mStacks[currentSection]!!.size - 1)
                // Only a top fragment that implements the listener is told about the press, and
                // this happens before it is removed.
                if(lastFragment is OnHomeActionBarPressListener) {
                    lastFragment.onHomeActionBarPressed()
                }
        } catch (e: ClassCastException) {
            Timber.i("Fragment is not listening for home action bar press")
        }


        // Get previous fragment
        val fragment = mStacks[currentSection]!!.elementAt(mStacks[currentSection]!!
                .size - 2)

        // Remove current Fragment
        mStacks[currentSection]!!.pop()

        // Runs after the pop, so CatchUpFragment's size check sees the reduced stack. Going back
        // from [CatchUp, Detail] leaves size 1, so no back-button margin is applied.
        updateToolbarForFragment(fragment)

        // Set fragment as content
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // No addToBackStack is used: all back navigation goes through mStacks, not the fragment
        // manager.
        fragmentTransaction.replace(R.id.flHomeMainContent, fragment)
        fragmentTransaction.commit()
    }

    /**
     * The cast button is wired through CastButtonFactory and stored, and the overlay is attempted
     * here because the menu item only exists from this point on.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.action_buttons, menu)
        chromecastMenuItem = CastButtonFactory.setUpMediaRouteButton(applicationContext, menu, R.id.action_chromecast)
        showCastIntroOverlay()
        menu.findItem(R.id.action_chromecast)?.actionView?.setOnClickListener {
            tracker().a(k.p.a.e.a("click", "chromecast", screenName(), null, null))
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        castManager().removeSessionCallback(castListener)
    }

    /**
     * Returning false for an unknown id tells the navigation view not to mark that item as
     * selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.navigation_account -> {
                selectSection("Mijn Kijk")
            }

            R.id.navigation_film -> {
                selectSection("Films")
            }

            R.id.navigation_gemist -> {
                selectSection("Gemist")
            }

            R.id.navigation_program -> {
                selectSection("Programma's")
            }

            R.id.navigation_search -> {
                selectSection("Zoeken")
            }

            else -> {
                return false
            }
        }

        return true
    }

    /**
     * The home button is forwarded to every attached DetailFragment, then falls through to the
     * superclass. Every branch returns true.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            android.R.id.home -> {
                // Notify detail fragments of the home press
                for(fragment in supportFragmentManager.fragments) {
                    if(fragment is DetailFragment) {
                        fragment.onHomePressed()
                    }
                }
            }

            R.id.action_chromecast -> {
                Toast.makeText(this@HomeActivity, "Chromecast started", Toast.LENGTH_SHORT).show()
                return true
            }

            else -> {
                super.onOptionsItemSelected(menuItem)
                return true
            }
        }
        super.onOptionsItemSelected(menuItem)
        return true
    }

    /**
     * Selects the background color in createSnackbar; INFO also adds an icon and allows up to
     * three lines.
     */
    enum class SnackbarType {
        INFO,
        ERROR
    }

    /**
     * Each value maps to one string resource in showActionSnackbar, which fills in the item title.
     */
    enum class SnackbarMessage {
        ADD_KIJKLIST,
        ADD_LIKE,
        ADD_DISLIKE,
        REMOVE_KIJKLIST,
        REMOVE_LIKE,
        REMOVE_DISLIKE
    }
    /**
     * Tapping anywhere on the snackbar's view closes it before its long timeout.
     */
    private class SnackbarDismissListener(private val snackbar: Snackbar) : View.OnClickListener {
        override fun onClick(view: View?) {
            snackbar.dismiss()
        }
    }

    /**
     * The snackbar starts with empty text for the caller to fill in. Its bottom margin is the
     * navigation bar's height at creation time, so it sits above the bar; that height is 0 if the
     * bar has not been laid out yet.
     */
    fun createSnackbar(infoType: SnackbarType):  Snackbar {
        val snackbar = Snackbar.make(findViewById(R.id.flHomeMainContent), "", Snackbar.LENGTH_LONG)
        val view = snackbar.view
        val color = when(infoType) {
            SnackbarType.INFO -> R.color.colorGreenishTeal
            SnackbarType.ERROR -> R.color.colorRed
        }
        view.setBackgroundColor(resources.getColor(color, null))
        view.setOnClickListener(SnackbarDismissListener(snackbar))
        if(infoType == SnackbarType.INFO) {
            val tvMessage = view.findViewById<TextView>(R.id.snackbar_text)
            tvMessage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_icon_32_watchlist_active_white, 0, 0, 0)
            tvMessage.maxLines = 3
            tvMessage.compoundDrawablePadding = 10
        }
        val params = (view.layoutParams as FrameLayout.LayoutParams).also {
            val margin = 0
            it.setMargins(margin, margin, margin, mBottomNavigationView.height)
        }

        snackbar.view.layoutParams = params
        return snackbar
    }

    /**
     * Shows nothing when title is null; otherwise the title is passed as the format argument of
     * the chosen string.
     */
    fun showActionSnackbar(title: String?, message: SnackbarMessage) {
        if (title != null) {
            val text = when(message) {
                SnackbarMessage.ADD_KIJKLIST -> resources.getString(R.string.snackbar_add_kijklist, title)
                SnackbarMessage.ADD_LIKE -> resources.getString(R.string.snackbar_add_like, title)
                SnackbarMessage.ADD_DISLIKE -> resources.getString(R.string.snackbar_add_dislike, title)
                SnackbarMessage.REMOVE_KIJKLIST -> resources.getString(R.string.snackbar_remove_kijklist, title)
                SnackbarMessage.REMOVE_LIKE -> resources.getString(R.string.snackbar_remove_like, title)
                SnackbarMessage.REMOVE_DISLIKE -> resources.getString(R.string.snackbar_remove_dislike, title)
            }
            createSnackbar(SnackbarType.INFO)
                .setText(text)
                .show()
        }
    }

    /**
     * tag must be a key of mStacks, or the !! lookup throws. With addItemToStack false, the stack
     * is left as is and only the view is replaced.
     */
    fun showFragment(tag: String, fragment: Fragment, addItemToStack: Boolean) {
        if(addItemToStack) {
            mStacks[tag]!!.push(fragment)
        }

        updateToolbarForFragment(fragment)

        // Create a transaction and set fragment as content
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.flHomeMainContent, fragment)
        fragmentTransaction.commit()
    }

    /**
     * Every fragment passed in must be a BaseFragment, or the cast throws. Swipe refresh is
     * enabled only when the fragment allows it. ChannelsFragment is checked first; every other
     * type starts with a back button and search off, then gets its own settings. A type with no
     * branch, or InfoFragment beyond its back button, keeps the previous title and detail mode.
     */
    fun updateToolbarForFragment(fragment: Fragment?) {

        hideSearchInputField()
        val showSwipeRefreshLayout = (fragment as BaseFragment).isRefreshEnabled()
        swipeView.isEnabled = showSwipeRefreshLayout

        if (fragment is ChannelsFragment) {
            disableSearch() // Disable search for this fragment
            setUpTitle(getString(R.string.navigation_channels))
            setUpBackButton(true) // Always add back button
            setDetailMode(false)
            DimensionUtils.adjustLayout(this)
        } else {
            setUpBackButton(true)
            setUpSearch(false)
            when (fragment) {
                is ProgramsFragment -> {
                    disableSearch()
                    setDetailMode(false)
                    setUpTitle(getString(R.string.navigation_program))
                }
                is FilmsFragment -> {
                    setDetailMode(false)
                    disableSearch()
                    setUpTitle(getString(R.string.navigation_films))
                }
                is AccountFragment -> {
                    setDetailMode(false)
                    disableSearch()
                    setUpTitle(getString(R.string.navigation_account))
                }
                is DetailFragment -> {
                    setDetailMode(true)
                    setUpBackButton(true)
                    setUpTitle("")
                    setUpSearch(false)
                    disableSearch()
                }
                is SearchFragment -> {
                    setDetailMode(false)
                    setUpBackButton(true)
                    setUpTitle("")
                    setUpSearch(true) // Enable search for this fragment
                    enableSearchInputField()
                }
                is SubDetailFragment -> {
                    setDetailMode(true)
                    setUpBackButton(true)
                    setUpTitle("")
                    disableSearch()
                }
                is WatchListFragment -> {
                    setDetailMode(true)
                    setUpBackButton(true)
                    setUpTitle(resources.getString(R.string.account_option_kijk_list))
                    disableSearch()
                }
                is InfoFragment -> {
                    setUpBackButton(true)
                }
                is CatchUpFragment -> {
                    // At a stack depth of 1, detail mode is off and the title margin is 0. Deeper,
                    // detail mode turns on and the title moves 72 dp right to clear the back
                    // button, which is 144 px at density 2.0.
                    setDetailMode(false)
                    setTitleMargins(0, padding = 8)

                    if (mStacks[currentSection]?.size!! > 1) {
                        setDetailMode(true)

                        // Update margin if we have a back button
                        setTitleMargins(DimensionUtils.dpToPx(this, 72f).toInt(), padding = 8)
                    }
                }
            }
        }
    }
    /**
     * Shown only when the caller asks for it and the "KIJK_CHROMECAST_BUTTON_TOGGLE" flag is
     * enabled; does nothing before the menu exists.
     */
    fun setCastButtonVisible(visible: Boolean) {
        chromecastMenuItem?.isVisible = visible && appConfig().isEnabled("KIJK_CHROMECAST_BUTTON_TOGGLE")
    }

    override fun onPause() {
        super.onPause()
        castManager().castContext.removeCastStateListener(mCastStateListener)
    }

    /**
     * Only reachable while swipeView is enabled. The top fragment must implement
     * OnRefreshListener, or the cast throws. The spinner is cleared after a fixed 1000 ms, whether
     * or not the fragment has finished loading.
     */
    override fun onRefresh() {
        val fragment = mStacks[currentSection]!!.elementAt(mStacks[currentSection]!!.size - 1)
        (fragment as OnRefreshListener).onRefresh()
        Handler().postDelayed({
            swipeView.isRefreshing = false
        },1000)
    }


    /**
     * Pairs with onPause for the state listener. If the "KIJK_CHROMECAST_BUTTON_TOGGLE" flag is
     * disabled, any current session is ended with casting stopped on the receiver.
     */
    override fun onResume() {
        super.onResume()

        castManager().castContext.addCastStateListener(mCastStateListener)

        // Registers the cast session callbacks
        castManager().addSessionCallback(castListener)

        if(!appConfig().isEnabled("KIJK_CHROMECAST_BUTTON_TOGGLE")) {
            castManager().castContext.sessionManager.endCurrentSession(true)
        }
    }

    /**
     * Builds the intro overlay anchored to the cast menu item; setSingleTime limits it to being
     * shown once. Dismissing it clears the activity's field so the next showCastIntroOverlay call
     * has nothing to remove.
     */
    private class CastIntroRunnable(val item: MenuItem, val activity: HomeActivity) : Runnable {
        override fun run() {
            activity.introOverlay = IntroductoryOverlay.Builder(activity, item)
                    .setTitleText(activity.getString(R.string.touch_to_cast_media_to_your_tv_and_speakers))
                    .setOverlayColor(R.color.colorVioletSemiTransparent)
                    .setSingleTime()
                    .setOnOverlayDismissedListener(object : IntroductoryOverlay.OnOverlayDismissedListener {
                        override fun onOverlayDismissed() {
                            activity.introOverlay = null
                        }
                    }).build()
            activity.introOverlay?.show()
        }
    }

    /**
     * "Mijn Kijk", "Programma's" and "Zoeken" match keys of mStacks; "Kanalen" is not a key, so
     * selectSection would return early for it.
     */
    companion object {
        fun getTitleMijnKijk(): String = "Mijn Kijk"
        fun getTitleChannels(): String = "Kanalen"
        fun getTitlePrograms(): String = "Programma's"
        fun getTitleSearch(): String = "Zoeken"
    }

}
