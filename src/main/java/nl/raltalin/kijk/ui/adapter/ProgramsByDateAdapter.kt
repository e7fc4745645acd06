/*
 * Binds items from the programs-by-date query into list cards or grid tiles, each showing a title,
 * a broadcast or availability date, an optional live or expiring badge, artwork and a duration.
 * onCreateViewHolder picks the layout from useGridLayout and installs a click handler.
 * onBindViewHolder resets each recycled holder and then refills it. Clicks become
 * onProgramSelected or onFormatSelected calls on the weakly held listener. The host must assign
 * items, cloudinaryManager and remoteConfigHandler before the list is shown, and ctx is taken from
 * the RecyclerView when the adapter is attached.
 */
package nl.raltalin.kijk.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.enums.CustomImageMediaType
import nl.raltalin.kijk.common.formatBroadcastDate
import nl.raltalin.kijk.common.formatTimestamp
import nl.raltalin.kijk.common.setVisibleOrInvisible
import nl.raltalin.kijk.graphql.GetProgramsByDateQuery
import nl.raltalin.kijk.graphql.type.ProgramType
import nl.raltalin.kijk.manager.CloudinaryManager
import nl.raltalin.kijk.model.FormatData
import nl.raltalin.kijk.model.FormatEpisodeData
import nl.raltalin.kijk.ui.viewmodel.KijkRemoteConfigHandler
import nl.raltalin.kijk.util.ExpirationUtils
import nl.raltalin.kijk.util.GlideUtil
import scalar.StringValue

