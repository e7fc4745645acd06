/*
 * Binds search-result clips into list_item_clip rows for a RecyclerView. The owner assigns clips,
 * getItemCount reads its size, and onBindViewHolder turns one SearchClip into a row: it loads a
 * poster through cloudinary and GlideUtil, formats a date subtitle, picks a badge from
 * availability or expiry, and shows remaining minutes and a watch progress bar. ctx is set in
 * onAttachedToRecyclerView and must be set before any bind, because binding passes it to image
 * loading and date formatting. Each bind first resets the badge, duration and progress views,
 * because holders are reused for other clips.
 */
package nl.raltalin.kijk.ui.search.tab_all.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import ui.clicks.ClickHandler
import java.lang.ref.WeakReference
import nl.raltalin.kijk.ui.search.listeners.OnSearchClipSelectedListener
import java.util.Date
import kotlin.math.ceil
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.formatBroadcastDate
import nl.raltalin.kijk.manager.CloudinaryManager
import nl.raltalin.kijk.model.SearchClip
import nl.raltalin.kijk.ui.viewmodel.KijkRemoteConfigHandler
import nl.raltalin.kijk.util.AvailabilityUtils
import nl.raltalin.kijk.util.ExpirationUtils
import nl.raltalin.kijk.util.GlideUtil

