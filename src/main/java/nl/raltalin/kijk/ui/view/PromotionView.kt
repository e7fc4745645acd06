/*
 * Inflates a promotion banner, gathers its child views into a PromotionViewBinding and lets
 * callers fill it piece by piece: title, description, live label, ratings, watchlist state and one
 * of several image modes. The image setters size the image container, gradient and shadow from
 * screen metrics or dimension resources, build a sized URL through the CloudinaryManager and load
 * it with GlideUtil. setImage, setDefaultMargins and setTabletLayout rewrite the layout by cloning
 * the ConstraintLayout's constraints, editing them and applying them back. Clicks on the watch-now
 * and watchlist buttons both end in onClicked, which reports a dismissal to the optional listener.
 */
package nl.raltalin.kijk.ui.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.viewbinding.ViewBindings
import com.bosphere.fadingedgelayout.FadingEdgeLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.imageview.ShapeableImageView
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.enums.CustomImageMediaType
import nl.raltalin.kijk.databinding.PromotionViewBinding
import nl.raltalin.kijk.databinding.SkeletonShimmerLayoutBinding
import nl.raltalin.kijk.graphql.type.ImageMediaType
import nl.raltalin.kijk.listeners.PromotionViewListener
import nl.raltalin.kijk.manager.CloudinaryManager
import nl.raltalin.kijk.model.Rating
import nl.raltalin.kijk.util.GlideUtil
import nl.raltalin.kijk.util.SkeletonUtils

class PromotionView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs), WatchlistButton.Listener {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    val binding: PromotionViewBinding

    /**
     * The full package name is needed because inside this class the short name resolves to the
     * nested interface, and this field must accept any outer listener; null means clicks are
     * ignored.
     */
    private var listener: nl.raltalin.kijk.listeners.PromotionViewListener? = null

    fun setListener(promotionViewListener: nl.raltalin.kijk.listeners.PromotionViewListener?) {
        listener = promotionViewListener
    }

    /** The format page's form: the watch button starts its player; the promotion data is not used there. */
    interface PromotionViewListener : nl.raltalin.kijk.listeners.PromotionViewListener {
        /**
         * Reached through onPromotionDismissed below, so for a format-page listener both buttons
         * of this view end up here.
         */
        fun onWatchClicked()
        override fun onPromotionDismissed() = onWatchClicked()
        override fun onPromotionData(data: MutableMap<Any?, Any?>?) {}
    }
    var metadata: Map<String, Any> = mapOf()

    /**
     * Must be assigned before setImage, setBackgroundImage, setPosterImage or setThumbnailImage
     * builds a URL (their early returns aside), otherwise Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var cloudinary: CloudinaryManager
    lateinit var skeletonUtils: SkeletonUtils

    /**
     * Inflates with attachToRoot false and then adds the view by hand, so the inflated root itself
     * becomes the single child and is what bindViews runs on.
     */
    init {
        val inflater = LayoutInflater.from(context)
        val viewMain = inflater.inflate(R.layout.promotion_view, this, false)
        addView(viewMain)

        binding = viewMain.bindViews()
    }

    // Looks up a required child view, failing with the view's resource name when it is missing.
    private fun <T : View> View.requireChildView(id: Int): T =
        ViewBindings.findChildViewById<T>(this, id)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

    /**
     * Runs as an extension on the inflated root, so requireChildView searches that subtree and
     * this@PromotionView is needed to reach the outer view; the first missing id stops
     * construction with a NullPointerException, and a root that is not a RelativeLayout fails the
     * cast below.
     */
    private fun View.bindViews(): PromotionViewBinding {
        val buttonWatchNow = requireChildView<Button>(R.id.promotion_btn)
        val watchlistButton = requireChildView<WatchlistButton>(R.id.watchlist_button)
        val constraintLayout = requireChildView<ConstraintLayout>(R.id.constraint_layout)
        val shadowView = requireChildView<FadingEdgeLayout>(R.id.shadow_view)
        val skeletonShimmer = SkeletonShimmerLayoutBinding(requireChildView<View>(R.id.skeleton_shimmer) as ShimmerFrameLayout)
        val imageBackground = requireChildView<ImageView>(R.id.image_background)
        val imageThumbnail = requireChildView<ImageView>(R.id.image_thumbnail)
        val episodeImage = requireChildView<ShapeableImageView>(R.id.episode_image)
        val ratingsView = requireChildView<RatingsView>(R.id.ratings_view)
        val linearLayoutText = requireChildView<LinearLayout>(R.id.linear_layout_text)
        requireChildView<Guideline>(R.id.guideline)
        val root = this as RelativeLayout
        val imageContainer = requireChildView<RelativeLayout>(R.id.image_container)
        val viewLiveHere = requireChildView<TextView>(R.id.view_live_here)
        val title = requireChildView<TextView>(R.id.title)
        val description = requireChildView<TextView>(R.id.description)

        val binding = PromotionViewBinding(
            root,
            buttonWatchNow,
            watchlistButton,
            constraintLayout,
            shadowView,
            skeletonShimmer,
            imageBackground,
            imageThumbnail,
            episodeImage,
            ratingsView,
            linearLayoutText,
            root,
            imageContainer,
            viewLiveHere,
            title,
            description
        )
        // This view listens to the watchlist button, and the watch-now button calls onClicked
        // directly, so both routes share one handler.
        binding.watchlistButton.setListener(this@PromotionView)
        binding.buttonWatchNow.setOnClickListener{ onClicked() }
        return binding
    }

