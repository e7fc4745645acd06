/*
 * Shows a shelf that mixes banner rows and clip thumbnails in a RecyclerView, and opens a clip's
 * detail screen when a row is tapped. The layout for each row comes from the item's own position
 * field, which must equal one of the two view-type constants. onCreateViewHolder inflates the
 * layout and gives each clip holder one click listener. That listener looks up the item at tap
 * time and checks availability again before replacing the fragment. ItemViewHolder.bind fills the
 * title, date, availability or expiry label, remaining minutes, progress and thumbnail. It reads
 * ctx, which onAttachedToRecyclerView sets, and selectedGuid, which decides which row shows the
 * selection indicator.
 */
package nl.raltalin.kijk.ui.adapter

import nl.raltalin.kijk.ui.view.FilteredSegment
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import java.lang.ref.WeakReference
import java.util.Date

import kotlin.math.ceil

import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.enums.FragmentAnimationType
import nl.raltalin.kijk.common.formatBroadcastDate
import nl.raltalin.kijk.common.formatTimestamp
import nl.raltalin.kijk.common.replaceFragment
import nl.raltalin.kijk.manager.CloudinaryManager
import nl.raltalin.kijk.model.BannerModel
import nl.raltalin.kijk.model.BaseSegmentData
import nl.raltalin.kijk.model.ClipAdapterItem
import nl.raltalin.kijk.ui.fragment.ClipsDetailFragment
import nl.raltalin.kijk.ui.viewmodel.KijkRemoteConfigHandler
import nl.raltalin.kijk.util.AvailabilityUtils
import nl.raltalin.kijk.util.ExpirationUtils
import nl.raltalin.kijk.util.GlideUtil

/**
 * Represents content items within a shelf
 *
 * @property items clip items to display in the shelf
 */
