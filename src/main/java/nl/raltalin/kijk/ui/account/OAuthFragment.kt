package nl.raltalin.kijk.ui.account

import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.kaopiz.kprogresshud.KProgressHUD
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.databinding.FragmentOauthBinding
import nl.raltalin.kijk.ui.fragment.BaseFragment
import nl.raltalin.kijk.util.UIUtils

class OAuthFragment : BaseFragment() {
    private lateinit var accountViewModel: AccountViewModel
    private var binding: FragmentOauthBinding? = null
    var progressHud: KProgressHUD? = null
    /**
     * Stays empty until onViewCreated generates it; fetchToken receives it together with the
     * returned code.
     */
    private var codeVerifier = ""
    /**
     * While this is empty the redirect check rejects every callback, so a code is accepted only
     * after a state has been generated.
     */
    private var oauthState = ""
    /**
     * Null until the first onPause; once set, onViewCreated restores the page instead of
     * generating new PKCE values.
     */
    private var webViewState: Bundle? = null

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        menu.findItem(R.id.action_settings)?.isVisible = false
        menu.findItem(R.id.action_profile)?.isVisible = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentOauthBinding.inflate(inflater, container, false)

        // The view model is scoped to this fragment and must be injected before its loginState is
        // observed below.
        accountViewModel = ViewModelProvider(this)[AccountViewModel::class.java]
        KijkApp.appComponent.injectOAuthFragment(this)
        KijkApp.appComponent.injectAccountViewModel(accountViewModel)

        // Kind 1 selects the LoginState branch of FragmentStateCallback.
        accountViewModel.loginState.observe(viewLifecycleOwner, Observer(FragmentStateCallback(this, 1)))

        return binding!!.root
    }

    override fun onPause() {
        super.onPause()
        accountViewModel.loading.value = null
        // The observer gets the latest value again when it becomes active, so resetting to None
        // stops a stale End from popping the back stack a second time.
        accountViewModel.loginState.value = AccountViewModel.LoginState.None
        webViewState = Bundle()
        binding!!.webView.saveState(webViewState!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The sign-in pages run in this WebView, so third-party cookies are accepted for it.
        CookieManager.getInstance().setAcceptThirdPartyCookies(binding!!.webView, true)

        progressHud = context?.let { UIUtils.createProgressHud(it) }

        binding!!.webView.apply {
            settings.javaScriptEnabled = true

            webViewClient = object : WebViewClient() {
                @Deprecated("Deprecated")
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    var result = false

                    // URLs without this prefix return false, so the WebView loads them itself.
                    if (url.startsWith("kijk-app://authorization")) {
                        val uri = Uri.parse(url)
                        val code = uri.getQueryParameter("code")
                        val returnedState = uri.getQueryParameter("state")
                        // A code is used only when the returned state exactly matches the
                        // generated one; a missing state parameter gives null, which never
                        // matches.
                        if (code != null && oauthState.isNotEmpty() && returnedState == oauthState) {
                            progressHud?.c()
                            accountViewModel.fetchToken(code, codeVerifier)
                            // Returning true stops the WebView from trying to load the
                            // custom-scheme redirect.
                            result = true
                        }
                    }

                    return result
                }
            }
        }

        // Remote debugging of web contents is enabled only when the app is built as debuggable.
        WebView.setWebContentsDebuggingEnabled(
            (view.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        )

        if (webViewState != null) {
            binding!!.webView.restoreState(webViewState!!)
        } else {
            // PKCE: random URL-safe code verifier and its SHA-256 code challenge
            SecureRandom()
            val random = SecureRandom()
            val bytes = ByteArray(32)
            random.nextBytes(bytes)
            // 32 random bytes encode to 43 URL-safe Base64 characters without padding.
            codeVerifier = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
            val stateBytes = ByteArray(32)
            random.nextBytes(stateBytes)
            // The state uses 32 bytes of its own, so it cannot be derived from the verifier.
            oauthState = Base64.getUrlEncoder().withoutPadding().encodeToString(stateBytes)
            val urlEncodedRedirectUri = URLEncoder.encode(
                "kijk-app://authorization",
                StandardCharsets.UTF_8.toString()
            )
            // The challenge is the SHA-256 of the verifier's UTF-8 bytes; the 32-byte digest again
            // encodes to 43 characters.
            val digest = MessageDigest.getInstance("SHA-256").digest(codeVerifier.toByteArray(Charsets.UTF_8))
            val codeChallenge = Base64.getUrlEncoder().withoutPadding().encodeToString(digest)

            val url =
                "https://api.account.example/oauth2/authorize?response_type=code&client_id=YOUR_CLIENT_ID&redirect_uri=${urlEncodedRedirectUri}&state=${oauthState}&code_challenge=${codeChallenge}&code_challenge_method=S256"
            binding!!.webView.loadUrl(signInUrl(url))
        }
    }
}