    /**
     * Undoes the episode-image anchoring that setImage adds: the title's start returns to the
     * description's start with zero margin, and with a text layout the description's start is
     * re-anchored to the image container's start with default_margin_full. Each START is cleared
     * before connecting so no old link remains.
     */
    private fun setDefaultMargins(hasTextLayout: Boolean) {
        val defaultConstraintSet = ConstraintSet()
        defaultConstraintSet.clone(binding.constraintLayout)
        if (hasTextLayout) {
            val defaultMarginEnd = resources.getDimensionPixelSize(R.dimen.default_margin_full)
            defaultConstraintSet.clear(binding.description.id, ConstraintSet.START)
            defaultConstraintSet.connect(binding.description.id, ConstraintSet.START, binding.imageContainer.id, ConstraintSet.START, defaultMarginEnd)
            defaultConstraintSet.clear(binding.title.id, ConstraintSet.START)
            defaultConstraintSet.connect(binding.title.id, ConstraintSet.START, binding.description.id, ConstraintSet.START, DEFAULT_VALUE)
            defaultConstraintSet.applyTo(binding.constraintLayout)
        } else {
            defaultConstraintSet.clear(binding.title.id, ConstraintSet.START)
            defaultConstraintSet.connect(binding.title.id, ConstraintSet.START, binding.description.id, ConstraintSet.START, DEFAULT_VALUE)
            defaultConstraintSet.applyTo(binding.constraintLayout)
        }
    }

