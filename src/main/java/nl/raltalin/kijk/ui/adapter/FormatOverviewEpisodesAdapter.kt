/*
 * Binds Episode items into RecyclerView rows, each showing a poster, a title chosen by screen
 * type, a season and episode label, a broadcast date, remaining minutes, watch progress, a live,
 * availability or expiration label and a selection marker. The host assigns episodes, viewRef and
 * sType, and ctx comes from onAttachedToRecyclerView. onCreateViewHolder routes taps to
 * OnAdapterEpisodeSelectedListener, and onBindViewHolder resets and refills each recycled row.
 * setSelectedGuid works with selectedGuid and selectedHolder to move the marker.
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
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import java.util.Date
import kotlin.math.ceil
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.enums.CustomImageMediaType
import nl.raltalin.kijk.common.enums.CustomMediaType
import nl.raltalin.kijk.common.formatBroadcastDate
import nl.raltalin.kijk.common.formatTimestamp
import nl.raltalin.kijk.manager.CloudinaryManager
import nl.raltalin.kijk.model.Episode
import nl.raltalin.kijk.ui.view.editorial.component.EditorialScreenType
import nl.raltalin.kijk.ui.viewmodel.KijkRemoteConfigHandler
import nl.raltalin.kijk.util.AvailabilityUtils
import nl.raltalin.kijk.util.ExpirationUtils
import nl.raltalin.kijk.util.GlideUtil

/**
 * remoteConfig gates both the live label and the expiration label on every bind.
 */
