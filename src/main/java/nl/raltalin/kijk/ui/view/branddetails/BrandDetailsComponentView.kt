/*
 * A LinearLayout that shows one brand's logo, title, description and program formats, plus a
 * carousel of other brands, driven by two LiveData streams of a shared BrandDetailsViewModel.
 * Dependencies are injected in init, then the layout is inflated, skeleton containers are built
 * and each adapter gets a weak reference back to this view as its click listener. Once attached,
 * callers run observeViewModel, then loadBrand and loadOtherBrandsPage, whose InProgress, Success
 * and Error states switch shimmers, content and listener callbacks. Adapter clicks are forwarded
 * to the weakly held BrandDetailsComponentListener, and detaching or resetState returns both
 * streams to None.
 */
package nl.raltalin.kijk.ui.view.branddetails

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import java.lang.ref.WeakReference
import javax.inject.Inject
import logging.LoggerHolder
import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.enums.CustomImageMediaType
import nl.raltalin.kijk.databinding.BrandDetailsComponentBinding
import nl.raltalin.kijk.graphql.GetBrandsQuery
import nl.raltalin.kijk.graphql.type.ImageMediaType
import nl.raltalin.kijk.listeners.BrandDetailsComponentListener
import nl.raltalin.kijk.manager.CloudinaryManager
import nl.raltalin.kijk.ui.adapter.BrandCarouselAdapter
import nl.raltalin.kijk.ui.adapter.BrandFormatsAdapter
import nl.raltalin.kijk.ui.branddetails.BrandDetailsState
import nl.raltalin.kijk.ui.branddetails.BrandDetailsViewModel
import nl.raltalin.kijk.ui.branddetails.OtherBrandsState
import nl.raltalin.kijk.ui.branddetails.TAQManagerBrandDetails
import nl.raltalin.kijk.util.GlideUtil
import nl.raltalin.kijk.util.SkeletonUtils

