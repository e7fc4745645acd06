/*
 * Builds the account page's navigation directions. Actions without arguments use
 * ActionOnlyNavDirections. The content and questions actions use private data classes that put
 * their strings into a Bundle. The constructor is private, so callers go through the companion's
 * factories.
 */
package nl.raltalin.kijk.ui.account

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import nl.raltalin.kijk.R

/** The directions from the account page, as Safe Args writes them from the account nav graph. */
class AccountFragmentDirections private constructor() {
    private data class AccountToContentFragment(val title: String, val text: String) : NavDirections {
        override val actionId: Int = R.id.accountToContentFragment

        /**
         * A new Bundle is built on each read. The keys "title" and "text" must match what
         * ContentFragment reads with getString.
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                putString("title", title)
                putString("text", text)
            }
    }

    private data class AccountToQuestionsFragment(val title: String) : NavDirections {
        override val actionId: Int = R.id.accountToQuestionsFragment

        /**
         * The key "title" must match QuestionsFragment's getString call.
         */
        override val arguments: Bundle
            get() = Bundle().apply { putString("title", title) }
    }

    companion object {
        fun accountToSettingsFragment(): NavDirections = ActionOnlyNavDirections(R.id.accountToSettingsFragment)

        fun accountToKijkListFragment(): NavDirections = ActionOnlyNavDirections(R.id.accountToKijkListFragment)

        fun accountToContinueWatchingFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.accountToContinueWatchingFragment)

        fun accountToContentFragment(title: String, text: String): NavDirections = AccountToContentFragment(title, text)

        fun accountToQuestionsFragment(title: String): NavDirections = AccountToQuestionsFragment(title)
    }
}
