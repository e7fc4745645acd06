/*
 * Shows a shelf of episodes in a RecyclerView, where each null entry is drawn as a loading
 * placeholder. When the layout manager is a GridLayoutManager, attaching wraps its span lookup so
 * each placeholder fills a whole row. onBindViewHolder fills the title and subtitle, a live,
 * expiry or availability label, remaining minutes, progress and artwork. The click listener
 * created in onCreateViewHolder looks up the episode at tap time and checks availability again
 * before opening the detail fragment. ctx is set on attach and must exist before binding or
 * tapping. selectedGuid decides which row shows the selection indicator.
 */
package nl.raltalin.kijk.ui.adapter

import nl.raltalin.kijk.ui.view.FilteredSegment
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
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import java.lang.ref.WeakReference
import java.util.Date

import kotlin.math.ceil

import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.enums.CustomMediaType
import nl.raltalin.kijk.common.enums.FragmentAnimationType
import nl.raltalin.kijk.common.replaceFragment
import nl.raltalin.kijk.model.EpisodeAdapterItem
import nl.raltalin.kijk.ui.fragment.ClipsDetailFragment
import nl.raltalin.kijk.ui.viewmodel.KijkRemoteConfigHandler
import nl.raltalin.kijk.util.AvailabilityUtils
import nl.raltalin.kijk.util.ExpirationUtils
import nl.raltalin.kijk.util.GlideUtil

/**
 * remoteConfig supplies the live-stream and expiration-label toggles that decide which label an
 * available episode shows.
 */
