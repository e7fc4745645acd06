/*
 * Shows editorial film posters in a RecyclerView row and reports taps to a row listener held
 * through a weak reference. When the adapter is attached it stores the RecyclerView's context.
 * onCreateViewHolder inflates format_item and gives each holder one click handler.
 * onBindViewHolder fills a recycled holder from films: it resets the label, dims and disables
 * films that are not yet available, shows an expiry label on available ones when remote config
 * allows it, and then loads the poster. Both bind and click index into films by adapter position.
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
import java.util.Date
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.enums.CustomImageMediaType
import nl.raltalin.kijk.manager.CloudinaryManager
import nl.raltalin.kijk.ui.editorial.EditorialProgram
import nl.raltalin.kijk.ui.viewmodel.KijkRemoteConfigHandler
import nl.raltalin.kijk.util.AvailabilityUtils
import nl.raltalin.kijk.util.ExpirationUtils
import nl.raltalin.kijk.util.GlideUtil

class EditorialRowFilmsAdapter(
    val cloudinary: CloudinaryManager,
    val remoteConfig: KijkRemoteConfigHandler,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Taken from the RecyclerView in onAttachedToRecyclerView. Binding and clicks read it, so the
     * adapter must be attached before either runs.
     */
    lateinit var ctx: Context
    /**
     * The owner replaces this list as a whole, and bind and click look items up in it by adapter
     * position.
     */
    var films: List<EditorialProgram> = emptyList()
    var selectedPosition = -1
    /**
     * Clicks are sent to this listener (the row). If the reference is unset or cleared, the
     * click is dropped.
     */
    var recyclerViewRef: WeakReference<out OnEditorialRowFilmSelectedListener>? = null

    /**
     * Caches the poster and label views of format_item. clipToOutline makes the poster follow the
     * view's outline, such as rounded background corners.
     */
    class ItemViewHolder(
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {
        val rootView: View
        val posterImage: ImageView
        val availabilityLabel: TextView

        init {
            rootView = itemView
            posterImage = itemView.findViewById(R.id.posterImage)
            posterImage.clipToOutline = true
            availabilityLabel = itemView.findViewById(R.id.availabilityLabel)
        }
    }

    interface OnEditorialRowFilmSelectedListener {
        fun onFilmSelected(
            categoryId: String,
            id: String,
            slug: String,
            position: Int,
            params: Map<String, Any>?,
            rowIndex: Int,
        )
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        ctx = recyclerView.context
    }

    override fun getItemCount(): Int = films.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val itemView =
            LayoutInflater
                .from(parent.context)
                .inflate(
                    R.layout.format_item,
                    parent,
                    false,
                )
        val viewHolder = ItemViewHolder(itemView)

        // The handler is set once per holder, not on every bind, and it reads the position when
        // the tap happens, so a recycled holder reports the film it shows now. Position and
        // rowIndex are sent as 0, slug as empty and params as null. A film without a guid sends an
        // empty id.
        viewHolder.itemView.setOnClickListener {
            val rv = recyclerViewRef?.get()
            val pos = viewHolder.bindingAdapterPosition
            // bindingAdapterPosition is NO_POSITION (-1) while the item is being removed or
            // adapter changes are pending, and films[-1] would throw.
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            rv?.onFilmSelected(
                ctx.getString(R.string.deeplink_dashboard_route),
                films[pos].guid ?: "",
                "",
                0,
                null,
                0,
            )
        }

        return viewHolder
    }

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val itemViewHolder = viewHolder as ItemViewHolder
        val film = films[position]
        // Defaults to the first image entry. The portrait loop further down may replace both url
        // and type.
        var url: String? = film.imageMedia?.firstOrNull()?.url
        var type: CustomImageMediaType? = film.imageMedia?.firstOrNull()?.type
        val imageView: ImageView = itemViewHolder.posterImage

        // Holders are recycled, so alpha, label and clickability are reset here before the
        // availability checks may change them. Without this, a dimmed or labelled film would pass
        // its state to the next film bound into the same holder.
        imageView.alpha = 1f

        itemViewHolder.availabilityLabel.text = ""
        itemViewHolder.availabilityLabel.visibility = View.GONE
        itemViewHolder.availabilityLabel.isAllCaps = false

        var avState = false
        var expDate = 0L
        var availDate = 0L
        // Only the first media entry counts. With no media the film is treated as unavailable,
        // with both dates 0.
        film.media?.firstOrNull()?.let {
            avState = it.availabilityState ?: false
            expDate = it.expirationDate?.toLong() ?: 0L
            availDate = it.availableDate?.toLong() ?: 0L
        }

        itemViewHolder.rootView.isClickable = true

        // An available film gets an expiry label only when the remote toggle is on and its
        // expiration date is soon. An unavailable film gets a label from formatAvailability using
        // the current time. If that returns text, the poster drops to half opacity and the row
        // stops being clickable. A null text from either helper leaves the label hidden.
        if (avState) {
            if (remoteConfig.isExpirationLabelToggleEnabled() && ExpirationUtils.isExpiringSoon(expDate)) {
                ExpirationUtils.getExpirationText(itemViewHolder.availabilityLabel.context, expDate)?.let {
                    itemViewHolder.availabilityLabel.text = it
                    itemViewHolder.availabilityLabel.visibility = View.VISIBLE
                    itemViewHolder.availabilityLabel.alpha = 1f
                }
            }
        } else {
            AvailabilityUtils.formatAvailability(itemViewHolder.availabilityLabel.context, System.currentTimeMillis(), availDate)?.let {
                itemViewHolder.availabilityLabel.text = it
                itemViewHolder.availabilityLabel.visibility = View.VISIBLE
                imageView.alpha = 0.5f
                itemViewHolder.rootView.isClickable = false
            }
        }

        // Any entry labelled editorial_portrait overrides the default, and the last such entry
        // wins. For [landscape, portrait A, portrait B], B is used.
        film.imageMedia?.forEach { if (it.label == "editorial_portrait") {
            url = it.url
            type = it.type
        }}

        val date = film.updated?.let { Date(it.toLong()) } ?: Date()
        // The requested size is the ImageView's layout-param width and height, not its measured
        // size. A missing url is passed as an empty string.
        val imageUrl =
                cloudinary.buildImageUrl(url.orEmpty(), type, imageView.layoutParams.width, imageView.layoutParams.height)
        GlideUtil.loadImageWithPlaceholder(
            imageView,
            imageUrl,
            R.drawable.placeholder_poster,
                ctx,
            null,
        )
    }

    companion object
}