class FormatClipsAdapter(
    private val cloudinary: CloudinaryManager,
    private val remoteConfig: KijkRemoteConfigHandler
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Parsed once per adapter and used by every clip holder to tint its progress bar.
     */
    private val highlightColor = Color.parseColor("#2F7EB0")
    /**
     * Holds banners and clips together. Each entry's position value is its view type, so it must
     * be 101 (clip) or 102 (banner); otherwise binding and creation throw.
     */
    var items: List<BaseSegmentData> = emptyList()
    /**
     * Set on attach and read by bind for date formatting and image loading, so binding before
     * attach throws UninitializedPropertyAccessException.
     */
    lateinit var ctx: Context
    /**
     * Updated by bind to the most recent holder bound with the selected guid. Bind never clears it
     * when that holder is reused for another item.
     */
    var selectedHolder: ItemViewHolder? = null
    /**
     * Guid of the selected clip. While it is null, bind leaves every row's indicator as it was.
     */
    var selectedGuid: String? = null
    var recyclerRef: WeakReference<FilteredSegment.SegmentListener>? = null

    override fun getItemCount(): Int = items.size
    /**
     * The type comes from a field on the item, not from its class, so the casts in
     * onBindViewHolder depend on that field matching the item's class.
     */
    override fun getItemViewType(position: Int) = items[position].position

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        ctx = recyclerView.context
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // A banner only needs its title. An item that carries the banner type but is not a
            // BannerModel fails here with a ClassCastException.
            VIEW_TYPE_BANNER -> (holder as BannerViewHolder).bannerText.text = (items[position] as BannerModel).displayTitle
            VIEW_TYPE_CLIP -> (holder as ItemViewHolder).bind(items[position] as BaseSegmentData)
            else -> throw RuntimeException("Bind unknown view holder")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            VIEW_TYPE_BANNER ->
                BannerViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_shelf_format_banner, parent, false))
            VIEW_TYPE_CLIP -> {
                val holder = ItemViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_shelf_format_thumbnail, parent, false))
                // The listener is attached once per holder, so it reads the holder's current
                // position at tap time and never a position captured earlier.
                holder.itemView.setOnClickListener { v ->
                    val pos = holder.bindingAdapterPosition
                    // NO_POSITION appears while the row is being removed or while adapter updates
                    // are pending. The indices check also covers a list that has shrunk since
                    // layout.
                    if (pos == RecyclerView.NO_POSITION || pos !in items.indices) {
                        return@setOnClickListener
                    }
                    val data = items[pos]
                    // Banner rows fall through here and do nothing on tap.
                    val cd = data as? ClipAdapterItem
                    if (cd == null) {
                        return@setOnClickListener
                    }
                    val video = cd.clip
                    val now = System.currentTimeMillis()
                    val expirationMillis = video.expirationDate ?: 0L
                    // Availability is worked out again from the current time, because the label
                    // drawn in bind may be out of date by the time of the tap. A missing
                    // expiration is passed as 0L. Only a result of exactly true navigates; false
                    // or null ignores the tap.
                    val effectiveAvailability = AvailabilityUtils.resolveAvailabilityState(
                        now, expirationMillis, video.availabilityState
                    )
                    // If not available, ignore click safely
                    if (effectiveAvailability != true) {
                        return@setOnClickListener
                    }
                    (v.context as AppCompatActivity).replaceFragment(
                        ClipsDetailFragment.newInstance(cd.clip.guid, cd.clip.title),
                        v.context,
                        addToBackstack = true,
                        animation = FragmentAnimationType.fadeAnimation()
                    )
                }
                holder
            }
            else -> throw RuntimeException("Type unknown")
        }
    }

    /**
     * T only records which item type a holder shows; no member uses it.
     */
    abstract class BaseViewHolder<T : BaseSegmentData>(val rootView: View) : ViewHolder(rootView)

    inner class BannerViewHolder(rootView: View) : BaseViewHolder<BannerModel>(rootView) {
        val bannerText: TextView = rootView.findViewById(R.id.textview_banner)
    }

    @SuppressLint("SetTextI18n")
    inner class ItemViewHolder(rootView: View) : BaseViewHolder<ClipAdapterItem>(rootView) {
        val thumbnail: ImageView = rootView.findViewById(R.id.format_image_thumbnail)
        val titleText: TextView = rootView.findViewById(R.id.textview_item_title)
        val subtitleText: TextView = rootView.findViewById(R.id.textview_item_subtitle)
        val availabilityText: TextView = rootView.findViewById(R.id.textview_item_footer)
        val durationText: TextView = rootView.findViewById(R.id.textview_item_duration)
        val progressBar: ProgressBar = rootView.findViewById(R.id.item_progress_bar)
        val selectionIndicator: View = rootView.findViewById(R.id.format_shelf_indicator)
        val progressLayer: View = rootView.findViewById(R.id.item_progress_layer)

        /**
         * Runs once per holder, not on each bind. It clips the thumbnail to its outline and tints
         * the progress bar.
         */
        init {
            thumbnail.clipToOutline = true
            progressBar.progressTintList = ColorStateList.valueOf(highlightColor)
        }

        /**
         * The holder is reused for other clips, so every property a branch below may change is set
         * again first: clickability, alpha, label, duration, progress and indicator. A stale row
         * would otherwise keep the last item's state.
         */
        fun bind(baseSegmentData: BaseSegmentData) {
            // If the item is not a clip, the method returns early and the views keep whatever the
            // last bind set.
            val data = baseSegmentData as? ClipAdapterItem ?: return
            titleText.text = data.title

            rootView.apply {
                isClickable = true
            }

            thumbnail.apply {
                alpha = 1f
            }

            val video = data.clip
            // Prefer the aired date, fall back to the publication date
            val dateValue = when {
                // A non-null aired date wins, then a non-null publication date. If neither exists,
                // the subtitle becomes empty.
                video.airedDateTime.toString().isNotEmpty() && video.airedDateTime != null -> video.airedDateTime
                video.publicationDateTime.toString().isNotEmpty() && video.publicationDateTime != null -> video.publicationDateTime
                else -> null
            }
            // A String date is formatted directly. A Date is first turned into a timestamp string.
            val date = when (dateValue) {
                is String -> formatBroadcastDate(ctx, dateValue, false)
                is Date -> formatBroadcastDate(ctx, formatTimestamp(dateValue), false)
                else -> ""
            }

            subtitleText.text = date

            val (imageUrl, imageType) = data.image
            // The requested image size follows the thumbnail's layout-param size, so the URL
            // changes if the layout dimensions change.
            val imageWidth = thumbnail.layoutParams.width
            val imageHeight = thumbnail.layoutParams.height
            val updatedMillis = (data.clip.updated as? Number)?.toLong()
            val updatedDate = updatedMillis?.let { Date(it) }
            val imageUri = cloudinary.buildImageUrl(
                imageUrl,
                imageType,
                imageWidth,
                imageHeight
            )

            val serverAvailability = video.availabilityState
            // A missing expiration becomes 0L before it is passed to the expiry check.
            val expirationMillis = video.expirationDate ?: 0L

            // The label is cleared and hidden first, so only the branches below can show it.
            availabilityText.apply {
                text = ""
                isAllCaps = false
                visibility = View.GONE
            }

            // Only exactly true counts as available; false and null both take the unavailable
            // branch.
            if (serverAvailability == true) {
                // Show the expiration label only when the item is close to expiring
                if (remoteConfig.isExpirationLabelToggleEnabled()) {
                    // The expiry label needs both the remote toggle and isExpiringSoon to be true.
                    if (ExpirationUtils.isExpiringSoon(expirationMillis)) {
                        val labelText = ExpirationUtils.getExpirationText(
                            availabilityText.context,
                            video.expirationDate
                        )
                        availabilityText.apply {
                            visibility = View.VISIBLE
                            alpha = 1f
                            text = labelText
                        }
                    }
                }
            } else {
                // Uses the current time and availabilityData, with null passed as 0L. If this
                // returns null, the row stays opaque and clickable with no label.
                val availabilityLabel = AvailabilityUtils.formatAvailability(
                    context = availabilityText.context,
                    unAvUntil = System.currentTimeMillis(),
                    epAvUntil = video.availabilityData?.toLong() ?: 0L
                )

                if (availabilityLabel != null) {
                    availabilityText.apply {
                        visibility = View.VISIBLE
                    }
                    thumbnail.apply {
                        alpha = .5f
                    }

                    // The item should not be clickable if it is not availableNow
                    availabilityText.isClickable = false
                    // Together with the reset near the top of bind, this makes a row's
                    // clickability depend only on the item bound most recently.
                    rootView.isClickable = false

                    availabilityText.apply {
                        text = availabilityLabel
                    }
                }
            }

            durationText.visibility = View.GONE
            val d1 = video.progress
            val d2 = video.duration
            if (d2 != null) {
                // Remaining minutes, rounded up. For example, duration 1530 and progress 600 give
                // 930 / 60 = 15.5, which rounds up to 16.
                val duration = ceil((d2 - d1) / 60).toInt()

                // Zero or negative remaining time, for example when progress is at or past the
                // duration, keeps the duration hidden.
                if (duration > 0) {
                    durationText.visibility = View.VISIBLE
                    // Chooses the total-duration string when nothing is watched yet, and the
                    // time-left string otherwise.
                    val progressString = if (d1 == 0.0) {
                        R.string.item_duration
                    } else {
                        R.string.item_duration_left
                    }
                    durationText.text = rootView.context.resources.getString(
                        progressString,
                        duration
                    )
                }
            }

            progressBar.visibility = View.GONE
            progressLayer.visibility = View.GONE
            // The bar needs both a positive duration and positive progress. For example, 600 /
            // 1500 × 100 = 40. Rounding up means any started item shows at least 1, since 1 / 3000
            // × 100 ≈ 0.03 rounds up to 1.
            if (d2 != null && d2 > 0.0 && d1 > 0.0) {
                val progressPercentage = ceil(d1 / d2 * 100).toInt()
                progressLayer.visibility = View.VISIBLE
                progressBar.visibility = View.VISIBLE
                progressBar.progress = progressPercentage
            }

            GlideUtil.loadImageWithPlaceholder(
                thumbnail,
                imageUri,
                R.drawable.image_placeholder_16x9,
                ctx,
                null
            )

            // The matching guid shows the indicator. Other rows hide it only while some id is
            // selected; with selectedGuid null the indicator is left as it was.
            if (data.guid == selectedGuid) {
                // Keeps a reference to the holder that now shows the selection.
                selectedHolder = this
                selectedGuid = data.guid
                this.itemView.setBackgroundResource(0)
                this.selectionIndicator.visibility = View.VISIBLE
            } else if (data.guid != selectedGuid && selectedGuid != null) {
                this.itemView.setBackgroundResource(0)
                this.selectionIndicator.visibility = View.INVISIBLE
            }
        }
    }

    companion object {
        /**
         * Items must carry one of these values in their position field.
         */
        private const val VIEW_TYPE_CLIP = 101
        private const val VIEW_TYPE_BANNER = 102
    }
}
