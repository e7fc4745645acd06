/*
 * Shows the account profile web page in a WebView, signed with the stored access token, and hands
 * control back through the view model. Both the redirect to the app scheme and the back button set
 * loading to true and refresh the profile, and the loading observer reacts to that. Pausing clears
 * that state so a stale result is not replayed.
 */
package nl.raltalin.kijk.ui.account

import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.kaopiz.kprogresshud.h_2
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.databinding.FragmentOauthBinding
import nl.raltalin.kijk.ui.activity.HomeActivity
import nl.raltalin.kijk.ui.fragment.BaseFragment
import nl.raltalin.kijk.util.UIUtils

class EditProfileFragment : BaseFragment() {

    private lateinit var accountViewModel: AccountViewModel

    private var binding: FragmentOauthBinding? = null

    internal var progressHud: h_2? = null

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.findItem(R.id.search_icon)?.isVisible = false
        menu.findItem(R.id.settings_icon)?.isVisible = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentOauthBinding.inflate(inflater, container)
        // The ViewModel must exist before injectAccountViewModel, which fills its accountManager,
        // and both run before the observer is attached.
        accountViewModel = ViewModelProvider(this).get(AccountViewModel::class.java)
        KijkApp.appComponent.injectEditProfileFragment(this)
        KijkApp.appComponent.injectAccountViewModel(accountViewModel)

        // Kind 0 selects the loading branch of FragmentStateCallback: the page closes once the profile is refreshed.
        accountViewModel.loading.observe(viewLifecycleOwner, Observer(FragmentStateCallback(this, 0)))

        return binding!!.root
    }

    override fun onPause() {
        super.onPause()

        // LiveData hands its latest value to each new observer, so clearing it keeps an earlier
        // result from reaching the page when it is shown again.
        accountViewModel.loading.value = null
        accountViewModel.loginState.value = AccountViewModel.LoginState.None
    }

    override fun onResume() {
        super.onResume()

        (activity as HomeActivity?)?.setAppBarVisible(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val cookieManager = CookieManager.getInstance()

        cookieManager.setAcceptThirdPartyCookies(binding!!.webView, true)

        progressHud = context?.let { UIUtils.createProgressHud(it) }

        binding!!.webView.settings.javaScriptEnabled = true
        binding!!.webView.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Intercept the redirect back to the app's own scheme
                if (url.contains("sample-app://authorization".replace("://", ":").replace("authorization", ""))) {
                    progressHud?.c()
                    accountViewModel.loading.value = true
                    accountViewModel.refreshProfile()
                    // Returning true keeps the WebView from loading the app-scheme URL, while
                    // false lets every other page load normally.
                    return true
                }
                return false
            }
        }
        // Remote inspection of the WebView is switched on only in debuggable builds.
        if (view.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        val redirectUri = URLEncoder.encode("sample-app://authorization", StandardCharsets.UTF_8.toString())
        val user = sessionManager.securePreferences.loadUser()
        val url = "https://auth-portal.example/profile?access_token=%s&redirect_uri=%s".format(user?.accessToken, redirectUri)
        binding!!.webView.loadUrl(signInUrl(url))

        // The callback is tied to viewLifecycleOwner, so it is dropped along with the view. Back
        // runs the same refresh path as the redirect instead of leaving the page at once.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                progressHud?.c()
                accountViewModel.loading.value = true
                accountViewModel.refreshProfile()
            }
        })
    }
}
