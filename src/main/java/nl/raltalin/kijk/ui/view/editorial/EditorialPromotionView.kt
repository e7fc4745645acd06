/*
 * Shows one editorial promotion as a card with a title, a broadcast-date description, an image
 * sized by screen orientation, a live label and a watchlist button. The init block injects
 * dependencies, inflates the layout and gathers its children into a binding. setupData or
 * setupHeaderPromoData then fills the card from a Placeholder item, stores the chosen program as
 * promotionData and records which of the two methods ran in headerPromo. Taps on either button
 * read promotionData, the Int tag and headerPromo and pass them to a weakly held listener, so the
 * caller should set the tag and listener before taps arrive.
 */
package nl.raltalin.kijk.ui.view.editorial

import android.content.Context
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.viewbinding.ViewBindings
import com.bosphere.fadingedgelayout.FadingEdgeLayout
import com.google.android.material.imageview.ShapeableImageView
import graphql.HeaderPromotionItem
import graphql.HomeItem
import app.media.Promotion
import java.lang.ref.WeakReference
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject
import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.formatBroadcastDate
import nl.raltalin.kijk.common.enums.CustomImageMediaType
import nl.raltalin.kijk.databinding.HomePromotionViewBinding
import nl.raltalin.kijk.listeners.EditorialPromotionViewListener
import nl.raltalin.kijk.manager.CloudinaryManager
import nl.raltalin.kijk.model.ProgramPromotion
import nl.raltalin.kijk.ui.home.Placeholder
import nl.raltalin.kijk.ui.home.PlaceholderViewItem
import nl.raltalin.kijk.ui.view.RatingsView
import nl.raltalin.kijk.ui.view.WatchlistButton
import nl.raltalin.kijk.util.GlideUtil
import types.ImageMediaType

/**
 * Implements WatchlistButton.Listener so the watchlist button can call onClicked, and
 * PlaceholderViewItem so a Placeholder can be bound through setupData and the view can be
 * released.
 */
