/*
 * Shows a web page inside the app. onViewCreated loads the URL from the fragment arguments into a
 * JavaScript-enabled WebView, or a fixed start page if there is none. onStart puts the hosting
 * HomeActivity into a plain browsing state: bars shown, player released and pending state cleared.
 */
package nl.raltalin.kijk.ui.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient

import nl.raltalin.kijk.databinding.FragmentWebBinding
import nl.raltalin.kijk.ui.activity.HomeActivity
import nl.raltalin.kijk.ui.fragment.BaseFragment

class WebFragment : BaseFragment() {

    private var _binding: FragmentWebBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so use it only while the view
     * exists.
     */
    private val binding get() = _binding!!

    companion object {
        const val ARG_WEB_URL = "EXTRA_WEB_URL"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentWebBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the old view tree be collected while the fragment itself stays
        // on the back stack.
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        (activity as HomeActivity?)?.let { homeActivity ->
            homeActivity.setCastMenuItemVisible(true)
            homeActivity.setBottomNavigationVisible(true)
            homeActivity.showSystemBars()
            homeActivity.releasePlayer()
            homeActivity.clearMessage("")
            homeActivity.pendingUrl = ""
            homeActivity.resetState()
        }
    }

    override fun shouldEnableSwipeRefresh(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val url = arguments?.getString(ARG_WEB_URL) ?: "https://www.videoportal.example/"

        binding.webView.settings.javaScriptEnabled = true

        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to an
        // outside browser.
        val webViewClient = WebViewClient()

        binding.webView.webViewClient = webViewClient
        binding.webView.loadUrl(url)
    }
}