class FormatOverviewEpisodesAdapter(val cloudinary: CloudinaryManager, val remoteConfig: KijkRemoteConfigHandler) :
	RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	/**
	 * Set when the adapter is attached; binding before then throws because the property is
	 * lateinit.
	 */
	lateinit var ctx: Context
	/**
	 * Weak, so the host can be released; it must be assigned before any row is tapped.
	 */
	lateinit var viewRef: WeakReference<*>
	var episodes: List<Episode> = emptyList()
	var selectedPosition: Int = -1
	/**
	 * While this is null, binding never touches the selection indicators.
	 */
	@JvmField
	var selectedGuid: String? = null
	/**
	 * Kept from the last bind of the selected episode so setSelectedGuid can clear that row
	 * directly.
	 */
	var selectedHolder: ViewHolder? = null
	/**
	 * FORMAT_DETAILS shows the episode's own title; any other value prefixes it with the format
	 * title.
	 */
	var sType: EditorialScreenType = EditorialScreenType.NONE
	/**
	 * Both colour resources are read only in ViewHolder's init: labelColorRes colours the date
	 * line and subtitleColorRes the season line.
	 */
	var labelColorRes: Int = 2131099757
	var subtitleColorRes: Int = 2131099757
	var accentColor: Int = Color.parseColor("#2F7EB0")

	interface OnAdapterEpisodeSelectedListener {
		fun onEpisodeSelected(episode: Episode, clickedPosition: Int, totalCount: Int)
	}

	/**
	 * The position is found before the change check, giving -1 for an unknown guid. On a real
	 * change, the old holder's indicator is hidden in place and only the new row is re-notified.
	 */
	fun setSelectedGuid(guid: String) {
		val position = episodes.indexOfFirst { it.guid == guid }
		if (selectedGuid != guid) {
			selectedGuid = guid
			selectedHolder?.selectionIndicator?.let {
				it.visibility = View.INVISIBLE
			}
			notifyItemChanged(position)
		}
	}


	override fun getItemCount(): Int {
		return episodes.size
	}

	override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
		super.onAttachedToRecyclerView(recyclerView)
		ctx = recyclerView.context
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		// Indexes by holder.adapterPosition rather than the position argument.
		val episode = episodes[holder.adapterPosition]

		// Acts as a smart cast for the rest of the method; a holder of any other type throws
		// ClassCastException.
		holder as ViewHolder
		// Set poster image
		val imageMedia = episode.imageMedia
		var landscapeUrl: String? = imageMedia?.firstOrNull()?.url
		var landscapeType: CustomImageMediaType? = imageMedia?.firstOrNull()?.type
		// The last "editorial_landscape" medium wins, otherwise the first medium is used
		imageMedia?.forEach { medium ->
			if (medium.label == "editorial_landscape") {
				landscapeUrl = medium.url
				landscapeType = medium.type
			}
		}
		val previewUrl: String = landscapeUrl ?: ""
		val previewType: CustomImageMediaType = landscapeType ?: CustomImageMediaType.INVALID

		val width: Int = holder.posterView.layoutParams.width
		val height: Int = holder.posterView.layoutParams.height
		val manipulationDate: Date? = (episode.updated as? Number)?.let { Date(it.toLong()) }
		val url = CloudinaryManager.buildImageUrl(
			previewUrl,
			previewType,
			width,
			height
		)

		GlideUtil.loadImageWithPlaceholder(holder.posterView, url, 2131231572, ctx, null)

		// Set title
		val titleView: TextView = holder.titleView
		val subtitleView: TextView = holder.subtitleView

		// The row's context becomes the receiver, so getSeasonEpisodeLabel(this) is given that
		// context.
		with(holder.root.context) {
			// With a title, it leads and the season label sits below; without one, the season
			// label moves into the title and the subtitle is hidden.
			if (sType == EditorialScreenType.FORMAT_DETAILS) {
				if (!episode.title.isNullOrEmpty()) {
					titleView.text = episode.title
					subtitleView.text = episode.getSeasonEpisodeLabel(this)
					subtitleView.visibility = View.VISIBLE
				} else {
					titleView.text = episode.getSeasonEpisodeLabel(this)
					subtitleView.visibility = View.GONE
				}
			} else {
				// A format title of "Show" and an episode titled "Pilot" give "Show: Pilot"; with
				// no episode title, only the format title is shown.
				val formatTitlePrefix = episode.formatData.title
				if (!episode.title.isNullOrEmpty()) {
					titleView.text = "$formatTitlePrefix: ${episode.title}"
					subtitleView.text = episode.getSeasonEpisodeLabel(this)
				} else {
					titleView.text = formatTitlePrefix
					subtitleView.text = episode.getSeasonEpisodeLabel(this)
				}
			}
		}

		// Set date
		val successiveDate: Any? =
			episode.airedDateTime?.takeIf { it.isNotEmpty() }
				?: episode.publicationDateTime?.takeIf { it.isNotEmpty() }
				?: episode.epgDate?.takeIf { it.toString().isNotEmpty() }

		// The fallback order is aired, then publication, then EPG date, where only epgDate is
		// tested through its string form. The when keeps Strings as they are, converts Dates
		// through formatTimestamp, and turns anything else into an empty line.
		val date: String = when (successiveDate) {
			is String -> formatBroadcastDate(ctx, successiveDate, false)
			is Date -> formatBroadcastDate(ctx, formatTimestamp(successiveDate), false)
			else -> ""
		}
		holder.descriptionView.text = date

		// Set progress label
		val timeLeftView: View = holder.timeLeftView
		// Hidden on every bind so a recycled row drops the previous episode's remaining time.
		timeLeftView.visibility = View.GONE

		val progress: Double = episode.progress
		val duration: Double? = episode.duration

		// Show how much time is left of the video in minutes
		duration?.let {
			// Duration and progress are in seconds, and the result is rounded up: a duration of
			// 2700 and progress of 0 give 45, shown with the unstarted string.
			val durationMinutesLeft: Int = ceil((it - progress) / 60).toInt()

			if (durationMinutesLeft > 0) {
				timeLeftView.visibility = View.VISIBLE
				(timeLeftView as TextView).text =
					holder.root.context.resources.getString(
						if (progress == 0.0) 2132083002 else 2132083005,
						durationMinutesLeft
					)
			}
		}

		// Set progress bar and value
		holder.progressBar.visibility = View.GONE
		// Hidden by default, then shown only for a positive duration with some progress.
		holder.progressContainer.visibility = View.GONE

		duration?.let {
			if (it > 0 && progress > 0) {
				// Percent watched, rounded up: 900 out of 2700 gives 33.3, shown as 34.
				val progressValue = ceil((progress / it) * 100).toInt()
				holder.progressContainer.visibility = View.VISIBLE
				holder.progressBar.visibility = View.VISIBLE
				holder.progressBar.progress = progressValue
			}
		}

		// A missing availability state counts as unavailable, and a missing expiration date as 0.
		val availabilityState: Boolean = episode.availabilityState ?: false
		val expirationTime: Long = episode.expirationDate ?: 0

		// Set availability or expiration label
		holder.statusView.apply {
			// Reset for recycling, and this also makes the row clickable again.
			text = ""
			isAllCaps = false
			visibility = View.GONE
			holder.root.isClickable = true
		}

		if (availabilityState) {
			// The live label takes precedence, so the expiration check is skipped for a LIVE
			// episode while live streams are enabled.
			if (remoteConfig.isLiveStreamsEnabled() && episode.type == CustomMediaType.LIVE) {
				holder.statusView.apply {
					visibility = View.VISIBLE
					text = holder.root.context.getString(2132083153)
					// All caps is switched on only here; the reset above switches it off for every
					// other case.
					isAllCaps = true
				}
			} else if (remoteConfig.isExpirationLabelToggleEnabled() && ExpirationUtils.isExpiringSoon(expirationTime)) {
				// Expiration text appears only when the remote toggle is on and the time is judged
				// as expiring soon.
				holder.statusView.apply {
					alpha = 1f
					visibility = View.VISIBLE
					text = ExpirationUtils.getExpirationText(
						holder.root.context,
						expirationTime
					)
				}
			}
		} else {
			// An unavailable episode shows formatAvailability's text and becomes unclickable; a
			// null text leaves the label hidden and the row clickable.
			val currentTime: Long = System.currentTimeMillis()
			val availabilityText: String? = AvailabilityUtils.formatAvailability(
				context = holder.root.context,
				unAvUntil = currentTime,
				epAvUntil = episode.availabilityData?.toLong() ?: 0,
			)

			if (availabilityText != null) {
				holder.statusView.apply {
					visibility = View.VISIBLE
					text = availabilityText
                    holder.root.isClickable = false
				}
			}
		}

		// Marks the row whose guid matches the selection and remembers its holder for
		// setSelectedGuid.
		if (selectedGuid != null) {
			val episodeGuid = episode.guid
			if (episodeGuid == selectedGuid) {
				selectedHolder = holder
				selectedGuid = episodeGuid
				holder.selectionIndicator.visibility = View.VISIBLE
			} else {
				holder.selectionIndicator.visibility = View.INVISIBLE
			}
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val inflater: LayoutInflater = LayoutInflater.from(parent.context)
		// RecyclerView attaches the inflated row itself, so it is not attached to the parent here.
		val holder = ViewHolder(inflater.inflate(2131624033, parent, false))

		holder.itemView.setOnClickListener {
			// The click is dropped when the holder has no position or when the view it serves does not
			// implement the listener.
			val position = holder.adapterPosition
			// The position is read at tap time, so a row that has moved still reports the right
			// episode, and a row with no position is ignored.
			if (viewRef.get() is OnAdapterEpisodeSelectedListener && position != RecyclerView.NO_POSITION) {
				(viewRef.get() as OnAdapterEpisodeSelectedListener).onEpisodeSelected(
					episodes[position],
					position,
					itemCount
				)
			}
		}

		return holder
	}

	/**
	 * Holder which will be used as ViewHolder pattern
	 */
	inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
		/**
		 * The row view; onBindViewHolder takes its context and toggles its clickability.
		 */
		val root: View = item
		val posterView: ImageView = item.findViewById(R.id.img_listitem_episode_poster)
		val titleView: TextView = item.findViewById(R.id.tv_listitem_episode_title)
		val subtitleView: TextView = item.findViewById(R.id.tv_listitem_episode_subtitle)
		val descriptionView: TextView = item.findViewById(R.id.tv_listitem_episode_description)
		val timeLeftView: TextView = item.findViewById(R.id.tv_listitem_episode_timeleft)
		val progressBar: ProgressBar = item.findViewById(R.id.view_listitem_episode_progress)
		val progressContainer: View = item.findViewById(R.id.content_video_progress_container)
		val statusView: TextView = item.findViewById(R.id.view_listitem_episode_status)
		val selectionIndicator: View = item.findViewById(R.id.view_listitem_selection_indicator)

		init {
			posterView.clipToOutline = true
			// These colours are fixed when the holder is created, so later changes to the
			// adapter's colour fields do not reach existing rows.
			subtitleView.setTextColor(ContextCompat.getColor(item.context, subtitleColorRes))
			descriptionView.setTextColor(ContextCompat.getColor(item.context, labelColorRes))

			// mutate keeps the tint on this badge from spreading to other views that share the
			// drawable resource.
			val drawable: Drawable = timeLeftView.background.mutate()
			drawable.colorFilter = PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_IN)

			progressBar.progressTintList = ColorStateList.valueOf(accentColor)
		}
	}

}
