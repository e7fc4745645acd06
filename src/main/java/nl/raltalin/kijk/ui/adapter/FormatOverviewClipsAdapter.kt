/*
 * Binds a list of Clip items into RecyclerView rows, each showing a resized poster, title,
 * broadcast date, an availability or expiration label, remaining minutes, a watch progress bar and
 * a selection marker. The host assigns clips and viewRef, and onAttachedToRecyclerView captures
 * the context that binding needs. onCreateViewHolder inflates rows and forwards taps to the host
 * through OnAdapterClipSelectedListener, while onBindViewHolder fills each recycled row from
 * scratch. setSelectedGuid and onBindViewHolder share selectedGuid and selectedHolder to move the
 * marker from one row to another.
 */
package nl.raltalin.kijk.ui.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import java.util.Date
import kotlin.math.ceil
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.enums.CustomImageMediaType
import nl.raltalin.kijk.common.formatBroadcastDate
import nl.raltalin.kijk.common.formatTimestamp
import nl.raltalin.kijk.manager.CloudinaryManager
import nl.raltalin.kijk.model.Clip
import nl.raltalin.kijk.ui.viewmodel.KijkRemoteConfigHandler
import nl.raltalin.kijk.util.AvailabilityUtils
import nl.raltalin.kijk.util.ExpirationUtils
import nl.raltalin.kijk.util.GlideUtil
import nl.raltalin.kijk.util.ImageUtils

/**
 * remoteConfig is consulted on every bind to decide whether expiration labels may be shown.
 */