    /**
     * A null or empty path restores default margins and leaves the episode image as it is; a path
     * with hasTextLayout false changes nothing; a path with hasTextLayout true moves title and
     * description right of the episode image, sizes the image and loads it.
     */
    fun setImage(imagePath: String?, hasTextLayout: Boolean, imageMediaType: ImageMediaType?) {
        if (imagePath.isNullOrEmpty()) {
            setDefaultMargins(hasTextLayout)
            return
        }

        if (hasTextLayout) {
            val focusConstraintSet = ConstraintSet()
            focusConstraintSet.clone(binding.constraintLayout)

            val marginValue = resources.getDimensionPixelSize(R.dimen.default_margin_full)
            focusConstraintSet.connect(binding.description.id, ConstraintSet.START, binding.episodeImage.id, ConstraintSet.END, marginValue)
            focusConstraintSet.connect(binding.title.id, ConstraintSet.START, binding.episodeImage.id, ConstraintSet.END, marginValue)
            focusConstraintSet.applyTo(binding.constraintLayout)

            // The size is set before the URL is built because the next lines read these layout
            // params to request an image of exactly that width and height.
            binding.episodeImage.layoutParams.width = resources.getDimensionPixelSize(R.dimen.episode_image_width)
            binding.episodeImage.layoutParams.height = resources.getDimensionPixelSize(R.dimen.episode_image_height)

            // When fromImageMediaType returns null the type becomes INVALID, so buildImageUrl
            // never receives null.
            val cloudMediaType = CustomImageMediaType.fromImageMediaType(imageMediaType) ?: CustomImageMediaType.INVALID

            val imageWidth = binding.episodeImage.layoutParams.width
            val imageHeight = binding.episodeImage.layoutParams.height

            imagePath.let { imageName ->
                val imageUrl = cloudinary.buildImageUrl(imageName, cloudMediaType, imageWidth, imageHeight)
                GlideUtil.loadImageWithPlaceholder(binding.episodeImage, imageUrl, R.drawable.episode_image_placeholder, context, R.drawable.episode_image_placeholder)
                binding.episodeImage.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Sizes the container to the screen's width-to-height ratio, where heights above 850 px are
     * first cut by 700. Example: 1080 x 2340 gives height 1640 and ratio "0.6585366", a gradient
     * of about 1080 / 0.6585 = 1640 px and a shadow value of about 1131. A 480 x 800 screen keeps
     * its height, ratio 0.6.
     */
    fun setBackgroundImage(imageUrl: String?, imageMediaType: ImageMediaType?) {
        val screenWidth = resources.displayMetrics.widthPixels
        var screenHeight = resources.displayMetrics.heightPixels

        if (screenHeight > 850) screenHeight -= 700

        val baseRatio = screenWidth.toFloat() / screenHeight.toFloat()

        binding.imageThumbnail.visibility = View.GONE

        val background = binding.imageContainer
        val cardLayoutParams = background.layoutParams as ConstraintLayout.LayoutParams
        cardLayoutParams.dimensionRatio = baseRatio.toString()

        val gradient = binding.imageGradient
        val gradientLayoutParams = gradient.layoutParams as RelativeLayout.LayoutParams
        gradientLayoutParams.height = (screenWidth / baseRatio).toInt()

        binding.shadowView.a((gradient.layoutParams.height * 0.69).toInt())
        background.requestLayout()

        val mediaType = CustomImageMediaType.fromImageMediaType(imageMediaType) ?: CustomImageMediaType.INVALID
        // A null imageUrl is passed as an empty name rather than skipping the load, and the
        // adjusted screenHeight, not the real one, is passed on.
        background.layoutParams.let { layoutParams ->
            val backgroundUrl =
                cloudinary.buildImageUrlWithPlaceholder(
                    imageUrl ?: "",
                    mediaType,
                    layoutParams.width,
                    layoutParams.height,
                    screenHeight,
                    screenWidth
                )
            GlideUtil.loadImageWithPlaceholder(binding.imageThumbnail, backgroundUrl, R.drawable.carousel_item_placeholder, context, null)
            binding.imageThumbnail.visibility = View.VISIBLE
        }
    }

    /**
     * Gives the container and gradient a fixed 52% of the screen height with no ratio, e.g. 2340
     * px gives 1216 px and a shadow value of about 839. The layout is always resized, but the
     * poster is only requested while imageBackground has no drawable, so a second call keeps the
     * first image.
     */
    fun setPosterImage(imageUrl: String?, imageMediaType: ImageMediaType?) {
        binding.imageThumbnail.visibility = View.GONE

        binding.imageThumbnail.visibility = View.VISIBLE

        val screenWidth = resources.displayMetrics.widthPixels
        val screenHeight = resources.displayMetrics.heightPixels

        val background = binding.imageContainer
        val cardLayoutParams = background.layoutParams as ConstraintLayout.LayoutParams
        // Removes any ratio left by setBackgroundImage or setThumbnailImage, so only the explicit
        // height below sizes the container.
        cardLayoutParams.dimensionRatio = null
        cardLayoutParams.height = (screenHeight * 0.52).toInt()

        val gradient = binding.imageGradient
        val gradientLayoutParams = gradient.layoutParams as RelativeLayout.LayoutParams
        gradientLayoutParams.height = (screenHeight * 0.52).toInt()

        binding.shadowView.a((gradient.layoutParams.height * 0.69).toInt())
        background.requestLayout()

        if (binding.imageBackground.drawable != null) {
            return
        }

        val mediaType = CustomImageMediaType.fromImageMediaType(imageMediaType) ?: CustomImageMediaType.INVALID
        val posterUrl =
            cloudinary.buildImageUrlWithPlaceholder(
                imageUrl ?: "",
                mediaType,
                background.layoutParams.width,
                background.layoutParams.height,
                screenHeight,
                screenWidth
            )
        GlideUtil.loadImageWithPlaceholder(binding.imageBackground, posterUrl, R.drawable.carousel_item_placeholder, context, null)
    }

    /**
     * Hides the background image and sizes for a thumbnail: ratio 16:9 with gradient width / 1.78
     * on tablets, 4:3 with width / 1.33 on phones. On a 1080 px phone the gradient is 812 px and
     * the shadow value 560. As with the poster, a thumbnail that already has a drawable is not
     * reloaded.
     */
    fun setThumbnailImage(imageUrl: String?, imageMediaType: ImageMediaType?) {
        binding.imageBackground.visibility = View.GONE
        binding.imageThumbnail.visibility = View.VISIBLE

        val background = binding.imageContainer
        val cardLayoutParams = background.layoutParams as ConstraintLayout.LayoutParams
        cardLayoutParams.dimensionRatio = if (resources.getBoolean(R.bool.isTablet)) "16:9" else "4:3"
        cardLayoutParams.height = resources.getDimension(R.dimen.carousel_item_height_minimum).toInt()

        val gradient = binding.imageGradient
        val gradientLayoutParams = gradient.layoutParams as RelativeLayout.LayoutParams
        val baseRatio = if (resources.getBoolean(R.bool.isTablet)) 1.78 else 1.33
        gradientLayoutParams.height = (resources.displayMetrics.widthPixels / baseRatio).toInt()

        binding.shadowView.a((gradient.layoutParams.height * 0.69).toInt())
        background.requestLayout()

        val thumbnail = binding.imageThumbnail
        if (thumbnail.drawable != null) {
            return
        }

        val mediaType = CustomImageMediaType.fromImageMediaType(imageMediaType) ?: CustomImageMediaType.INVALID
        val thumbnailUrl = cloudinary.buildImageUrl(imageUrl ?: "", mediaType, thumbnail.layoutParams.width, thumbnail.layoutParams.height)
        GlideUtil.loadImageWithPlaceholder(thumbnail, thumbnailUrl, R.drawable.carousel_item_placeholder, context, null)
    }

    /**
     * Called by the watchlist button as its listener and by the watch-now button's click handler;
     * a format-page listener turns this into onWatchClicked.
     */
    override fun onClicked() {
        listener?.onPromotionDismissed()
    }
    fun setDescription(description: String) {
        binding.description.text = description
    }

    fun setLive(isVisible: Boolean) {
        binding.viewLiveHere.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setRatings(ratings: Rating) {
        binding.ratingsView.setRatings(ratings)
        binding.ratingsView.visibility = View.VISIBLE
    }

    /**
     * Reworks the constraints for tablets: the text block sits at the image container's
     * bottom-start, the description above it, the title above the description, and the episode
     * image aligns with the description's bottom and the text block's start. In landscape the
     * description is half the screen wide with a free end, e.g. 2560 px gives 1280 px.
     */
    fun setTabletLayout(
        orientation: Int,
    ) {
        val defaultConstraintSet = ConstraintSet()

        defaultConstraintSet.clone(binding.constraintLayout)

        // TOP anchors are cleared because these views are now stacked from the bottom; with both
        // top and bottom links a view would be centred between them.
        defaultConstraintSet.clear(binding.linearLayoutText.id, ConstraintSet.TOP)
        val defaultMarginStart = resources.getDimensionPixelSize(R.dimen.default_margin_full)
        defaultConstraintSet.connect(binding.linearLayoutText.id, ConstraintSet.START, binding.imageContainer.id, ConstraintSet.START, defaultMarginStart)
        val defaultMarginBottom = resources.getDimensionPixelSize(R.dimen.landscape_margin_61)
        defaultConstraintSet.connect(binding.linearLayoutText.id, ConstraintSet.BOTTOM, binding.imageContainer.id, ConstraintSet.BOTTOM, defaultMarginBottom)

        defaultConstraintSet.clear(binding.description.id, ConstraintSet.TOP)
        val defaultMarginTop = resources.getDimensionPixelSize(R.dimen.landscape_margin_14)

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val screenWidth = resources.displayMetrics.widthPixels
            binding.description.width = screenWidth / 2
            defaultConstraintSet.clear(binding.description.id, ConstraintSet.END)
        } else {
            // Resets limits left by a landscape call, since TextView.setWidth fixes both minimum
            // and maximum width to the same value.
            binding.description.minWidth = 0
            binding.description.maxWidth = Int.MAX_VALUE
            defaultConstraintSet.connect(binding.description.id, ConstraintSet.END, binding.imageContainer.id, ConstraintSet.END)
        }

        defaultConstraintSet.connect(binding.description.id, ConstraintSet.BOTTOM, binding.linearLayoutText.id, ConstraintSet.TOP, defaultMarginTop)
        // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        binding.description.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.promo_subtitle_font_size_tablet))
        defaultConstraintSet.clear(binding.title.id, ConstraintSet.END)

        val defaultMarginTop2 = resources.getDimensionPixelSize(R.dimen.margin_small_2)
        defaultConstraintSet.connect(binding.title.id, ConstraintSet.BOTTOM, binding.description.id, ConstraintSet.TOP, defaultMarginTop2)
        binding.title.setTextSize(TypedValue.COMPLEX_UNIT_PX,resources.getDimension(R.dimen.promo_description_font_size_tablet))

        defaultConstraintSet.clear(binding.episodeImage.id, ConstraintSet.START)
        defaultConstraintSet.clear(binding.episodeImage.id, ConstraintSet.BOTTOM)

        binding.episodeImage.layoutParams.width = resources.getDimensionPixelSize(R.dimen.episode_image_width)
        binding.episodeImage.layoutParams.height = resources.getDimensionPixelSize(R.dimen.episode_image_height)

        defaultConstraintSet.connect(binding.episodeImage.id, ConstraintSet.BOTTOM, binding.description.id, ConstraintSet.BOTTOM, 0)
        defaultConstraintSet.connect(binding.episodeImage.id, ConstraintSet.START, binding.linearLayoutText.id, ConstraintSet.START, 0)

        defaultConstraintSet.applyTo(binding.constraintLayout)
    }

    fun setTitle(title: String) {
        binding.title.text = title
    }

    fun setWatchlistButtonState(state: WatchlistButton.ButtonState) {
        binding.watchlistButton.setWatchlistButtonState(state)
    }
}