class FormatEpisodesAdapter(private val remoteConfig: KijkRemoteConfigHandler) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val highlightColor = Color.parseColor("#2F7EB0")
    /**
     * A null entry stands for an episode still loading and is shown with the loader layout.
     */
    var episodes: ArrayList<EpisodeAdapterItem?> = arrayListOf()
    /**
     * Set on attach and used for image loading and as the context passed to the fragment
     * transaction.
     */
    lateinit var ctx: Context
    var selectedHolder: ItemViewHolder? = null
    var selectedGuid: String? = null
    /**
     * Holds a weak reference, so the adapter does not keep the listener alive.
     */
    var recyclerRef: WeakReference<FilteredSegment.SegmentListener>? = null
    
    override fun getItemCount(): Int = episodes.size
    /**
     * For example, with [episode, episode, null], position 2 gets the loader type. Positions
     * outside the list also get the loader type instead of throwing.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position < 0 || position >= episodes.size || episodes[position] == null) {
            // Out-of-range or null entries use the loader layout
            VIEW_TYPE_LOADER
        } else {
            VIEW_TYPE_ITEM
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        ctx = recyclerView.context

        // Ensure loader spans entire row when LayoutManager is GridLayoutManager variant
        val lm = recyclerView.layoutManager
        (lm as? GridLayoutManager)?.let { g ->
            val originalSpanSizeLookup = g.spanSizeLookup
            // Wraps the lookup the grid already had, so normal items keep their old span sizes.
            g.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // For example, with spanCount 3 and a null entry at position 5, that position
                    // spans 3. A non-null entry uses the original lookup, or 1 if there was none.
                    if (position >= 0 && position < episodes.size) {
                        if (getItemViewType(position) == VIEW_TYPE_LOADER) {
                            // Loader spans entire row
                            return g.spanCount
                        }
                    }
                    // Otherwise delegate to the original lookup
                    return originalSpanSizeLookup?.getSpanSize(position) ?: 1
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Every holder this adapter creates extends BaseViewHolder, so this cast holds for its own
        // holders.
        when (val bHolder = holder as BaseViewHolder) {
            is ItemViewHolder -> {
                // Skip binding when the adapter position is invalid
                if (bHolder.adapterPosition == RecyclerView.NO_POSITION || bHolder.adapterPosition < 0 || bHolder.adapterPosition >= episodes.size) {
                    // If the holder's own adapter position is invalid, the method returns and
                    // leaves the views as they were last bound.
                    return
                }
                // The ItemViewHolder type was chosen because this entry was non-null. If the list
                // changes without a notify, a null here makes the cast throw.
                val data = episodes[bHolder.adapterPosition] as EpisodeAdapterItem
                val subtitleTextView = bHolder.subtitleText
                subtitleTextView.visibility = View.VISIBLE
                val titleText = bHolder.titleText
                // prefer title, fallback episode label, put the other in subtitle
                val titlePrimary = data.title
                titleText.text = titlePrimary
                val seasonEpisodeLabel = data.seasonEpisodeLabel
                subtitleTextView.text = seasonEpisodeLabel
                // When the title is null, the season/episode label moves into the title and the
                // subtitle is hidden. Otherwise the title shows first and the label goes
                // underneath.
                if (titlePrimary == null) {
                    titleText.text = seasonEpisodeLabel
                    subtitleTextView.text = ""
                    subtitleTextView.visibility = View.GONE
                }
                // The description view shows the item's own availabilityText. This is separate
                // from the availabilityText label view set below.
                bHolder.descriptionText.text = data.availabilityText

                bHolder.thumbnail.apply {
                    alpha = 1f
                }

                bHolder.rootView.apply {
                    isClickable = true
                }

                val episode = data.episode
                val serverAvailability = episode.availabilityState
                val expirationMillis = episode.expirationDate ?: 0L
                // The label is reset first because holders are reused.
                bHolder.availabilityText.text = ""
                bHolder.availabilityText.isAllCaps = false
                bHolder.availabilityText.visibility = View.GONE
                if (serverAvailability == true) {
                    // For an available episode, the live label comes first: it needs the live
                    // toggle and type LIVE, and it is shown in capitals. The expiry label is tried
                    // only when the episode is not shown as live.
                    if (remoteConfig.isLiveStreamsEnabled() && episode.type == CustomMediaType.LIVE) {
                        bHolder.availabilityText.typeface = ResourcesCompat.getFont(bHolder.rootView.context, R.font.epilogue_regular)
                        bHolder.availabilityText.visibility = View.VISIBLE
                        bHolder.availabilityText.text = bHolder.rootView.context.getString(R.string.live_label)
                        bHolder.availabilityText.isAllCaps = true
                    } else if (remoteConfig.isExpirationLabelToggleEnabled() && ExpirationUtils.isExpiringSoon(expirationMillis)) {
                        val labelText = ExpirationUtils.getExpirationText(
                            bHolder.rootView.context,
                            episode.expirationDate
                        )

                        // If no expiry text comes back, the label stays hidden.
                        if (labelText != null) {
                            bHolder.availabilityText.typeface = ResourcesCompat.getFont(bHolder.rootView.context, R.font.epilogue_regular)

                            bHolder.availabilityText.apply {
                                alpha = 1f
                                visibility = View.VISIBLE
                                text = labelText
                            }
                        }
                    }
                } else {
                    // An unavailable episode gets a label built from the current time and
                    // availabilityData, with null passed as 0L. A null label leaves the row opaque
                    // and clickable.
                    val availabilityLabel = AvailabilityUtils.formatAvailability(
                        context = bHolder.rootView.context,
                        unAvUntil = System.currentTimeMillis(),
                        epAvUntil = episode.availabilityData?.toLong() ?: 0L
                    )

                    if (availabilityLabel != null) {
                        bHolder.availabilityText.typeface = ResourcesCompat.getFont(bHolder.rootView.context, R.font.epilogue_regular)

                        bHolder.availabilityText.apply {
                            visibility = View.VISIBLE
                        }
                        bHolder.thumbnail.apply {
                            alpha = .5f
                        }

                        // The item should not be clickable if it is not availableNow
                        bHolder.rootView.isClickable = false

                        // The text is set after visibility and alpha, so the row becomes dimmed,
                        // unclickable and labelled together.
                        bHolder.availabilityText.text = availabilityLabel
                    }
                }

                // duration and progress
                bHolder.durationText.visibility = View.GONE
                val d1 = episode.progress
                val d2 = episode.duration
                if (d2 != null) {
                    // Remaining minutes, rounded up. For example, duration 2400 and progress 0
                    // give 40 minutes and the total-duration string.
                    val duration = ceil((d2 - d1) / 60).toInt()
                    if (duration > 0) {
                        bHolder.durationText.visibility = View.VISIBLE
                        val progressString = if (d1 == 0.0) R.string.item_duration else R.string.item_duration_left
                        bHolder.durationText.text = bHolder.rootView.context.resources.getString(progressString, duration)
                    }
                }

                bHolder.progressBar.visibility = View.GONE
                bHolder.progressLayer.visibility = View.GONE
                // Progress appears only once playback has started. For example, 1200 / 2400 × 100
                // = 50.
                if (d2 != null && d2 > 0.0 && d1 > 0.0) {
                    val progressPercentage = ceil(d1 / d2 * 100).toInt()
                    bHolder.progressLayer.visibility = View.VISIBLE
                    bHolder.progressBar.apply {
                        visibility = View.VISIBLE
                        progress = progressPercentage
                    }
                }

                val (imageUrl, imageType) = data.image
                val imageWidth = bHolder.thumbnail.layoutParams.width
                val imageHeight = bHolder.thumbnail.layoutParams.height
                val updatedMillisLong = (episode.updated as? Number)?.toLong()
                val updatedDate = updatedMillisLong?.let { Date(it) }
                // The image URL comes from the item's own cloudinary manager and the thumbnail's
                // layout-param size.
                val imageUri = data.cloudinary.buildImageUrl(
                    imageUrl,
                    imageType,
                    imageWidth,
                    imageHeight
                )

                // Load artwork
                GlideUtil.loadImageWithPlaceholder(
                    bHolder.thumbnail,
                    imageUri,
                    R.drawable.image_placeholder_16x9,
                    ctx,
                    null
                )

                // Selectable item
                if (data.guid == selectedGuid) {
                    // The matching guid shows the indicator. Other rows hide it only while some
                    // guid is selected.
                    selectedHolder = bHolder
                    selectedGuid = data.guid
                    bHolder.itemView.setBackgroundResource(0)
                    bHolder.selectionIndicator.visibility = View.VISIBLE
                } else if (data.guid != selectedGuid && selectedGuid != null) {
                    bHolder.itemView.setBackgroundResource(0)
                    bHolder.selectionIndicator.visibility = View.INVISIBLE
                }
            }
            is LoaderViewHolder -> {/* no-op */}
            else -> throw RuntimeException("Bind unknown view holder")
        }
    }

    /**
     * Returning true tells RecyclerView to recycle a holder even when its transient state would
     * otherwise keep it out of the pool.
     */
    override fun onFailedToRecycleView(holder: ViewHolder): Boolean {
        return true
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Each branch below assigns the holder once, or throws.
        val holder: ViewHolder
        val inflater = LayoutInflater.from(parent.context)
        when (viewType) {
            VIEW_TYPE_ITEM -> {
                holder = ItemViewHolder(inflater.inflate(R.layout.item_shelf_season_episode, parent, false))
                holder.itemView.setOnClickListener { v ->
                    val data = episodes.getOrNull(holder.bindingAdapterPosition)
                    // getOrNull returns null for NO_POSITION, for positions out of range and for
                    // loader entries, so any of these ignores the tap.
                    val video = data?.episode ?: return@setOnClickListener

                    val now = System.currentTimeMillis()
                    val expirationMillis = video.expirationDate ?: 0L
                    // Availability is checked again at tap time with the current clock, and a
                    // missing expiration is passed as 0L. Only exactly true navigates.
                    val availableNow = AvailabilityUtils.resolveAvailabilityState(
                        now, expirationMillis, video.availabilityState
                    )

                    // Do not navigate if the content is not actually available
                    if (availableNow != true) return@setOnClickListener

                    (v.context  as AppCompatActivity).replaceFragment(
                        ClipsDetailFragment.newInstance(data.episode.guid, data.episode.title),
                        ctx,
                        true,
                        FragmentAnimationType.fadeAnimation()
                    )
                }
            }
            // Loader rows get no click listener, and their bind does nothing.
            VIEW_TYPE_LOADER ->
                holder = LoaderViewHolder(inflater.inflate(R.layout.item_shelf_thumbnail_loader, parent, false))
            else -> throw RuntimeException("Type unknown")
        }

        return holder
    }

    /**
     * Shared base class, so onBindViewHolder can branch on a single type.
     */
    abstract class BaseViewHolder(val rootView: View) : ViewHolder(rootView)
    internal inner class LoaderViewHolder(rootView: View) : BaseViewHolder(rootView)
    inner class ItemViewHolder(rootView: View) : BaseViewHolder(rootView) {
        val thumbnail: ImageView = rootView.findViewById(R.id.format_image_thumbnail_season_episode)
        val titleText: TextView = rootView.findViewById(R.id.textview_item_title_season_episode)
        val subtitleText: TextView = rootView.findViewById(R.id.textview_item_subtitle_season_episode)
        val availabilityText: TextView = rootView.findViewById(R.id.textview_item_footer_season_episode)
        val durationText: TextView = rootView.findViewById(R.id.textview_item_duration_season_episode)
        val descriptionText: TextView = rootView.findViewById(R.id.textview_item_description_season_episode)
        val progressBar: ProgressBar = rootView.findViewById(R.id.item_progress_bar_season_episode)
        val selectionIndicator: View = rootView.findViewById(R.id.format_shelf_indicator_season_episode)
        val progressLayer: View = rootView.findViewById(R.id.item_progress_layer)

        /**
         * Runs once per holder. It clips the thumbnail to its outline and tints the progress bar.
         */
        init {
            thumbnail.clipToOutline = true
            progressBar.progressTintList = ColorStateList.valueOf(highlightColor)
        }
    }

    companion object {
        /**
         * getItemViewType returns only these two values, and onCreateViewHolder throws for any
         * other.
         */
        private const val VIEW_TYPE_ITEM = 0
        private const val VIEW_TYPE_LOADER = 1
    }
}
