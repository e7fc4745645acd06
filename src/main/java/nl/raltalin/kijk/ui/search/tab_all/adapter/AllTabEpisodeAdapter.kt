/*
 * Binds search-result episodes into list_item_episode rows for a RecyclerView. onBindViewHolder
 * reads one SearchEpisode per row: it loads the editorial poster, shows a season and episode label
 * when both numbers exist, formats a date taken from the aired, publication or EPG time, shows
 * remaining minutes and a progress bar, and ends with a badge. The badge is a live label, an
 * expiry label or availability text, chosen in that order, and its branches may return early. ctx
 * comes from onAttachedToRecyclerView and must exist before binding.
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
import nl.raltalin.kijk.ui.search.listeners.OnSearchEpisodeSelectedListener
import java.util.Date
import kotlin.math.ceil
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.enums.CustomMediaType
import nl.raltalin.kijk.common.formatBroadcastDate
import nl.raltalin.kijk.common.formatTimestamp
import nl.raltalin.kijk.manager.CloudinaryManager
import nl.raltalin.kijk.model.SearchEpisode
import nl.raltalin.kijk.ui.viewmodel.KijkRemoteConfigHandler
import nl.raltalin.kijk.util.AvailabilityUtils
import nl.raltalin.kijk.util.ExpirationUtils
import nl.raltalin.kijk.util.GlideUtil

class AllTabEpisodeAdapter(private val cloudinary: CloudinaryManager, private val remoteConfig: KijkRemoteConfigHandler
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set only in onAttachedToRecyclerView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ctx: Context
    var recyclerRef: WeakReference<OnSearchEpisodeSelectedListener>? = null
    /**
     * Rows shown by this adapter; after the owner replaces the list, it must notify the adapter
     * for the change to appear.
     */
    var episodes: List<SearchEpisode> = emptyList()
    private val textColor = R.color.kijk_components_text
    private val accentColor = R.color.kijk_components_buttons_background

    override fun getItemCount(): Int {
        return episodes.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        ctx = recyclerView.getContext()
    }

    /**
     * Looks up the row views once per inflated row and applies the fixed text color, background
     * tint and progress tint.
     */
    inner class ViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val posterView = rootView.findViewById<ImageView>(R.id.img_episode)
        val titleView = rootView.findViewById<TextView>(R.id.tv_episode_title)
        val dateView = rootView.findViewById<TextView>(R.id.tv_date)
        val subtitleView = rootView.findViewById<TextView>(R.id.tv_episode_subtitle)
        val durationView = rootView.findViewById<TextView>(R.id.tv_episode_duration)
        val progressBar = rootView.findViewById<ProgressBar>(R.id.progressBar)
        val progressContainer = rootView.findViewById<View>(R.id.intermediate_progress_bar)
        val badgeView = rootView.findViewById<TextView>(R.id.tv_episode_expiration)

        init {
            posterView.setClipToOutline(true)
            subtitleView.setTextColor(ContextCompat.getColor(rootView.context, textColor))
            // mutate() keeps the SRC_IN accent tint on this holder's own copy of the background,
            // so views that share the drawable resource are not tinted too.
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
        val viewHolder = holder as AllTabEpisodeAdapter.ViewHolder
        // The row index comes from the holder's adapter position instead of the passed argument.
        val position: Int = viewHolder.getAdapterPosition()
        val episode = episodes.get(position)
        val posterView = viewHolder.posterView
        // The image reference and type are sized to the poster's layout params and passed through
        // buildImageUrl before Glide loads them.
        val (editorialImageUrl, editorialImageType) = episode.getEditorialImage()
        val imageWidth = posterView.layoutParams.width
        val imageHeight = posterView.layoutParams.height
        val episodeUpdated = episode.updated ?: Date()
        val imageUrl =
            cloudinary.buildImageUrl(editorialImageUrl, editorialImageType, imageWidth, imageHeight)
        GlideUtil.loadImageWithPlaceholder(
            posterView, imageUrl,
            R.drawable.no_cover_episode_landscape,
            ctx,
            null
        )
        viewHolder.titleView.text = episode.formatData.title
        val rootView = viewHolder.rootView
        val seasonNumber = episode.seasonNumber
        val episodeNumber = episode.tvSeasonEpisodeNumber
        val dateView = viewHolder.dateView
        // The label needs both numbers; otherwise dateView is hidden, so a reused row never keeps
        // the previous episode's label.
        if (seasonNumber != null && episodeNumber != null) {
            val seasonEpisodeText: String = rootView.context.resources.getString(
                R.string.tv_season_episode_number,
                seasonNumber,
                episodeNumber
            )
            dateView.text = seasonEpisodeText
            dateView.visibility = View.VISIBLE
        } else {
            dateView.visibility = View.GONE
        }
        // The date is the first non-null of aired, publication and EPG time. The when accepts
        // either a String or a Date, and a Date is first turned into a String with
        // formatTimestamp; null or any other type gives an empty subtitle.
        val date = episode.airedDateTime
            ?: episode.publicationDateTime
            ?: episode.epgDate
        val subtitle = when (date) {
            is String -> formatBroadcastDate(ctx, date, false)
            is Date -> formatBroadcastDate(ctx, date.formatTimestamp(), false)
            else -> ""
        }
        viewHolder.subtitleView.text = subtitle
        val durationView = viewHolder.durationView
        // Hidden first and shown only when at least one minute remains.
        durationView.visibility = View.GONE
        val progress = episode.progress ?: 0.0
        val duration = episode.duration
        if (duration != null) {
            // Rounded up: duration 600 with progress 0.0 gives ceil(10.0) = 10, and the
            // plain-minutes string is used because progress is exactly 0.0.
            val remaining = ceil((duration - progress) / 60).toInt()
            if (remaining > 0) {
                durationView.visibility = View.VISIBLE
                durationView.text = viewHolder.rootView.context.resources.getString(
                    if (progress == 0.0) R.string.tv_progress_minutes_abbr else R.string.tv_progress_minutes_left_abbr,
                    remaining
                )
            }
        }
        // The progress views are reset before the check below, so a reused row never keeps the
        // previous bar.
        val progressBar = viewHolder.progressBar
        progressBar.visibility = View.GONE
        val progressContainer = viewHolder.progressContainer
        progressContainer.visibility = View.GONE

        // Calculate video watch progress
        if (duration != null && duration > 0 && progress > 0) {
            // Rounded up to a whole percent: progress 30 of 600 gives ceil(5.0) = 5, and progress
            // 31 gives ceil(5.17) = 6.
            val percentage = ceil(progress / duration * 100).toInt()
            progressContainer.visibility = View.VISIBLE
            progressBar.visibility = View.VISIBLE
            progressBar.progress = percentage
        }

        // Expiration date
        val isAvailable = episode.availabilityState ?: false
        // A null availability state counts as unavailable, and a null expiration date becomes 0L.
        val expirationDate = episode.expirationDate ?: 0L

        // Live label and expiration label
        val badge = viewHolder.badgeView
        // Reset before any branch can return early, so every exit leaves the badge in a defined
        // state for this episode.
        badge.text = ""
        badge.isAllCaps = false
        badge.visibility = View.GONE
        rootView.isClickable = true

        if (isAvailable) {
            // Show "Live" if applicable
            if (remoteConfig.isLiveStreamsEnabled() && episode.type == CustomMediaType.LIVE) {
                // The live label wins: the return at the end skips the expiry check. All other row
                // content is already set by this point, so the return skips nothing else.
                badge.typeface = ResourcesCompat.getFont(rootView.context, R.font.bold)
                badge.visibility = View.VISIBLE
                badge.text = rootView.context.getString(R.string.tv_live)
                badge.isAllCaps = true
                return
            }
            // Show expiration label if enabled
            if (remoteConfig.isExpirationLabelToggleEnabled() &&
                ExpirationUtils.isExpiringSoon(expirationDate)) {
                // A null expiration text returns with the badge still hidden.
                val expirationText =
                    ExpirationUtils.getExpirationText(rootView.context, expirationDate) ?: return
                badge.typeface = ResourcesCompat.getFont(rootView.context, R.font.bold)
                badge.alpha = 1.0f
                badge.visibility = View.VISIBLE
                badge.text = expirationText
            }
        } else {
            // A missing availability date becomes 0. A null from formatAvailability returns with
            // the badge hidden and the row clickable.
            val state = episode.availabilityData?.toLong()?: 0
            val formatString = AvailabilityUtils.formatAvailability(
                rootView.context, System.currentTimeMillis(),
                state
            )  ?: return
            badge.typeface = ResourcesCompat.getFont(rootView.context, R.font.bold)
            badge.visibility = View.VISIBLE
            // Only an unavailable episode with availability text stops taking clicks; the reset
            // above makes the next bind clickable again.
            rootView.isClickable = false
            badge.text = formatString
        }
    }

    /**
     * Inflates list_item_episode and registers one click listener per holder, built from the code
     * 3, this adapter and the holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_episode, parent, false)
        val holder: RecyclerView.ViewHolder =
            ViewHolder(view)
        holder.itemView.setOnClickListener(
            ClickHandler(
                3,
                this, holder
            )
        )
        return holder
    }
}
