/*
 * Binds continue-watching entries into cards that show a title, a subtitle, the minutes left, a
 * progress bar, an optional expiry label and an image, and turns taps into listener callbacks.
 * Items are held as List<Any?> and cast to ContinueWatchingModel both when binding and when
 * clicking, so every entry must be of that type. The context used for image loading is captured in
 * onAttachedToRecyclerView, which must run before any bind. The listener sits behind a
 * WeakReference, so taps are dropped when none is set or it has been collected.
 */
package nl.raltalin.kijk.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import kotlin.math.ceil
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.enums.CustomImageMediaType
import nl.raltalin.kijk.graphql.type.ProgramType
import nl.raltalin.kijk.manager.CloudinaryManager
import nl.raltalin.kijk.model.ContinueWatchingModel
import nl.raltalin.kijk.ui.viewmodel.KijkRemoteConfigHandler
import nl.raltalin.kijk.util.ExpirationUtils
import nl.raltalin.kijk.util.GlideUtil

class AccountContinueWatchingAdapter(
    private val cloudinary: CloudinaryManager,
    private val remoteConfig: KijkRemoteConfigHandler
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set only when the adapter is attached; binding before attachment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var ctx: Context
    var items: List<Any?> = listOf()

    /**
     * The adapter does not keep the listener alive, so whoever registers it must hold a strong
     * reference elsewhere.
     */
    var listenerRef: WeakReference<ContinueWatchingListener>? = null

    /**
     * Each accepted tap calls exactly one of these methods.
     */
    interface ContinueWatchingListener {

        fun onMovieClick(position: Int, id: String, guid: String, title: String, progress: Double, metadata: Map<String, Any>)

        fun onEpisodeClick(
            position: Int,
            seriesId: String,
            slug: String,
            seriesTitle: String?,
            seasonId: String,
            guid: String,
            progress: Double,
            metadata: Map<String, Any>
        )

        /**
         * Called when a field that the chosen click type needs is null, in place of onMovieClick
         * or onEpisodeClick.
         */
        fun onItemUnavailable()
    }

    @Suppress("unused")
    class ItemViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {

        val image: ImageView = rootView.findViewById(2131428206)
        val title: TextView = rootView.findViewById(2131429098)
        val progressBar: ProgressBar = rootView.findViewById(R.id.cardProgressBar)
        val progressContainer: View = rootView.findViewById(R.id.cardContentViewContinueWatching)
        val subtitle: TextView = rootView.findViewById(2131429096)
        val duration: TextView = rootView.findViewById(R.id.cardDuration)
        val expiryText: TextView = rootView.findViewById(R.id.expiryText)

        init {
            // Clips the image to its view outline, so the picture follows the outline's shape.
            image.clipToOutline = true
        }
    }

    private inner class ItemViewClickListener internal constructor(private val holder: ItemViewHolder) :
        View.OnClickListener {

        override fun onClick(v: View) {
            // Read at click time rather than captured at creation, so the position stays correct
            // after moves; it is NO_POSITION while the item is being removed or a layout is
            // pending.
            val position = holder.adapterPosition
            if (position == RecyclerView.NO_POSITION) return
            val item = items[position] as ContinueWatchingModel
            listenerRef?.get()?.let { listener ->
                val itemType = item.type
                val metadata = item.metadata as Map<String, Any>
                val guid: String? = item.guid

                // Only MOVIE takes the movie path; every other type, including null, is handled as
                // an episode.
                when (itemType) {
                    ProgramType.MOVIE -> {
                        val id = item.id
                        // A movie needs id, guid and title; if any is null, onItemUnavailable is
                        // sent instead.
                        if (id != null && guid != null) {
                            val title = item.title
                            if (title != null) {
                                listener.onMovieClick(position, id, guid, title, item.progress, metadata)
                            } else {
                                listener.onItemUnavailable()
                            }
                        } else {
                            listener.onItemUnavailable()
                        }
                    }
                    else -> {
                        if (guid != null) {
                            // Both let and run are inline, so this return leaves onClick entirely
                            // and skips onEpisodeClick.
                            val seriesId: String = item.seriesId ?: run {
                                listener.onItemUnavailable()
                                return
                            }
                            val seriesTitle = item.seriesTitle
                            val seasonId = item.seasonId
                            // A missing slug is sent as an empty string, while seriesTitle and
                            // seasonId are forwarded unchanged.
                            listener.onEpisodeClick(position, seriesId, item.slug ?: "", seriesTitle, seasonId, guid, item.progress, metadata)
                        } else {
                            listener.onItemUnavailable()
                        }
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        ctx = recyclerView.context
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder: ItemViewHolder = viewHolder as ItemViewHolder
        val item: ContinueWatchingModel = items[position] as ContinueWatchingModel
        val title = item.title

        // Set title
        itemHolder.title.text = title

        val subtitle = itemHolder.subtitle
        // Cleared first because holders are recycled. Movies then get their genre, and any item
        // with both a season and an episode number, a movie included, has that replaced by the
        // series subtitle.
        subtitle.text = ""
        if (item.type == ProgramType.MOVIE) {
            subtitle.text = item.displayGenre ?: ""
        }

        val rootView = itemHolder.rootView
        item.seasonNumber?.let { number ->
            item.episodeNumber?.let { episode ->
                subtitle.text = rootView.context.resources?.getString(
                    R.string.accountprofilepage_continuewatching_seriessubtitle, number, episode
                )
            }
        }

        // Set duration
        val durationTextView = itemHolder.duration
        // Hidden by default and shown only when a duration exists. The remaining time is the
        // difference divided by 60 and rounded up, for example 1500 and 1410 give ceil(1.5) = 2. A
        // progress past the duration gives a negative value, which is clamped to 0.
        durationTextView.visibility = View.GONE

        val duration = item.duration
        val currentWatchedTime = item.progress

        duration?.let { duration ->
            val remaining = ceil((duration - currentWatchedTime) / 60)
            durationTextView.visibility = View.VISIBLE
            durationTextView.text = rootView.context.resources?.getString(
                R.string.accountprofilepage_continuewatching_minutesremaining,
                maxOf(remaining.toInt(), 0)
            )
        }

        // Set progress
        val progressBar = itemHolder.progressBar
        progressBar.visibility = View.GONE
        itemHolder.progressContainer.visibility = View.GONE

        // The > 0 check avoids dividing by zero. The percentage is rounded up, for example 1400 /
        // 1500 * 100 = 93.3 gives 94. ProgressBar clamps values above its maximum.
        duration?.takeIf { it > 0 }?.let { duration ->
            val progress = ceil(currentWatchedTime / duration * 100).toInt()

            itemHolder.progressContainer.visibility = View.VISIBLE
            progressBar.visibility = View.VISIBLE
            progressBar.progress = progress
        }

        // Set expiration label
        itemHolder.expiryText.visibility = View.GONE
        // The label shows only when the remote toggle is on, the item expires soon and a text is
        // produced; otherwise it stays hidden from the reset above.
        if (remoteConfig.isExpirationLabelToggleEnabled()) {
            if (ExpirationUtils.isExpiringSoon(item.expirationDate)) {
                val expirationText = ExpirationUtils.getExpirationText(rootView.context, item.expirationDate)
                expirationText?.let {
                    itemHolder.expiryText.text = it
                    itemHolder.expiryText.visibility = View.VISIBLE
                }
            }
        }

        // Set image
        val imageView = itemHolder.image
        // The size comes from the layout params declared for the card rather than the measured
        // size, so it is known before layout.
        val imageWidth = imageView.layoutParams.width
        val imageHeight = imageView.layoutParams.height

        // item.image is a pair of the image URL and its media type.
        val imageUrl = cloudinary.buildImageUrl(
            item.image.first,
            CustomImageMediaType.fromImageMediaType(item.image.second),
            imageWidth,
            imageHeight
        )

        // Uses the context captured in onAttachedToRecyclerView.
        GlideUtil.loadImageWithPlaceholder(
            imageView, imageUrl, 2131231571, ctx, null
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.content_view_continue_watching, parent, false)
        val holder = ItemViewHolder(view)
        // One click listener is created per holder and reused for every item it later binds.
        holder.itemView.setOnClickListener(ItemViewClickListener(holder))

        return holder
    }
}
