/*
 * Routes a highlighted-button tap from any BaseFragment. BLANK opens the URL in an outside app
 * through an ACTION_VIEW intent, SELF opens it in WebFragment through the nav graph, and any other
 * target does nothing.
 */
package nl.raltalin.kijk.util

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.navigation.fragment.findNavController

import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.enums.HighlightedButtonTarget
import nl.raltalin.kijk.ui.fragment.BaseFragment
import nl.raltalin.kijk.ui.web.WebFragment

fun BaseFragment.handleHighlightedButtonClick(webUrl: String, buttonTarget: HighlightedButtonTarget) {
    when (buttonTarget) {
        HighlightedButtonTarget.BLANK -> {
            val webUrlCorrect = if (webUrl.startsWith("http://") || webUrl.startsWith("https://")) {
                webUrl
            } else {
                "http://$webUrl"
            }
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(webUrlCorrect)))
        }

        HighlightedButtonTarget.SELF -> {
            val bundle = Bundle().apply {
                // WebFragment reads this key back with getString. The raw webUrl is passed on
                // here, with no scheme added.
                putSerializable(WebFragment.ARG_WEB_URL, webUrl)
            }
            findNavController().navigate(R.id.nav_web, bundle)
        }

        else -> {} // Do nothing
    }
}
