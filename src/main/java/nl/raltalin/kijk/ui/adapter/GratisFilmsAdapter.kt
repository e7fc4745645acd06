/*
 * Shows a list of GetGratisFilmsQuery items as image tiles, each of which may carry a label for an
 * upcoming expiry or a future availability. The caller assigns items and weakAdapterRef. The
 * RecyclerView supplies ctx on attach, and onBindViewHolder later passes ctx to GlideUtil, so the
 * adapter must be attached before any bind. Each bind picks one image, asks CloudinaryManager for
 * a URL sized to the image view's layout params, and loads it with a 16:9 placeholder. Taps are
 * mapped to the current adapter position and passed on through the weakly held listener.
 */
package nl.raltalin.kijk.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import java.util.Date
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.enums.CustomImageMediaType
import nl.raltalin.kijk.graphql.GetGratisFilmsQuery
import nl.raltalin.kijk.manager.CloudinaryManager
import nl.raltalin.kijk.ui.viewmodel.KijkRemoteConfigHandler
import nl.raltalin.kijk.util.AvailabilityUtils
import nl.raltalin.kijk.util.ExpirationUtils
import nl.raltalin.kijk.util.GlideUtil

class GratisFilmsAdapter(private val cloudinary: CloudinaryManager, private val remoteConfig: KijkRemoteConfigHandler): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Assigning a new list does not notify the RecyclerView by itself, so binds and clicks only
     * see the change once the caller raises a notify call.
     */
    var items: List<GetGratisFilmsQuery.Item> = emptyList()

    private lateinit var ctx: Context

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        ctx = recyclerView.context
    }

    /**
     * Held weakly so the adapter does not keep the listener alive; once the listener is collected,
     * taps do nothing.
     */
    var weakAdapterRef: WeakReference<OnGratisFilmSelectedListener>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_gratis_film, parent, false)
        return ItemViewHolder(view).apply {
            itemView.setOnClickListener {
                // Read at click time rather than when the holder is created, because holders are
                // recycled across positions; NO_POSITION means the holder has no current position,
                // so the tap is ignored.
                val position = bindingAdapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                val item = items[position]
                weakAdapterRef?.get()?.onFilmSelected(item, position)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemViewHolder = holder as ItemViewHolder
        val item = items[position]
        // The first image is the default; the loop then lets any entry labelled editorial_portrait
        // replace it, and if several match, the last one wins.
        var imageUrl = item.imageMedia?.firstOrNull()?.url
        var type = item.imageMedia?.firstOrNull()?.type
        item.imageMedia?.forEach {
            if (it?.label == "editorial_portrait") {
                imageUrl = it.url
                type = it.type
            }
        }
        // Only the first media entry decides availability and dates; missing values fall back to
        // false and 0L.
        val isAvailable = item.media?.firstOrNull()?.availabilityState ?: false
        val expirationDate = item.media?.firstOrNull()?.expirationDate?.toLong() ?: 0L
        val availableDate = item.media?.firstOrNull()?.availableDate?.toLong() ?: 0L
        val imageView = itemViewHolder.imageView
        val label = itemViewHolder.titleView
        // Clickability and label visibility are reset on every bind because holders are reused,
        // and a previous row's state would otherwise carry over.
        itemViewHolder.view.isClickable = true
        label.isVisible = false

        // Available films get an expiry label only when the remote toggle is on and
        // ExpirationUtils judges the date near. Unavailable films get an availability text
        // computed from the current time and availableDate, and only a non-null text shows the
        // label and makes the row non-clickable.
        if(isAvailable){
            if(remoteConfig.isExpirationLabelToggleEnabled() && ExpirationUtils.isExpiringSoon(expirationDate)) {
                val expiryText = ExpirationUtils.getExpirationText(label.context, expirationDate)
                label.isVisible = true
                label.alpha = 1.0f
                label.text = expiryText
            }
        } else {
            val durationText = AvailabilityUtils.formatAvailability(
                label.context,
                System.currentTimeMillis(),
                availableDate
            )

            if(durationText != null) {
                label.text = durationText
                label.isVisible = true
                imageView.alpha = 1.0f
                itemViewHolder.view.isClickable = false
            }
        }

        val updated = (item.updated as? Number)?.let { Date(it.toLong()) }

        // A null image URL becomes an empty string and an unmapped type becomes INVALID, so
        // buildImageUrl always receives non-null arguments.
        val url = cloudinary.buildImageUrl(
            imageUrl ?: "",
            CustomImageMediaType.fromImageMediaType(type) ?: CustomImageMediaType.INVALID,
            imageView.layoutParams.width,
            imageView.layoutParams.height
        )

        GlideUtil.loadImageWithPlaceholder(imageView, url, R.drawable.placeholder_16_9, ctx, null)
    }

    companion object

    /**
     * Views are looked up once per inflated row; clipToOutline makes the image follow the view's
     * outline shape.
     */
    class ItemViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.item_gratis_film_image)
        val titleView: TextView = view.findViewById(R.id.item_gratis_film_label)

        init {
            imageView.clipToOutline = true
        }
    }

    interface OnGratisFilmSelectedListener {
        fun onFilmSelected(item: GetGratisFilmsQuery.Item, position: Int)
    }
}