class EditorialPromotionView(context: Context) : ConstraintLayout(context),
    WatchlistButton.Listener, PlaceholderViewItem {
    /**
     * Field injection happens at the start of init, before any bind, so bindImage can use
     * cloudinary; reading it before injection throws because it is lateinit.
     */
    @Inject
    lateinit var cloudinary: CloudinaryManager
    /**
     * Assigned once in init from the inflated child, and all setters go through it rather than
     * looking views up again.
     */
    private val binding: HomePromotionViewBinding
    /**
     * Held weakly, so this view does not keep the listener alive; once the listener is collected,
     * get() returns null and taps do nothing.
     */
    private var promotionListener: WeakReference<EditorialPromotionViewListener>? = null

    // Promotion
    var promotionData: ProgramPromotion? = null
        /**
         * Only the two setup methods assign it, and each does so only when a promotion with a
         * program is found.
         */
        private set
    /**
     * Becomes true after setupHeaderPromoData and false after setupData, and is forwarded to
     * onPromotionShown so the listener can tell the two sources apart.
     */
    private var headerPromo = false

    private fun setTitle(title: String) {
        binding.title.text = title
    }

    private fun setDescription(description: String?) {
        binding.description.text = description
    }

    /**
     * Replaces the current layout params entirely with full-width, wrap-content LinearLayout
     * params that have only a top margin, so any other margins set earlier are lost.
     */
    override fun release() {
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(
            0, resources.getDimension(2131165433).toInt(), 0, 0
        )
        this.layoutParams = layoutParams
    }

    companion object {
        const val ZERO = 0
    }

    init {
        // Runs before inflation so the injected fields exist for the rest of the view's life.
        KijkApp.appComponent.injectEditorialPromotionView(this)
        val view =
            LayoutInflater.from(context).inflate(R.layout.home_promotion_view, this, false)
        addView(view)
        // Each required child is looked up inside the inflated root, and a missing one stops
        // construction with a NullPointerException that names its resource.
        val button = ViewBindings.findChildViewById<Button>(view, 2131427578)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(2131427578)
            )
        val watchlistButton = ViewBindings.findChildViewById<WatchlistButton>(view, 2131427580)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(2131427580)
            )
        val constraintLayout = view as ConstraintLayout
        val fadingEdgeLayout = ViewBindings.findChildViewById<FadingEdgeLayout>(view, 2131427990)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(2131427990)
            )
        // This guideline has no null check, so the layout may leave it out.
        val guideline = ViewBindings.findChildViewById<Guideline>(view, 2131428105)
        val imageView = ViewBindings.findChildViewById<ImageView>(view, 2131428233)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(2131428233)
            )
        val shapeableImageView = ViewBindings.findChildViewById<ShapeableImageView>(view, 2131428236)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(2131428236)
            )
        val ratingView = ViewBindings.findChildViewById<RatingsView>(view, 2131428319)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(2131428319)
            )
        val guideline2 = ViewBindings.findChildViewById<Guideline>(view, 2131428741)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(2131428741)
            )
        val tvliveLabel = ViewBindings.findChildViewById<TextView>(view, 2131429126)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(2131429126)
            )
        val textView = ViewBindings.findChildViewById<TextView>(view, 2131429151)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(2131429151)
            )
        val textView2 = ViewBindings.findChildViewById<TextView>(view, 2131429154)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(2131429154)
            )
        binding = HomePromotionViewBinding(
            constraintLayout,
            button,
            watchlistButton,
            constraintLayout,
            fadingEdgeLayout,
            imageView,
            tvliveLabel,
            textView,
            textView2
        )
        // The button opens the promotion, the watchlist button reports it (onClicked). The caller
        // must set tag to an Int, because a null or non-Int tag throws on click.
        button.setOnClickListener {
            promotionData?.let {
                // The listener receives the stored promotion and the tag cast to Int. If no setup
                // method has found a program, promotionData is null and the tap is ignored.
                promotionListener?.get()?.onPromotionClicked(it, tag as Int)
            }
        }
        watchlistButton.setListener(this)
    }

    override fun isAttached(): Boolean = true

    /**
     * Runs when the watchlist button calls back. It forwards the same promotion and tag as a
     * button tap, plus headerPromo.
     */
    override fun onClicked() {
        promotionData?.let {
            promotionListener?.get()?.onPromotionShown(it, tag as Int, headerPromo)
        }
    }

    /**
     * Expects a Placeholder whose item is a HomeItem, and any other type throws
     * ClassCastException. If no promotion in the collection has a program, the method returns
     * without touching the title, image, description, promotionData or headerPromo.
     */
    override fun <T> setupData(data: T) {
        val item = (data as Placeholder).item as HomeItem
        // Each element is cast to Promotion? and the first one with a non-null program wins. For
        // example, in [A (program null), B (program p)], B is chosen, so the later program null
        // checks pass for the chosen promotion.
        val promotion = item.asPromotionCollection?.promotions?.map { it as Promotion? }?.firstOrNull { it?.program != null }
        if (promotion != null) {
            val imageMedium = promotion.imageMedia?.firstOrNull()
            val imageUrl = imageMedium?.url
            val imageType = imageMedium?.type
            val title = promotion.title ?: ""
            val program = promotion.program
            if (program != null) {
                val mediaList = program.media
                if (mediaList != null) {
                    // Only the first medium of the program is consulted for dates.
                    val medium = mediaList[0]
                    if (medium != null) {
                        val date = medium.airedDateTime
                        // The description comes from medium.airedDateTime, then medium.availableDate, then
                        // program.airDate. The literal string "null" counts as absent. If none is
                        // present, the description is left as it was.
                        if (date != null && date.isNotEmpty() && date != "null") {
                            setDescription(formatBroadcastDate(context, date, true))
                        } else {
                            // Epoch millis are turned into the same shape as airedDateTime, using the
                            // device time zone. In UTC, an availableDate of "0" gives
                            // "1970-01-01T00:00:00". A non-numeric availableDate throws on toLong.
                            val format: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                            val timestamp = medium.availableDate
                            if (timestamp != null && timestamp.isNotEmpty() && timestamp != "null") {
                                val formatted = format.format(Date(timestamp.toLong()))
                                setDescription(formatBroadcastDate(context, formatted, true))
                            } else {
                                // Reached only when both airedDateTime and availableDate are
                                // absent. airDate is checked only for null and is then read as
                                // epoch millis through the same format.
                                val airDate = program.airDate
                                if (airDate != null) {
                                    val formatted = format.format(Date(airDate.toLong()))
                                    setDescription(formatBroadcastDate(context, formatted, true))
                                }
                            }
                        }
                    }
                }
            }
            // A promotion without a title sets the text to "", which clears the earlier title.
            setTitle(title)
            // The image is rebound on every successful setup using the orientation of the current
            // configuration, so a rotation needs another setup or bindImage call to resize it.
            bindImage(imageUrl, imageType, resources.configuration.orientation)
            if (program != null) {
                val series = program.series
                // Missing series or program fields become "" or 0, so only metadata can carry a
                // null.
                promotionData = ProgramPromotion(
                    series?.id ?: "",
                    series?.slug ?: "",
                    series?.title ?: "",
                    program.guid ?: "",
                    series?.guid ?: "",
                    program.tvSeasonId ?: "",
                    program.metadata,
                    program.seasonNumber ?: 0,
                    program.tvSeasonEpisodeNumber ?: 0,
                    title
                )
            }
            // Marks this content as a home item for onClicked.
            headerPromo = false
        }
    }

    /**
     * Follows the same steps as setupData, including the date fallback chain and the
     * ProgramPromotion fields, but reads a HeaderPromotionItem and leaves headerPromo true.
     */
    fun <T> setupHeaderPromoData(data: T) {
        val item = (data as Placeholder).item as HeaderPromotionItem
        val promotion = item.asPromotionCollection?.promotions?.map { it as Promotion? }?.firstOrNull { it?.program != null }
        if (promotion != null) {
            val imageMedium = promotion.imageMedia?.firstOrNull()
            val imageUrl = imageMedium?.url
            val imageType = imageMedium?.type
            val title = promotion.title ?: ""
            val program = promotion.program
            if (program != null) {
                val mediaList = program.media
                if (mediaList != null) {
                    val medium = mediaList[0]
                    if (medium != null) {
                        val date = medium.airedDateTime
                        if (date != null && date.isNotEmpty() && date != "null") {
                            setDescription(formatBroadcastDate(context, date, true))
                        } else {
                            val format: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                            val timestamp = medium.availableDate
                            if (timestamp != null && timestamp.isNotEmpty() && timestamp != "null") {
                                val formatted = format.format(Date(timestamp.toLong()))
                                setDescription(formatBroadcastDate(context, formatted, true))
                            } else {
                                val airDate = program.airDate
                                if (airDate != null) {
                                    val formatted = format.format(Date(airDate.toLong()))
                                    setDescription(formatBroadcastDate(context, formatted, true))
                                }
                            }
                        }
                    }
                }
            }
            setTitle(title)
            bindImage(imageUrl, imageType, resources.configuration.orientation)
            if (program != null) {
                val series = program.series
                promotionData = ProgramPromotion(
                    series?.id ?: "",
                    series?.slug ?: "",
                    series?.title ?: "",
                    program.guid ?: "",
                    series?.guid ?: "",
                    program.tvSeasonId ?: "",
                    program.metadata,
                    program.seasonNumber ?: 0,
                    program.tvSeasonEpisodeNumber ?: 0,
                    title
                )
            }
            // Marks this content as a header item for onClicked.
            headerPromo = true
        }
    }

    /**
     * Replaces any earlier listener. The caller keeps the strong reference that the WeakReference
     * depends on.
     */
    fun setListener(promotionViewListener: WeakReference<EditorialPromotionViewListener>) {
        promotionListener = promotionViewListener
    }

    fun setLive(isLive: Boolean) {
        // GONE removes the label from layout space entirely, while VISIBLE brings it back.
        val tvliveLabelVisibility = if (isLive) View.VISIBLE else View.GONE
        binding.liveLabel.visibility = tvliveLabelVisibility
    }

    fun setWatchlistButtonState(state: WatchlistButton.ButtonState) {
        binding.watchlistButton.setWatchlistButtonState(state)
    }

    /**
     * Sizes the container and fading layout for the given orientation, then loads the image
     * through Glide with a fixed placeholder. A null URL becomes "", and a null or unmatched type
     * falls back to CustomImageMediaType.INVALID.
     */
    fun bindImage(customImage: String?, customImageType: ImageMediaType?, orientation: Int) {
        val imageUrl = customImage ?: ""

        // Any orientation other than portrait, including undefined, takes the landscape branch,
        // which sizes from the display metrics.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            val constraintLayoutParams: ConstraintLayout.LayoutParams =
                binding.container.layoutParams as ConstraintLayout.LayoutParams
            // The boolean resource picks 16:9 when true and 4:3 otherwise, and the same ratio and
            // height are applied to the fading layout below so both stay aligned.
            constraintLayoutParams.dimensionRatio =
                if (resources.getBoolean(2131034118)) "16:9" else "4:3"
            constraintLayoutParams.height =
                resources.getDimension(2131166271).toInt()

            val fadingLayoutParams: ConstraintLayout.LayoutParams =
                binding.fadingEdgeLayout.layoutParams as ConstraintLayout.LayoutParams
            fadingLayoutParams.dimensionRatio =
                if (resources.getBoolean(2131034118)) "16:9" else "4:3"
            fadingLayoutParams.height =
                resources.getDimension(2131166271).toInt()

            binding.fadingEdgeLayout.a(550)

            binding.image.requestLayout()
            val imageConfigData: CustomImageMediaType = CustomImageMediaType
                .fromGeneratedType(customImageType) ?: CustomImageMediaType.INVALID

            // The requested size comes from the image's current layout params, not from its
            // measured size.
            GlideUtil.loadImageWithPlaceholder(
                binding.image, cloudinary.buildImageUrl(
                    imageUrl,
                    imageConfigData,
                    binding.image.layoutParams.width,
                    binding.image.layoutParams.height
                ), 2131231572, context, null
            )
        } else {
            val width: Int = resources.displayMetrics.widthPixels

            // For example, with 2400 by 1080 pixels the height is above 850 and drops to 380, so
            // the ratio is 2400 / 380 ≈ 6.3158. A height of 800 stays 800 and gives a ratio of
            // 3.0.
            var height: Int = resources.displayMetrics.heightPixels
            height = if (height > 850) height - 700 else height

            val imageRatio = (width.toFloat() / height.toFloat())

            val constraintLayoutParams: ConstraintLayout.LayoutParams =
                binding.container.layoutParams as ConstraintLayout.LayoutParams
            // Float.toString gives a plain number such as "6.315789", which ConstraintLayout reads
            // as width divided by height.
            constraintLayoutParams.dimensionRatio = imageRatio.toString()
            val fadingLayoutParams: ConstraintLayout.LayoutParams =
                binding.fadingEdgeLayout.layoutParams as ConstraintLayout.LayoutParams
            fadingLayoutParams.dimensionRatio = imageRatio.toString()

            binding.image.requestLayout()
            binding.fadingEdgeLayout.a(550)

            val imageConfigData: CustomImageMediaType =
                CustomImageMediaType
                    .fromGeneratedType(customImageType) ?: CustomImageMediaType.INVALID

            GlideUtil.loadImageWithPlaceholder(
                binding.image,
                cloudinary.buildImageUrlWithPlaceholder(
                    imageUrl,
                    imageConfigData,
                    binding.image.layoutParams.width,
                    binding.image.layoutParams.height,
                    height,
                    width
                ),
                2131231572,
                context,
                null
            )
        }
    }
}