class BrandDetailsComponentView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs),
    BrandFormatsAdapter.BrandFormatsAdapterListener, BrandCarouselAdapter.BrandCarouselAdapterListener {
    @Inject
    lateinit var formatsAdapter: BrandFormatsAdapter

    @Inject
    lateinit var otherBrandsAdapter: BrandCarouselAdapter

    @Inject
    lateinit var taqManager: TAQManagerBrandDetails

    @Inject
    lateinit var skeletonUtils: SkeletonUtils

    @Inject
    lateinit var cloudinary: CloudinaryManager

    /**
     * Inflated with attachToRoot true, so the layout's views become children of this LinearLayout.
     */
    val binding: BrandDetailsComponentBinding
    /**
     * Built once in init and reused as the placeholder each time other brands load.
     */
    private val otherBrandsSkeleton: HorizontalScrollView
    private val formatsSkeleton: HorizontalScrollView

    /**
     * Must be set before an OtherBrandsState.Success arrives, because the filter reads it and an
     * unset lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var brandId: String
    /**
     * Holds the URL of the first header media from the last Success and is passed to cloudinary as
     * the image id.
     */
    var selectedBrandId: String? = null
    /**
     * Starts as INVALID and is overwritten, possibly with null, on each Success.
     */
    var mediaType: ImageMediaType? = ImageMediaType.INVALID
    /**
     * Held weakly so this view does not keep the listener alive; every callback is skipped once it
     * has been collected.
     */
    var listener: WeakReference<BrandDetailsComponentListener>? = null

    /**
     * Lazy because the ViewModelStore owner is only found once the view is in a tree; first use
     * before attachment fails on the !! with a NullPointerException. Views under the same owner
     * get the same view model instance.
     */
    private val viewModel by lazy {
        ViewModelProvider(findViewTreeViewModelStoreOwner()!!)[BrandDetailsViewModel::class.java]
    }

    init {
        // Must run first: skeletonUtils and both adapters are used just below, and reading an
        // uninjected lateinit throws.
        KijkApp.appComponent.injectBrandDetailsComponentView(this)

        binding = BrandDetailsComponentBinding.inflate(LayoutInflater.from(context), this, true)

        otherBrandsSkeleton = skeletonUtils.createSkeletonContainer(
            context,
            0,
            R.layout.skeleton_shimmer_other_brands,
            0,
            resources.getDimension(R.dimen.margin_12x).toInt()
        ) as HorizontalScrollView

        formatsSkeleton = skeletonUtils.createSkeletonContainer(
            context,
            0,
            R.layout.skeleton_shimmer_brands_formats,
            0,
            resources.getDimension(R.dimen.margin_12x).toInt()
        ) as HorizontalScrollView

        // The adapter holds this view only through the weak reference; the adapter is then set on
        // the formats list.
        WeakReference<BrandFormatsAdapter.BrandFormatsAdapterListener>(this)
            .also { formatsAdapter.listenerRef = it }
            .apply { binding.formats.adapter = formatsAdapter }

        WeakReference<BrandCarouselAdapter.BrandCarouselAdapterListener>(this)
            .also { otherBrandsAdapter.listenerRef = it }
            .apply { binding.otherBrandsContent.adapter = otherBrandsAdapter }

    }

    /**
     * Starts a details fetch only; brandId, used to filter other brands, is not set here.
     */
    fun loadBrand(brandId: String) {
        viewModel.fetchDetails(brandId)
    }

    override fun onFormatClick(
        id: String,
        slug: String,
        title: String,
        items: Any,
        programType: Int
    ) {
        if (id == null || title == null) return
        listener?.get()?.onBrandAction(id, title, slug, items, programType)
    }

    fun loadOtherBrandsPage(page: Int) {
        viewModel.fetchOtherBrands(page)
    }

    /**
     * Writing None means a later observer receives None, which is ignored, instead of re-rendering
     * the previous brand's last state.
     */
    fun resetState() {
        viewModel.apply {
            detailsLiveData.value = BrandDetailsState.None()
            otherBrandsLiveData.value = OtherBrandsState.None()
        }
    }

    override fun onBrandClick(brand: GetBrandsQuery.Brand, index: Int) {
        listener?.get()?.onBrandSelected(brand, index)
    }

    fun observeViewModel() {
        // This is normally the first access of the lazy viewModel, so the view must already be
        // attached.
        KijkApp.appComponent.injectBrandDetailsViewModel(viewModel)

        viewModel.detailsLiveData.observe(findViewTreeLifecycleOwner()!!) { state ->
            if (state == null) return@observe
            when (state) {
                is BrandDetailsState.InProgress -> {
                    // The header placeholder is inflated anew on every InProgress.
                    skeletonUtils.showShimmer(binding.brandLogoShimmer.root, null, null)
                    skeletonUtils.showShimmer(
                        binding.brandInfoShimmer.root,
                        View.inflate(context, R.layout.skeleton_shimmer_branddetails_header, null),
                        null
                    )
                    skeletonUtils.showShimmer(binding.formatsShimmer.root, formatsSkeleton, null)
                }

                is BrandDetailsState.Success -> {
                    state.brand?.let { brand ->
                        val brandName = brand.title
                        // The listener receives the brand title on each successful load.
                        listener?.get()?.onBrandNameClicked(brandName)
                        binding.brandInfo.apply {
                            title.text = brandName
                            description.text = brand.description
                        }

                        skeletonUtils.apply {
                            showContent(binding.brandInfoShimmer.root, binding.brandInfo.root)
                            showContent(binding.brandLogoShimmer.root, binding.brandLogo)
                        }

                        //Brand Logo
                        brand.headerMedia?.firstOrNull().also {
                            selectedBrandId = it?.url
                            mediaType = it?.type
                        }
                        val id = selectedBrandId ?: ""
                        // Falls back to INVALID when the media type has no mapping.
                        val type = CustomImageMediaType.fromImageMediaType(mediaType) ?: CustomImageMediaType.INVALID
                        val container = binding.brandLogoContainer
                        // The container's current width and height are passed so the built URL
                        // requests an image sized for it.
                        cloudinary.buildImageUrl(id, type, container.width, container.height).also { url ->
                            binding.brandLogo.visibility = View.VISIBLE
                            GlideUtil.loadImageWithPlaceholder(
                                binding.brandLogo,
                                url,
                                R.drawable.brand_logo_no_image_placeholder,
                                context,
                                null
                            )
                        }

                        //Formats
                        brand.programs.let { programs ->
                            if (!programs.isNullOrEmpty()) {
                                binding.formatsHeader.visibility = View.VISIBLE
                                binding.formats.visibility = View.VISIBLE

                                formatsAdapter.programs = programs
                                // The whole list is replaced, so every row is rebound.
                                formatsAdapter.notifyDataSetChanged()
                            } else {
                                binding.formatsHeader.visibility = View.GONE
                                binding.formats.visibility = View.GONE
                            }
                        }

                        // The formats shimmer is hidden whether or not any programs were shown.
                        skeletonUtils.hideShimmer(binding.formatsShimmer.root)
                    }
                }

                is BrandDetailsState.Error -> {
                    // On error the shimmers are left as they are; only logging and the
                    // onBrandsLoaded callback happen.
                    LoggerHolder.handler.logInfoAll()
                    listener?.get()?.onBrandsLoaded()
                }

                is BrandDetailsState.None -> Unit
            }
        }

        viewModel.otherBrandsLiveData.observe(findViewTreeLifecycleOwner()!!) { state ->
            if (state == null) return@observe
            when (state) {
                is OtherBrandsState.InProgress -> skeletonUtils.showShimmer(
                    binding.otherBrands.root, otherBrandsSkeleton, binding.otherBrandsContent
                )

                is OtherBrandsState.Success -> {
                    state.response.brands?.let { brands ->
                        //Omit current brand
                        val filteredBrands = brands.filter { it?.id != brandId }

                        // The emptiness check is on the filtered list, so a list holding only
                        // the current brand hides the section.
                        if (filteredBrands.isEmpty()) {
                            binding.otherBrandsHeader.visibility = View.GONE
                            binding.otherBrandsContent.visibility = View.GONE
                            // Returning here leaves the skeleton and content switching untouched.
                            return@observe
                        }
                        otherBrandsAdapter.brands = filteredBrands
                        otherBrandsAdapter.notifyDataSetChanged()
                    }

                    // Also reached when brands is null, which shows the carousel with whatever
                    // data the adapter already held.
                    skeletonUtils.showContent(binding.otherBrands.root, binding.otherBrandsContent)
                }

                is OtherBrandsState.Error -> {
                    LoggerHolder.handler.logInfoAll()
                    listener?.get()?.onBrandsLoaded()
                }

                is OtherBrandsState.None -> Unit
            }
        }
    }

    /**
     * Same reset as resetState, so reattaching starts both streams from None.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewModel.apply {
            detailsLiveData.value = BrandDetailsState.None()
            otherBrandsLiveData.value = OtherBrandsState.None()
        }
    }
}
