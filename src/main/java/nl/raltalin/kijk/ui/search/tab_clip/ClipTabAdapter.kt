/*
 * Fills the clip tab of the search results. Position 0 is a header with the clip count, and every
 * later position shows one SearchClip with its image, title, date, time left, watch progress and
 * an availability or expiration label. The context comes from onAttachedToRecyclerView and clip
 * holders also read it, so the adapter must be attached before holders are created. Each bind
 * subtracts one from the position to skip the header and resets the recycled views before showing
 * what applies to that clip. Clicks go to ClipItemClickHandler along with this adapter and the
 * holder.
 */
package nl.raltalin.kijk.ui.search.tab_clip

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import java.util.Date
import kotlin.math.ceil
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.formatBroadcastDate
import nl.raltalin.kijk.common.getPluralString
import nl.raltalin.kijk.databinding.SearchResultCountItemBinding
import nl.raltalin.kijk.databinding.ViewSearchClipItemBinding
import nl.raltalin.kijk.manager.CloudinaryManager
import nl.raltalin.kijk.model.SearchClip
import nl.raltalin.kijk.ui.search.TabHeaderItemViewHolder
import nl.raltalin.kijk.ui.viewmodel.KijkRemoteConfigHandler
import nl.raltalin.kijk.util.AvailabilityUtils
import nl.raltalin.kijk.util.ExpirationUtils
import nl.raltalin.kijk.util.GlideUtil