// ----------------------------------------------------------------------------------------------------------------------------------------------------
class ProgramsByDateAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // ----------------------------------------------------------------------------------------------------------------------------------------------------
    lateinit var ctx: Context
    /**
     * Both lateinit services are read during every bind, so they must be assigned before the first
     * bind or access throws.
     */
    lateinit var cloudinaryManager: CloudinaryManager
    lateinit var remoteConfigHandler: KijkRemoteConfigHandler
    /**
     * Read only when a holder is created, so changing it later does not re-inflate holders that
     * already exist.
     */
    var useGridLayout = false
    /**
     * Passed unchanged to every formatBroadcastDate call made while binding.
     */
    var showLocalTime = false
    /** Set by the DI graph when it builds the adapter (not loading, no error until data arrives). */
    var isLoading = false
    var hasError = false
    /**
     * Reads the lateinit items, so items must be assigned before the RecyclerView asks for the
     * count.
     */
    override fun getItemCount() = items.size
    /**
     * Entries may be null; a null entry still gets an image and a duration slot, but no title,
     * subtitle or badge.
     */
    lateinit var items: List<GetProgramsByDateQuery.Item?>
    /**
     * Held weakly so the adapter does not keep the listener alive; a null or cleared reference
     * makes clicks do nothing.
     */
    var recyclerViewRef: WeakReference<ProgramsByDateListener>? = null
    // ----------------------------------------------------------------------------------------------------------------------------------------------------
    interface ProgramsByDateListener {
        /**
         * The callers below pass the series guid and title for series and the item's own guid and
         * title for movies, using empty strings for missing values.
         */
        fun onProgramSelected(guid: String, slug: String, title: String, item: Any?, position: Int)
        /**
         * episodeData is nullable here, but the caller below only invokes this when it has found a
         * matching episode.
         */
        fun onFormatSelected(formatData: FormatData, episodeData: FormatEpisodeData?, item: Any?, position: Int)
    }

    // ----------------------------------------------------------------------------------------------------------------------------------------------------
    class ItemViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        /**
         * Each view is looked up once per holder, so both the grid and list layouts must contain
         * every id or holder construction throws.
         */
        val imageView: ImageView = rootView.findViewById(R.id.imageView)
        val titleView: TextView = rootView.findViewById(R.id.titleTextView)
        val subtitleView: TextView = rootView.findViewById(R.id.subtitleTextView)
        val badgeView: TextView = rootView.findViewById(R.id.imageBadgeView)
        val durationView: TextView = rootView.findViewById(R.id.durationTextView)

        init {
            // Clips the image's drawing to the view outline.
            imageView.clipToOutline = true
        }
    }

    // ----------------------------------------------------------------------------------------------------------------------------------------------------
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // This is the only assignment of ctx, and binding uses it for dates and image loading, so
        // the adapter must be attached before any bind.
        ctx = recyclerView.context
    }

    // ----------------------------------------------------------------------------------------------------------------------------------------------------
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast always succeeds because onCreateViewHolder builds only ItemViewHolder.
        val itemHolder = viewHolder as ItemViewHolder
        val item = items[position]

        // Holders are recycled, so title, subtitle and badge are hidden and the subtitle cleared
        // first; anything the branches below do not set stays hidden for this item.
        itemHolder.titleView.visibility = View.GONE
        itemHolder.subtitleView.visibility = View.GONE
        itemHolder.subtitleView.text = ""
        itemHolder.badgeView.visibility = View.GONE

        // Title & subtitle
        if (item != null && item.type != null) {
            // The date is taken from the first media entry only; with no media, the subtitle stays
            // empty and hidden.
            item.media?.firstOrNull()?.let { media ->
                val airedDateTime = media.airedDateTime
                // Date sources are tried in order: airedDateTime when it is a StringValue, then
                // availableDate, then the item's added value.
                if (airedDateTime is StringValue) {
                    itemHolder.subtitleView.text = formatBroadcastDate(ctx, airedDateTime.value as String, showLocalTime)
                } else {
                    val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    val availableDate = media.availableDate
                    // availableDate must be non-empty and not the literal text null. It is then
                    // read as epoch milliseconds and formatted with the pattern above in the
                    // device's default time zone, so 0 gives 1970-01-01T00:00:00 when that zone is
                    // UTC.
                    if (availableDate != null && availableDate.isNotEmpty() && availableDate != "null") {
                        val milliseconds = availableDate.toLong()
                        itemHolder.subtitleView.text = formatBroadcastDate(ctx, formatter.format(Date(milliseconds)), showLocalTime)
                    } else {
                        // Fallback on added
                        item.added?.let {
                            itemHolder.subtitleView.text = formatBroadcastDate(ctx, formatTimestamp(it), showLocalTime)
                        }
                    }
                }
            }

            // Movies show their own title and every other type shows the series title; a missing
            // value leaves the title empty, and so hidden.
            when (item.type) {
                ProgramType.MOVIE -> itemHolder.titleView.text = item.title ?: ""
                else -> itemHolder.titleView.text = item.series?.title ?: ""
            }

            // Show views that have text
            if (itemHolder.titleView.text.isNotEmpty()) {
                itemHolder.titleView.visibility = View.VISIBLE
            }
            if (itemHolder.subtitleView.text.isNotEmpty()) {
                itemHolder.subtitleView.visibility = View.VISIBLE
            }
            itemHolder.badgeView.visibility = View.GONE

            val expirationDate = item.media?.firstOrNull()?.expirationDate?.toLong()

            // Only the first matching case applies, so a live badge takes precedence over an
            // expiration badge.
            when {
                // When live streams are enabled, an item with no duration is treated as live, and
                // its badge text is forced to upper case.
                remoteConfigHandler.isLiveStreamsEnabled() && item.duration == null -> {
                    // Check if program is currently live
                    itemHolder.badgeView.visibility = View.VISIBLE
                    itemHolder.badgeView.text = itemHolder.rootView.context.getString(R.string.live)
                    itemHolder.badgeView.isAllCaps = true
                }
                // The expiration date comes from the first media entry, and the badge appears only
                // when getExpirationText returns non-null text.
                remoteConfigHandler.isExpirationLabelToggleEnabled() && ExpirationUtils.isExpiringSoon(expirationDate) -> {
                    // Check if program is expiring soon
                    ExpirationUtils.getExpirationText(itemHolder.rootView.context, expirationDate)?.let {
                        itemHolder.badgeView.visibility = View.VISIBLE
                        itemHolder.badgeView.text = it
                    }
                }
            }
        }

        // Image
        var image = item?.imageMedia?.firstOrNull()?.url
        // Starts from the first image and is overwritten by any non-null entry labelled
        // editorial_landscape, the last one winning; null entries are skipped.
        var imageType = item?.imageMedia?.firstOrNull()?.type
        item?.imageMedia?.forEach {
            if (it != null) {
                if (it.label == "editorial_landscape") {
                    image = it.url
                    imageType = it.type
                }
            }
        }
        // A null or unrecognised type falls back to INVALID, and a missing url is sent as an empty
        // string.
        var type = CustomImageMediaType.fromImageMediaType(imageType)
        if (type == null) {
            type = CustomImageMediaType.INVALID
        }

        // The size comes from the image view's layout params as inflated, not from its measured
        // dimensions.
        val cloudinaryUrl = cloudinaryManager.buildImageUrl(image.orEmpty(), type, itemHolder.imageView.layoutParams.width, itemHolder.imageView.layoutParams.height)
        GlideUtil.loadImageWithPlaceholder(itemHolder.imageView, cloudinaryUrl, R.drawable.landscape_placeholder, ctx, null)

        // Duration
        val hasDuration = item?.duration != null
        // Visibility follows whether a duration exists, and the text below is only rewritten when
        // it does.
        itemHolder.durationView.setVisibleOrInvisible(hasDuration)
        item?.duration?.let {
            // The value is divided by 60, one is added and the result is truncated, so 125 gives
            // 3m and exactly 120 also gives 3m.
            itemHolder.durationView.text = "${(it / 60 + 1).toInt()}m"
        }
    }

    // ----------------------------------------------------------------------------------------------------------------------------------------------------
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The choice is fixed per holder at creation, and both layouts supply the same view ids.
        val layoutId = if (useGridLayout) R.layout.recycler_program_by_date_grid_item else R.layout.recycler_program_by_date_item
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        val holder = ItemViewHolder(view)
        holder.itemView.setOnClickListener {
            // The position is read on each click, and items is indexed with it at that moment.
            val pos = holder.adapterPosition
            // Same rule as elsewhere: the position is read at click time, and the click is a no-op
            // once the page that set recyclerViewRef is gone.
            val listener = recyclerViewRef?.get()
            if (pos != RecyclerView.NO_POSITION && listener != null) {
                // A null entry, or an unhandled type without a matching format and episode,
                // produces no callback.
                when (items[pos]?.type) {
                    ProgramType.SERIES -> {
                        val title = items[pos]?.series?.title ?: ""
                        // Series rows report the series guid and pass the series title in both
                        // string positions, with missing values becoming empty strings.
                        listener.onProgramSelected(items[pos]?.series?.guid ?: "", title, title, items[pos]?.metadata, pos)
                    }
                    ProgramType.MOVIE -> {
                        // Movie rows report the item's own guid and pass its title in both string
                        // positions.
                        listener.onProgramSelected(items[pos]?.guid ?: "", items[pos]?.title ?: "", items[pos]?.title ?: "", items[pos]?.metadata, pos)
                    }
                    else -> {
                        // Other types open a format. The first format's data is used only if it
                        // has a guid and some episode's formatGuid equals it; the first such
                        // episode is passed, and otherwise nothing happens.
                        if (items[pos]?.series?.formats?.isNotEmpty() == true) {
                            (items[pos]?.series?.formats?.firstOrNull()?.formatData?.let { formatData ->
                                items[pos]?.series?.episodes?.let { episodesList ->
                                    if (episodesList.isNotEmpty()) {
                                        formatData.guid?.let { formatGuid ->
                                            episodesList.firstOrNull { it.episodeData?.formatGuid == formatGuid }?.episodeData?.let { episodeData ->
                                                listener.onFormatSelected(formatData, episodeData, items[pos]?.metadata, pos)
                                            }
                                        }
                                    }
                                }
                            })
                        }
                    }
                }
            }
        }
        return holder
    }
}
