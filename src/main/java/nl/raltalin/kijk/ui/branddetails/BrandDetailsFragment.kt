/*
 * Shows one brand's detail page: a RecyclerView whose adapter hosts a BrandDetailsComponentView
 * built anew on every onStart. onStart reads the brand id, name and tab from the arguments, sends
 * a view event, links nested scrolling to the activity's content and app bar translation, and
 * starts the brand loads after the list's first layout. onResume then replaces the generic title
 * with the brand name, onPause resets the component, and onStop undoes the translation and scroll
 * listener. The orientation callbacks resize the brand image and reload it, and the component's
 * brand callbacks log analytics before navigating.
 */
package nl.raltalin.kijk.ui.branddetails

import nl.raltalin.kijk.databinding.BrandDetailsComponentBinding
import M3.a_2
import a4.AnalyticsEvent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import javax.inject.Inject
import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.enums.CustomImageMediaType
import nl.raltalin.kijk.graphql.GetBrandsQuery
import nl.raltalin.kijk.listeners.BrandDetailsComponentListener
import nl.raltalin.kijk.listeners.OnScrollListener
import nl.raltalin.kijk.manager.KijkRemoteConfigManager
import nl.raltalin.kijk.ui.activity.BaseActivity
import nl.raltalin.kijk.ui.activity.HomeActivity
import nl.raltalin.kijk.ui.adapter.BrandDetailsAdapter
import nl.raltalin.kijk.ui.formatdetails.FormatDetailsFragment
import nl.raltalin.kijk.ui.fragment.BaseFragment
import nl.raltalin.kijk.ui.view.branddetails.BrandDetailsComponentView
import nl.raltalin.kijk.util.GlideUtil
import nl.raltalin.kijk.util.convertJsonToStringMap

/** The brand logo and its frame, under the names this page reads them by. */
private val BrandDetailsComponentBinding.brandImage get() = brandLogo
private val BrandDetailsComponentBinding.brandImageContainer get() = brandLogoContainer

/**
 * Receives callbacks from the component view through the weak reference handed to it in onStart.
 */
class BrandDetailsFragment : BaseFragment(), BrandDetailsComponentListener {

    /** Injected **/
    @Inject
    lateinit var brandDetailsAdapter: BrandDetailsAdapter

    /**
     * Sends the page view event, and its tracker receives the click analytics events.
     */
    @Inject
    lateinit var taqManager: TAQManagerBrandDetails

    /** Views **/
    private var recyclerView: RecyclerView? = null
    /**
     * Assigned in onCreateView and used in onStart and onStop, so those must run after the view
     * exists.
     */
    private lateinit var _nestedScrollView: NestedScrollView