class AllTabClipAdapter(private val cloudinary: CloudinaryManager,
                        private val remoteConfig: KijkRemoteConfigHandler
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set only in onAttachedToRecyclerView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ctx: Context
    var recyclerRef: WeakReference<OnSearchClipSelectedListener>? = null
    /**
     * Rows shown by this adapter; getItemCount and onBindViewHolder read it directly, so after
     * replacing it the owner must notify the adapter before the list redraws.
     */
    var clips: List<SearchClip> = emptyList()
    /**
     * Color resource ids, resolved to actual colors once per holder in ViewHolder init.
     */
    private val textColor = R.color.kijk_components_text
    private val accentColor = R.color.kijk_components_buttons_background

    override fun getItemCount(): Int {
        return clips.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        ctx = recyclerView.getContext()
    }

    /**
     * Looks up the row views once per inflated row and applies tints that do not depend on the
     * clip, so onBindViewHolder only sets per-clip content.
     */
    inner class ViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val posterView = rootView.findViewById<ImageView>(R.id.img)
        val titleView = rootView.findViewById<TextView>(R.id.tv_title)
        val subtitleView = rootView.findViewById<TextView>(R.id.tv_subtitle)
        val durationView = rootView.findViewById<TextView>(R.id.tv_description)
        val progressBar = rootView.findViewById<ProgressBar>(R.id.progress_bar)
        val progressContainer = rootView.findViewById<View>(R.id.intermediate_progress_bar)
        val badgeView = rootView.findViewById<TextView>(R.id.tv_expiration)

        init {
            posterView.setClipToOutline(true)
            subtitleView.setTextColor(ContextCompat.getColor(rootView.context, textColor))
            // mutate() gives this holder's background its own drawable state, so the tint does not
            // reach other views that share the same drawable resource; SRC_IN keeps the shape's
            // alpha and paints it in the accent color.
            durationView.background.mutate().colorFilter =
                PorterDuffColorFilter(
                    ContextCompat.getColor(
                        rootView.context,
                        accentColor
                    ), PorterDuff.Mode.SRC_IN
                )
            progressBar.progressTintList =
                ColorStateList.valueOf(ContextCompat.getColor(rootView.context, accentColor))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as AllTabClipAdapter.ViewHolder
        // The row index comes from the holder's adapter position instead of the passed argument.
        val position: Int = viewHolder.getAdapterPosition()
        val clip = clips[position]
        val posterView = viewHolder.posterView
        val (editorialImageUrl, editorialImageType) = clip.getImage()
        // The poster's layout-param size is passed to buildImageUrl, so the requested image is
        // sized for this view.
        val imageWidth = posterView.layoutParams.width
        val imageHeight = posterView.layoutParams.height
        val clipUpdated = clip.updated ?: Date()
        val imageUrl =
            cloudinary.buildImageUrl(editorialImageUrl, editorialImageType, imageWidth, imageHeight)
        GlideUtil.loadImageWithPlaceholder(
            posterView,
            imageUrl, R.drawable.no_cover_episode_landscape,
            ctx,
            null
        )
        viewHolder.titleView.text = clip.title
        // Prefers the aired time and falls back to the publication time; with neither, the
        // subtitle is empty.
        val airedDateTime = clip.airedDateTime ?: clip.publicationDateTime
        val subtitle = if (airedDateTime != null) formatBroadcastDate(
            ctx, airedDateTime,
            false
        ) else ""
        viewHolder.subtitleView.text = subtitle
        // A null availability state counts as unavailable, and a null expiration date becomes 0.
        val isAvailable = clip.availabilityState ?: false
        val expirationDate = clip.expirationDate ?: 0L

        // Badge logic
        val badge = viewHolder.badgeView
        // Reset on every bind: without it, a badge or a non-clickable state left by the previous
        // clip would stay on the reused row.
        badge.text = ""
        badge.isAllCaps = false
        badge.visibility = View.GONE
        viewHolder.rootView.isClickable = true

        // The badge text comes from formatAvailability with the current time and availabilityData,
        // which becomes 0 when null; a null result leaves the badge hidden and the row clickable,
        // while any text makes the row non-clickable.
        if (!isAvailable) {
            val epoch = System.currentTimeMillis()
            val availabilityDate = clip.availabilityData?.toLong() ?: 0L
            val availabilityState = AvailabilityUtils.formatAvailability(
                badge.context, epoch, availabilityDate
            )
            if (availabilityState != null) {
                badge.typeface = ResourcesCompat.getFont(badge.context, R.font.bold)
                badge.visibility = View.VISIBLE
                posterView.alpha = 1.0f
                badge.isClickable = false
                viewHolder.rootView.isClickable = false
                badge.text = availabilityState
            }
        } else { // isAvailable
            // The expiry label appears only when the remote-config toggle is on and
            // ExpirationUtils reports the date as expiring soon.
            if (remoteConfig.isExpirationLabelToggleEnabled() &&
                ExpirationUtils.isExpiringSoon(expirationDate)) {
                val expirationText = ExpirationUtils.getExpirationText(badge.context,
                    expirationDate)
                badge.visibility = View.VISIBLE
                badge.alpha = 1.0f
                viewHolder.rootView.isClickable = true
                badge.text = expirationText
            } else {
                badge.visibility = View.GONE
                posterView.alpha = 1.0f
                viewHolder.rootView.isClickable = true
            }
        }

        // Duration & Progress
        val progress = clip.progress ?: 0.0
        val durationView = viewHolder.durationView
        // All three views start hidden, and each is shown only when its condition below holds.
        durationView.visibility = View.GONE
        val progressBar = viewHolder.progressBar
        progressBar.visibility = View.GONE
        val progressContainer = viewHolder.progressContainer
        progressContainer.visibility = View.GONE

        val duration = clip.duration
        if (duration != null) {
            // Remaining minutes are rounded up, so any leftover fraction counts as a full minute:
            // duration 1500 with progress 1430 gives ceil(70 / 60) = 2.
            val remaining = ceil((duration - progress) / 60).toInt()
            if (remaining > 0) {
                durationView.visibility = View.VISIBLE
                // Progress of exactly 0.0 selects the plain-minutes string and anything else the
                // minutes-left string; both receive remaining as their format argument.
                durationView.text = viewHolder.rootView.context.resources.getString(
                    if (progress == 0.0) R.string.tv_progress_minutes_abbr else R.string.tv_progress_minutes_left_abbr,
                    remaining
                )
            }
            // The bar needs a positive duration, which also keeps the division from dividing by
            // zero. The percentage is rounded up: progress 1430 of 1500 gives ceil(95.33) = 96.
            if (duration > 0 && progress > 0) {
                val percentage = ceil(progress / duration * 100).toInt()
                progressContainer.visibility = View.VISIBLE
                progressBar.visibility = View.VISIBLE
                progressBar.progress = percentage
            }
        }
    }

    /**
     * Inflates list_item_clip and registers one click listener when the holder is created, built
     * from the code 2, this adapter and the holder, so binds never register listeners again.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_clip, parent, false)
        val holder: RecyclerView.ViewHolder =
            ViewHolder(view)
        holder.itemView.setOnClickListener(
            ClickHandler(
                2, this,
                holder
            )
        )
        return holder
    }
}