class ClipTabAdapter(
    private val cloudinary: CloudinaryManager,
    private val remoteConfig: KijkRemoteConfigHandler
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var clips : List<SearchClip> = listOf()

    /**
     * View type of clip rows, while the header uses 0. ClipTabFragment compares against it to size
     * grid spans.
     */
    val clipViewType = 1

    private val textColor = R.color.white
    private val accentColor = R.color.accent

    var adapterRef : WeakReference<ClipTabFragment>? = null

    lateinit var ctx: Context

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        ctx = recyclerView.context
    }

    override fun getItemCount(): Int {
        // One extra row for the header, so an empty list gives a count of 1 and shows only the
        // header.
        return clips.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 0
            else -> clipViewType
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            val binding =
                SearchResultCountItemBinding.inflate(LayoutInflater.from(parent.context), parent)
            return TabHeaderItemViewHolder(binding)
        }

        val binding = ViewSearchClipItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return ItemViewHolder(binding).apply {
            itemView.setOnClickListener(ClipItemClickHandler(this@ClipTabAdapter, this))
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is TabHeaderItemViewHolder) {
            // The clip count is both the plural quantity and its format argument, so 5 clips picks
            // the plural form for 5 and inserts 5.
            val headerText = ctx.resources.getPluralString(clips.size, clips.size)
            viewHolder.binding.countText.text = headerText
            return
        }

        // Position 0 holds the header, so position 1 binds clips[0].
        val clip = clips[position - 1]

        val holder = viewHolder as ItemViewHolder
        val binding = holder.binding

        val imageView = binding.clipImage

        val editorialImage = clip.getImage()
        val publicId = editorialImage.first
        val cloudImageName = editorialImage.second
        val width = imageView.layoutParams.width
        val height = imageView.layoutParams.height
        val timeStamp = clip.updated ?: Date()

        val cloudinaryUrl = cloudinary.buildImageUrl(
            publicId = publicId,
            cloudImageName = cloudImageName,
            width = width,
            height = height
        )

        GlideUtil.loadImageWithPlaceholder(
            imageView = imageView,
            imageUrl = cloudinaryUrl,
            defaultImageResId = R.drawable.bg_list_clip_placeholder,
            context = ctx,
            placeholderResId = null
        )

        binding.titleText.text = clip.title

        val date = clip.airedDateTime ?: clip.publicationDateTime
        // Aired time wins over publication time. With neither, the text is cleared so a recycled
        // row does not keep an old date.
        val dateStr = if (date != null) formatBroadcastDate(ctx, date, false) else ""
        binding.dateText.text = dateStr

        val durationInSeconds = clip.duration

        val durationView = binding.durationText
        durationView.isVisible = false

        val progressInSeconds = clip.progress ?: 0.0

        if (durationInSeconds != null) {
            // Minutes left round up: 600 s duration with 150 s progress gives 450/60 = 7.5, shown
            // as 8. When progress reaches the duration the result is 0 or less and the label stays
            // hidden.
            val durationInMin = ceil((durationInSeconds - progressInSeconds) / 60).toInt()

            if (durationInMin > 0) {
                durationView.isVisible = true
                // An unstarted clip (progress 0.0) gets the plain duration string, and a started
                // one gets the time-left variant.
                durationView.text =
                    ctx.resources.getString(
                        if (progressInSeconds == 0.0) R.string.clip_left_duration else R.string.clip_left_duration_left,
                        durationInMin
                    )
            }
        }

        val thirdLayer = binding.progressOverlay
        thirdLayer.isVisible = false

        val pbar = binding.progressBar
        pbar.isVisible = false

        // The overlay and bar appear only for a started clip with a positive duration, which also
        // keeps the division below from dividing by zero.
        val showClipAsWatched =
            (durationInSeconds != null) && (durationInSeconds > 0) && (progressInSeconds > 0)

        if (showClipAsWatched) {
            val divider = progressInSeconds / durationInSeconds!!
            // Rounds up: 150 s of 600 s is 0.25, so the bar shows 25, and 1 s of 600 s still shows
            // 1.
            val percentage = ceil(divider * 100).toInt()

            thirdLayer.isVisible = true
            pbar.isVisible = true
            pbar.setProgress(percentage)
        }

        // availabilityState chooses the label path: false or null uses the availability start, and
        // true uses the expiration date, which becomes 0 when missing.
        val isDRM: Boolean = clip.availabilityState ?: false
        val expirationDate: Long = clip.expirationDate ?: 0L

        val expirationLabel = binding.expirationLabel
        // Text, caps, visibility and root clickability are reset on every bind so a recycled
        // holder carries nothing over from its previous clip.
        expirationLabel.text = ""
        expirationLabel.isAllCaps = false
        expirationLabel.isVisible = false
        val availabilityData = binding.root
        availabilityData.isClickable = true

        if (!isDRM) {
            // availabilityData is passed as a Long next to System.currentTimeMillis(). A null
            // result leaves the label hidden.
            val availabilityTimeStart = clip.availabilityData?.toLong() ?: 0L
            val currentDate = System.currentTimeMillis()
            val availabilityLabelText = AvailabilityUtils.formatAvailability(
                expirationLabel.context,
                currentDate,
                availabilityTimeStart
            )
            // While this label shows, neither the label nor the whole row is clickable.
            if (availabilityLabelText != null) {
                expirationLabel.typeface =
                    ResourcesCompat.getFont(
                        expirationLabel.context, R.font.sem_bold
                    )
                expirationLabel.isVisible = true
                imageView.alpha = 1f
                expirationLabel.isClickable = false
                availabilityData.isClickable = false
                expirationLabel.text = availabilityLabelText
            }
        } else {
            // The label appears only when the remote config toggle is on and ExpirationUtils
            // counts the date as expiring soon. Otherwise the row stays clickable.
            if (remoteConfig.isExpirationLabelToggleEnabled() &&
                ExpirationUtils.isExpiringSoon(expirationDate)) {
                expirationLabel.isVisible = true
                expirationLabel.alpha = 1f
                expirationLabel.text = ExpirationUtils.getExpirationText(
                    expirationLabel.context, expirationDate
                )
            } else {
                expirationLabel.isVisible = false
                imageView.alpha = 1f
                availabilityData.isClickable = true
            }
        }
    }

    /**
     * Inner class because init reads the adapter's ctx. Colors are set once per holder, not on
     * each bind.
     */
    inner class ItemViewHolder(
        internal val binding: ViewSearchClipItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.clipImage.clipToOutline = true
            binding.dateText.setTextColor(
                ContextCompat.getColor(ctx, textColor)
            )

            // mutate() gives this holder its own drawable state, so the tint does not spread to
            // other views sharing the drawable.
            binding.durationText.background.mutate().colorFilter =
                PorterDuffColorFilter(
                    ContextCompat.getColor(ctx, accentColor),
                    PorterDuff.Mode.SRC_IN
                )

            val colorStateList = android.content.res.ColorStateList.valueOf(
                ContextCompat.getColor(ctx, accentColor)
            )
            binding.progressBar.progressTintList = colorStateList
        }
    }
}
