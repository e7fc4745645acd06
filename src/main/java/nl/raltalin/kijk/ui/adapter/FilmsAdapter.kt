/*
 * Shows films from a GetFilmsQuery result as posters and passes taps to a FilmsAdapterListener
 * held through a weak reference. Holders are built from film_format_item through view binding,
 * each with one click handler. onBindViewHolder resets the recycled holder and applies
 * availability and expiry labels from the film's first media entry. It then picks an
 * editorial_portrait image and loads it. The GraphQL image type is converted to
 * CustomImageMediaType before the Cloudinary URL is built.
 */
package nl.raltalin.kijk.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import java.util.Date
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.enums.CustomImageMediaType
import nl.raltalin.kijk.databinding.FilmFormatItemBinding
import nl.raltalin.kijk.graphql.GetFilmsQuery
import nl.raltalin.kijk.graphql.type.ImageMediaType
import nl.raltalin.kijk.manager.CloudinaryManager
import nl.raltalin.kijk.ui.viewmodel.KijkRemoteConfigHandler
import nl.raltalin.kijk.util.AvailabilityUtils
import nl.raltalin.kijk.util.ExpirationUtils
import nl.raltalin.kijk.util.GlideUtil

class FilmsAdapter(
    val cloudinary: CloudinaryManager,
    val remoteConfig: KijkRemoteConfigHandler,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Assigned when the adapter is attached to a RecyclerView. Loading images during bind depends
     * on it.
     */
    lateinit var ctx: Context
    var items: List<GetFilmsQuery.Item> = listOf()
    /**
     * Held weakly so the adapter does not keep the listener alive.
     */
    var recyclerViewRef: WeakReference<FilmsAdapterListener>? = null

    /**
     * Both methods have defaults. An implementer can override onFilmClicked to handle taps itself,
     * or override only onFilmSelected to receive them through the default path. If neither is
     * overridden, taps do nothing.
     */
    interface FilmsAdapterListener {
        /** The film page takes the click as onFilmSelected; the films index overrides this. */
        fun onFilmClicked(
            film: GetFilmsQuery.Item,
            position: Int,
        ) = onFilmSelected(film, position)

        fun onFilmSelected(film: GetFilmsQuery.Item, index: Int) {}
    }

    /**
     * Wraps the generated binding. clipToOutline clips the preview image to its outline.
     */
    class ItemViewHolder(
        val binding: FilmFormatItemBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.imagePreview.clipToOutline = true
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        ctx = recyclerView.context
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val itemView =
            LayoutInflater
                .from(parent.context)
                .inflate(
                    R.layout.film_format_item,
                    parent,
                    false,
                )

        val viewHolder = ItemViewHolder(FilmFormatItemBinding.bind(itemView))
        // Set once per holder. The position is read again when the tap happens, so a recycled
        // holder reports the film it shows now.
        viewHolder.binding.root.setOnClickListener {
            // The click is only delivered while the listener is still referenced.
            if (viewHolder.bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            recyclerViewRef?.get()?.let { listener ->
                listener.onFilmClicked(
                    items[viewHolder.bindingAdapterPosition],
                    viewHolder.bindingAdapterPosition,
                )
            }
        }

        return viewHolder
    }

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        val itemViewHolder = viewHolder as ItemViewHolder
        val film = items[position]
        var url: String? = film.imageMedia?.firstOrNull()?.url
        var type: ImageMediaType? = film.imageMedia?.firstOrNull()?.type
        val imagePreviewImageView = itemViewHolder.binding.imagePreview

        // Resets for recycling: alpha, clickability and the label go back to their defaults on
        // each bind, so a disabled or labelled film does not carry its state to the next item.
        imagePreviewImageView.alpha = 1f
        itemViewHolder.binding.root.isClickable = true

        itemViewHolder.binding.availabilityLabel.text = ""
        itemViewHolder.binding.availabilityLabel.visibility = View.GONE
        itemViewHolder.binding.availabilityLabel.isAllCaps = false

        var avState = false
        var expDate = 0L
        var availDate = 0L
        // Only the first media entry is read. A null availability state, or no media at all,
        // counts as unavailable, with both dates 0.
        film.media?.firstOrNull()?.let {
            avState = it.availabilityState ?: false
            expDate = it.expirationDate?.toLong() ?: 0L
            availDate = it.availableDate?.toLong() ?: 0L
        }

        // Available films show the expiry text when the remote toggle is on and the date is soon.
        // For unavailable films, a non-null formatAvailability result shows the label and makes
        // the row non-clickable, while the poster stays at full opacity.
        if (avState) {
            if (remoteConfig.isExpirationLabelToggleEnabled() && ExpirationUtils.isExpiringSoon(expDate)) {
                itemViewHolder.binding.availabilityLabel.let {
                    val exp = ExpirationUtils.getExpirationText(it.context, expDate)
                    it.visibility = View.VISIBLE
                    it.alpha = 1f
                    it.text = exp
                }
            }
        } else {
            itemViewHolder.binding.availabilityLabel.let {
                AvailabilityUtils.formatAvailability(it.context, System.currentTimeMillis(), availDate)?.let { avLabel ->
                    it.text = avLabel
                    it.visibility = View.VISIBLE
                    imagePreviewImageView.alpha = 1f
                    itemViewHolder.binding.root.isClickable = false
                }
            }
        }

        // Null entries are skipped. The last editorial_portrait entry overrides the first-entry
        // default.
        film.imageMedia?.forEach { if (it != null && it.label == "editorial_portrait") {
            url = it.url
            type = it.type
        }}

        val imageUrl = url.orEmpty()
        // A null type, or one with no mapping, falls back to INVALID.
        val mediaType = CustomImageMediaType.fromImageMediaType(type) ?: CustomImageMediaType.INVALID
        val date = (film.updated as? Number)?.toLong()?.let { Date(it) }

        GlideUtil.loadImageWithPlaceholder(
            imagePreviewImageView,
            cloudinary.buildImageUrl(imageUrl, mediaType, imagePreviewImageView.layoutParams.width, imagePreviewImageView.layoutParams.height),
            R.drawable.placeholder_poster,
            ctx,
            null,
        )
    }

    companion object
}
