/*
 * Inflates the bottom bar's menu and each tab's navigation graph on their own, without an
 * activity. It checks that the item ids match the graph ids position by position, and that each
 * graph starts at its tab's fragment.
 */
package nl.raltalin.kijk.ui.activity

import android.content.Context
import androidx.appcompat.view.ContextThemeWrapper
import androidx.navigation.NavDestination
import androidx.navigation.NavGraphNavigator
import androidx.navigation.NavInflater
import androidx.navigation.Navigator
import androidx.navigation.NavigatorProvider
import androidx.test.core.app.ApplicationProvider
import nl.raltalin.kijk.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * HomeActivity selects a tab by comparing the bar's item id with the tab graph's id: the bar holds
 * one item per graph, in the order of the graphs, each with its graph's id.
 */
@RunWith(RobolectricTestRunner::class)
class HomeTabsTest {

    @Test
    fun barItemsAreTheTabGraphs() {
        // The bar is built on a themed context because material views read their attributes from
        // the theme.
        val context: Context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.Theme_Kijk)
        val bar = HomeBottomNavigationView(context)
        bar.inflateMenu(R.menu.bottom_navigation)

        // NavInflater needs a navigator for each destination kind the graphs use; a navigator
        // named fragment that does nothing lets fragment destinations inflate without a fragment
        // manager.
        val provider = NavigatorProvider().apply {
            addNavigator(NavGraphNavigator(this))
            addNavigator("fragment", object : Navigator<NavDestination>() {
                override fun createDestination() = NavDestination("fragment")
            })
        }
        val graphs = listOf(
            R.navigation.nav_home, R.navigation.nav_series, R.navigation.nav_documentaries,
            R.navigation.nav_previous_programs, R.navigation.nav_news, R.navigation.nav_sports, R.navigation.nav_faq
        ).map { NavInflater(context, provider).inflate(it) }

        // Comparing whole lists checks the item count and the item order in one assertion.
        assertEquals(graphs.map { it.id }, (0 until bar.menu.size()).map { bar.menu.getItem(it).itemId })
        assertEquals(
            listOf(R.id.homeFragment, R.id.programFragment, R.id.filmsFragment, R.id.missedOutFragment,
                R.id.searchFragment, R.id.clipsFragment, R.id.accountFragment),
            graphs.map { it.startDestinationId }
        )
    }
}