class FormatOverviewClipsAdapter(
    val remoteConfig: KijkRemoteConfigHandler,
    cloudinary: CloudinaryManager,
    val imageUtils: ImageUtils
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigned in onAttachedToRecyclerView; onBindViewHolder reads it for image loading and date
     * formatting, so binding before attachment would throw UninitializedPropertyAccessException.
     */
    lateinit var ctx: Context
    /**
     * Held weakly so the adapter does not keep the host alive; it is lateinit, so it must be
     * assigned before the first tap reaches the click handler.
     */
    lateinit var viewRef: WeakReference<*>
    /**
     * Assigning a new list does not notify the RecyclerView by itself; positions passed to the
     * click listener index whatever list is current at tap time.
     */
    var clips: List<Clip> = emptyList()
    var selectedPosition: Int = -1
    /**
     * Guid of the highlighted clip; while it is null, onBindViewHolder leaves every selection
     * indicator untouched.
     */
    @JvmField
    var selectedGuid: String? = null
    /**
     * Last holder that bound the selected clip, kept so setSelectedGuid can hide its indicator
     * without rebinding that row.
     */
    var selectedHolder: ViewHolder? = null
    /**
     * Read only in ViewHolder's init, so a change affects only holders created afterwards.
     */
    var textColorRes: Int = 2131099757
    /**
     * Tints both the remaining-time badge background and the progress bar, applied once per holder
     * in ViewHolder's init.
     */
    var accentColor: Int = Color.parseColor("#2F7EB0")

    /**
     * Implemented by the object in viewRef; totalCount is the adapter's item count at the moment
     * of the tap.
     */
    interface OnAdapterClipSelectedListener {
        fun onClipSelected(clip: Clip, clickedPosition: Int, totalCount: Int)
    }


    /**
     * The position is looked up first, and a guid not in clips yields -1. Only a changed guid is
     * stored: the previous holder's indicator is hidden directly because that row is not
     * re-notified, and the new row is rebound so onBindViewHolder shows its indicator.
     */
    fun setSelectedGuid(guid: String) {
        val position: Int = clips.indexOfFirst { it.guid == guid }
        if (selectedGuid != guid) {
            selectedGuid = guid
            selectedHolder?.selectionIndicator?.let {
                it.visibility = View.INVISIBLE
            }
            notifyItemChanged(position)
        }
    }

    override fun getItemCount(): Int {
        return clips.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        ctx = recyclerView.context
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val clip = clips[position]
        with(holder as ViewHolder) {
            val imageMedia = clip.imageMedia
            var landscapeUrl: String? = imageMedia?.firstOrNull()?.url
            var landscapeType: CustomImageMediaType? = imageMedia?.firstOrNull()?.type
            // The last "editorial_landscape" medium wins, otherwise the first medium is used
            imageMedia?.forEach { medium ->
                if (medium.label == "editorial_landscape") {
                    landscapeUrl = medium.url
                    landscapeType = medium.type
                }
            }
            // With no image media the URL falls back to empty and the type to INVALID before both
            // go to buildImageUrl.
            val previewUrl: String = landscapeUrl ?: ""
            val previewType: CustomImageMediaType = landscapeType ?: CustomImageMediaType.INVALID

            // The poster's layout-param size is what the image URL asks for; for MATCH_PARENT or
            // WRAP_CONTENT these are negative constants rather than pixels.
            val width: Int = posterView.layoutParams.width
            val height: Int = posterView.layoutParams.height
            val manipulationDate: Date? = (clip.updated as? Number)?.let { Date(it.toLong()) }
            val url = CloudinaryManager.buildImageUrl(
                previewUrl,
                previewType,
                width,
                height
            )

            GlideUtil.loadImageWithPlaceholder(posterView, url, 2131231572, ctx, null)

            titleView.text = clip.title

            // The aired date wins over the publication date, and a value whose string form is
            // empty counts as missing, so an empty aired date falls through.
            val successiveDate: Any? = clip.airedDateTime?.takeIf { it.toString().isNotEmpty() }
                ?: clip.publicationDateTime?.takeIf { it.toString().isNotEmpty() }
            // Strings go straight to formatBroadcastDate, Dates are first turned into a timestamp
            // string, and anything else, including null, leaves the subtitle empty.
            val date: String = when (successiveDate) {
                is String -> formatBroadcastDate(ctx, successiveDate, false)
                is Date -> formatBroadcastDate(ctx, formatTimestamp(successiveDate), false)
                else -> ""
            }
            subtitleView.text = date

            // A missing availability state counts as unavailable, and a missing expiration date as
            // 0.
            val availabilityState: Boolean = clip.availabilityState ?: false
            val expirationTime: Long = clip.expirationDate ?: 0

            // Holders are recycled, so the label and clickability are reset before this clip
            // decides what to show.
            statusView.apply {
                text = ""
                isAllCaps = false
                visibility = View.GONE
            }
            item.isClickable = true

            // Unavailable clips get a text from formatAvailability built from the current time and
            // availabilityData; when it returns null, the label stays hidden and the row stays
            // clickable.
            if (!availabilityState) {
                val currentTime: Long = System.currentTimeMillis()
                val availabilityText: String? =
                    AvailabilityUtils.formatAvailability(
                        context = statusView.context,
                        unAvUntil = currentTime,
                        epAvUntil = clip.availabilityData?.toLong() ?: 0,
                    )

                if (availabilityText != null) {
                    statusView.apply {
                        typeface = ResourcesCompat.getFont(statusView.context, 2131296257)
                        text = availabilityText
                        visibility = View.VISIBLE
                    }

                    // Disable clickable elements on the view if the video item is unavailable
                    posterView.alpha = 1f
                    statusView.isClickable = false
                    item.isClickable = false
                }

            } else if (remoteConfig.isExpirationLabelToggleEnabled() && ExpirationUtils.isExpiringSoon(expirationTime)) {
                // An available clip shows an expiration label only when the remote toggle is on
                // and ExpirationUtils judges the time as expiring soon.
                statusView.apply {
                    alpha = 1f
                    visibility = View.VISIBLE
                    text = ExpirationUtils.getExpirationText(
                        statusView.context,
                        expirationTime
                    )
                }
            }

            val progress: Double = clip.progress

            // All three are hidden first and shown again only if the clip's duration allows it.
            remainingView.visibility = View.GONE
            progressBar.visibility = View.GONE
            progressContainer.visibility = View.GONE

            clip.duration?.let {
                // Minutes left are rounded up, with duration and progress in seconds: a duration
                // of 1230 and progress of 300 give 930 / 60 = 15.5, shown as 16.
                val durationMinutesLeft = ceil((it - progress) / 60).toInt()

                // A clip watched to or past its duration gives 0 or less, so the label stays
                // hidden.
                if (durationMinutesLeft > 0) {
                    remainingView.visibility = View.VISIBLE
                    // A clip whose progress is exactly 0 uses one string resource and a started
                    // clip the other, both formatted with the minute count.
                    remainingView.text = item.context.resources.getString(
                        if (progress == 0.0) 2132083002 else 2132083005,
                        durationMinutesLeft
                    )
                }

                // Requiring a positive duration also avoids division by zero; progress of 300 out
                // of 1200 gives 25.
                if (it > 0 && progress > 0) {
                    val progressValue = ceil((progress / it) * 100).toInt()
                    progressContainer.visibility = View.VISIBLE
                    progressBar.visibility = View.VISIBLE
                    progressBar.progress = progressValue
                }
            }

            if (selectedGuid != null) {
                val clipGuid = clip.guid
                if (clipGuid == selectedGuid) {
                    // Remembering this holder lets setSelectedGuid hide its indicator later
                    // without a rebind.
                    selectedHolder = this
                    selectedGuid = clipGuid
                    selectionIndicator.visibility = View.VISIBLE
                } else {
                    // INVISIBLE keeps the indicator's layout space, so the row's layout does not
                    // change when the selection moves.
                    selectionIndicator.visibility = View.INVISIBLE
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Inflated without attaching to the parent, since RecyclerView attaches the row itself.
        val holder = ViewHolder(inflater.inflate(2131624032, parent, false))

        holder.itemView.setOnClickListener {
            // The click is dropped when the holder has no position or when the view it serves does not
            // implement the listener.
            val position = holder.adapterPosition
            // adapterPosition is read at tap time, not at creation, so the clip passed to the
            // listener matches the row's current position.
            if (viewRef.get() is OnAdapterClipSelectedListener && position != RecyclerView.NO_POSITION) {
                (viewRef.get() as OnAdapterClipSelectedListener).onClipSelected(clips[position], position, itemCount)
            }
        }

        return holder
    }

    /**
     * Declared inner so that init can read the adapter's colour settings.
     */
    inner class ViewHolder(val item: View) : RecyclerView.ViewHolder(item) {
        val posterView: ImageView = item.findViewById(R.id.view_listitem_clip_poster)
        val titleView: TextView = item.findViewById(R.id.view_listitem_clip_title)
        val subtitleView: TextView = item.findViewById(R.id.view_listitem_clip_subtitle)
        val remainingView: TextView = item.findViewById(R.id.view_listitem_clip_remaining)
        val progressBar: ProgressBar = item.findViewById(R.id.view_listitem_clip_progress)
        val progressContainer: View = item.findViewById(R.id.content_video_progress_container)
        val statusView: TextView = item.findViewById(R.id.view_listitem_clip_status)
        val selectionIndicator: View = item.findViewById(R.id.view_listitem_clip_selection_indicator)

        init {
            posterView.clipToOutline = true
            subtitleView.setTextColor(ContextCompat.getColor(item.context, textColorRes))

            // mutate gives this background its own drawable state, so the colour filter does not
            // tint other views that share the same resource.
            val drawable: Drawable = remainingView.background.mutate()
            drawable.colorFilter = PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_IN)

            progressBar.progressTintList = ColorStateList.valueOf(accentColor)
        }
    }

}