    /** Params **/
    private lateinit var brandId: String
    /**
     * brandId, brandName and selectedTab are set only when the matching argument is present;
     * reading one that was never set throws. onStart and onResume read the id and name, and the
     * brand callbacks read the tab.
     */
    private lateinit var brandName: String
    /**
     * Replaced by a new instance on every onStart, so pause and orientation handling act on the
     * latest view.
     */
    private var componentView: BrandDetailsComponentView? = null
    private lateinit var selectedTab: String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_brand_details, container, false)

        recyclerView = v.findViewById(R.id.recyclerView)
        _nestedScrollView = v.findViewById(R.id.scl_brand_details)

        // Injection must come before the next line because the adapter is a lateinit property.
        KijkApp.appComponent.injectBrandDetailsFragment(this)
        recyclerView?.adapter = brandDetailsAdapter

        return v
    }

    override fun onPause() {
        super.onPause()
        componentView?.resetState()
    }

    override fun onResume() {
        super.onResume()

        // onResume runs after onStart, so this brand title replaces the app title set there.
        activity?.let { activity ->
            (activity as BaseActivity).also {
                it.setTitleText(brandName)
                it.setPageTitle(brandName)
                it.setAppBarVisible(true)
                it.applyEdgePadding(true)
            }
        }
    }

    override fun onStart() {
        super.onStart()

        activity?.let { activity ->
            (activity as HomeActivity).apply {
                applyEdgePadding(true)
                setAppBarVisible(true)
                showSystemBars()

                val idleTitle = getString(R.string.apptitle)
                setTitleText(idleTitle)
                resetAppBar()
            }
        }

        activity?.let { activity ->
            val context = requireContext()
            // Forwards every scroll offset to the activity; onStop removes the listener and resets
            // both translations to 0.
            _nestedScrollView.setOnScrollChangeListener(object :
                OnScrollListener(context) {
                override fun onScrollPositionChanged(scrolledAmount: Int, maxScroll: Int) {
                    (requireActivity() as HomeActivity).setContentTranslation(scrolledAmount)
                    (requireActivity() as HomeActivity).setAppBarTranslation(scrolledAmount)
                }
            })
        }

        activity?.let { t ->
            arguments?.let {
                // The keys match those written by createArguments. They are read here, before
                // brandName and brandId are used for the view event below.
                it.getString("EXTRA_BRAND_ID")?.let { brandId = it }
                it.getString("EXTRA_BRAND_NAME")?.let { brandName = it }
                it.getString("EXTRA_TAB_ID")?.let { selectedTab = it }
            }

            val isLoggedIn = sessionManager.isLoggedIn()
            taqManager.sendViewEvent(brandName, "brand-detail-page", brandId, isLoggedIn, false)

            val context = requireContext()
            val reference = WeakReference<BrandDetailsComponentListener>(this@BrandDetailsFragment)
            val view = BrandDetailsComponentView(context, null)
            view.listener = reference
            view.brandId = brandId
            this@BrandDetailsFragment.componentView = view

            // The listener removes itself first, so observing and loading happen only once, on the
            // list's first layout after this start. The observer is registered before loadBrand so
            // the results are seen.
            recyclerView?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    recyclerView?.removeOnLayoutChangeListener(this)
                    componentView?.observeViewModel()
                    componentView?.loadBrand(brandId)
                    // Limit fallback: 0 becomes 10, anything from 101 up becomes 100, and every
                    // other value is left as is. For example, 250 gives 100, 0 gives 10 and 40
                    // stays 40.
                    var queryLimit = KijkRemoteConfigManager.getIntValue(
                        remoteConfig.remoteConfigManager.parseRemoteConfig("KIJK_APP_BRANDS_SECTION_TOGGLE"),
                        "QUERY_LIMIT"
                    )

                    // Fallback on issues with remote config toggle value with a maximum of 100
                    when (queryLimit) {
                        0 -> queryLimit = 10
                        in 101..Int.MAX_VALUE -> queryLimit = 100
                    }

                    componentView?.loadOtherBrandsPage(queryLimit)
                }
            })

            // Clears the first row's container so the component view from an earlier start is
            // detached before the adapter receives the new one.
            val holder = recyclerView?.findViewHolderForLayoutPosition(0)
            val inject = (holder?.itemView as LinearLayout?)
            inject?.removeAllViews()

            // componentView was assigned a few lines above, so the !! cannot fail here;
            // notifyDataSetChanged then rebinds the rows with the new view.
            brandDetailsAdapter.componentView = componentView!!
            brandDetailsAdapter.notifyDataSetChanged()

            (t as HomeActivity).releasePlayer()
        }
    }

    override fun onStop() {
        super.onStop()

        // No longer need to observe changes to appBarLayout
        (requireActivity() as HomeActivity).setContentTranslation(0)
        (requireActivity() as HomeActivity).setAppBarTranslation(0)
        _nestedScrollView.setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
    }

    override fun onConnectionChanged(isConnected: Boolean) {
        if (isConnected) {
            (activity as BaseActivity).dismissErrorDialog()
        } else {
            (activity as BaseActivity).showNoInternetDialog()
        }
    }

    override fun onLandscape() {
        componentView?.also { cmp ->
            val displayWidth = cmp.resources.displayMetrics.widthPixels
            val displayHeight = cmp.resources.displayMetrics.heightPixels
            // Displays taller than 850 pixels lose 700 from the height. For example, 2340 by 1080
            // gives a height of 380 and a ratio of about 6.16, while a height of 800 is kept and
            // gives 2340/800 = 2.925.
            val viewHeight = if (displayHeight > 850) (displayHeight - 700) else displayHeight
            val viewRatio = (displayWidth / viewHeight.toFloat())

            cmp.binding.let { binding ->
                binding.brandImage.visibility = View.INVISIBLE

                binding.brandImageContainer.apply {
                    val layoutParams = layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.dimensionRatio = viewRatio.toString()
                    requestLayout()

                    val brandId = cmp.selectedBrandId ?: ""
                    val mediaType = cmp.mediaType

                    // The sizes come from the container's layout params, not the image's. A null
                    // selected brand id becomes an empty string.
                    val url = cmp.cloudinary.buildImageUrlWithPlaceholder(
                        brandId,
                        CustomImageMediaType.fromImageMediaType(mediaType) ?: CustomImageMediaType.INVALID,
                        this.layoutParams.width,
                        this.layoutParams.height,
                        viewHeight,
                        displayWidth
                    )

                    GlideUtil.loadImageWithPlaceholder(binding.brandImage, url, R.drawable.background_placeholder, cmp.context, null)
                }

                binding.brandImage.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Restores the fixed 16:9 ratio and builds the URL from the image view's own layout params,
     * hiding the image during the change as onLandscape does.
     */
    override fun onPortrait() {
        componentView?.binding?.also { binding ->
            binding.brandImageContainer.apply {
                (layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = "16:9"
                requestLayout()
            }

            binding.brandImage.apply {
                visibility = View.INVISIBLE

                componentView?.also { cmp ->
                    val mediaType = (cmp.mediaType)
                    val brandId = cmp.selectedBrandId ?: ""
                    val url = cmp.cloudinary.buildImageUrl(
                        brandId,
                        CustomImageMediaType.fromImageMediaType(mediaType) ?: CustomImageMediaType.INVALID,
                        layoutParams.width,
                        layoutParams.height
                    )

                    GlideUtil.loadImageWithPlaceholder(this, url, R.drawable.background_placeholder, cmp.context, null)
                }

                visibility = View.VISIBLE
            }
        }
    }

    override fun onBrandsLoaded() {
        (activity as HomeActivity).showErrorSnackbar()
    }

    override fun onBrandNameClicked(brand: String?) {
        (activity as AppCompatActivity).supportActionBar?.title = brand
    }

    override fun onBrandSelected(brand: GetBrandsQuery.Brand?, position: Int) {
        // A null brand gives an empty id and name. The same destination is opened again with the
        // new brand while the current tab is kept.
        val brandId = brand?.id ?: ""
        val brandName = brand?.title ?: ""
        val tabName = selectedTab
        val arguments = createArguments(brandId, brandName, tabName)
        val analyticsEvent = AnalyticsEvent(
            "content_listing_click",
            "content_listing",
            getString(R.string.brand_details_other_brands).lowercase(),
            (position + 1).toString()
        )

        a_2.U(taqManager.tracker, analyticsEvent)
        findNavController().navigate(R.id.action_brandDetailsFragment_self, arguments)
    }

    override fun onBrandAction(
        id: String?,
        title: String?,
        slug: String?,
        obj: Any?,
        position: Int
    ) {
        // Actions without an id or title are ignored: no analytics are sent and no navigation
        // happens.
        if (id == null || title == null) return
        val tab = selectedTab
        val arguments = FormatDetailsFragment.createArguments(id, slug, tab, title)

        val pageTitle = getString(R.string.page_brand_details)
        a_2.T(taqManager.tracker, obj.convertJsonToStringMap(), false, false)

        val analyticsEvent = AnalyticsEvent(
            "content_listing_click",
            "content_listing",
            pageTitle.lowercase(),
            (position + 1).toString()
        )

        a_2.U(taqManager.tracker, analyticsEvent)
        findNavController().navigate(R.id.action_global_formatDetailsFragment, arguments)
    }

    companion object {
        /**
         * The keys match those read in onStart. A null id or name is stored as null, so onStart
         * leaves the matching property unset.
         */
        fun createArguments(brandId: String?, brandName: String?, tab: String) =
            Bundle().apply {
                putSerializable("EXTRA_BRAND_ID", brandId)
                putSerializable("EXTRA_BRAND_NAME", brandName)
                putSerializable("EXTRA_TAB_ID", tab)
            }
    }

}
