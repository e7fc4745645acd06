/*
 * Binds a list of series to image tiles in a RecyclerView and reports taps to a weakly held
 * listener. Each tile's image comes from the series' media list, preferring an editorial_portrait
 * entry. CloudinaryManager turns it into a sized URL, and GlideUtil loads it using the context
 * captured when the adapter is attached. Clicks look the series up by the holder's current adapter
 * position.
 */
package nl.raltalin.kijk.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.enums.CustomImageMediaType
import nl.raltalin.kijk.manager.CloudinaryManager
import nl.raltalin.kijk.model.ItemMetadata
import nl.raltalin.kijk.model.SeriesModel
import nl.raltalin.kijk.util.GlideUtil

class ProgramsGenreTabAdapter(
    private val cloudinary: CloudinaryManager,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    lateinit var ctx: Context
    var listenerRef: WeakReference<OnProgramSelectedListener>? = null
    /**
     * Replacing this list does not refresh the view by itself; the caller has to notify the
     * adapter.
     */
    var items: List<SeriesModel> = listOf()

    override fun getItemCount(): Int = items.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        ctx = recyclerView.context
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = (holder as ItemViewHolder)
        val item = items[position]

        val mediaList = item.imageMedia
        // Starts from the first medium and lets any editorial_portrait entry override it; if
        // several match, the last one wins, and an empty list leaves both values null.
        var image = mediaList.firstOrNull()?.url

        var imageMediaType = mediaList.firstOrNull()?.type

        for (medium in mediaList) {
            if (medium.label == "editorial_portrait") {
                image = medium.url
                imageMediaType = medium.type
            }
        }

        // A missing URL or type becomes an empty string here rather than skipping the request.
        val url = cloudinary.buildImageUrl(
            publicId = image ?: "",
            cloudImageName = CustomImageMediaType.fromRawValue(
                imageMediaType?: ""
            ),
            width = viewHolder.imageView.layoutParams.width,
            height = viewHolder.imageView.layoutParams.height,
        )

        GlideUtil.loadImageWithPlaceholder(
            viewHolder.imageView,
            url,
            nl.raltalin.kijk.R.drawable.background_placeholder,
            ctx,
            null
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        LayoutInflater.from(parent.context).inflate(R.layout.layout_programs_genre_tab_item_v1, parent, false).let {
            val viewHolder = ItemViewHolder(it)
            viewHolder.itemView.setOnClickListener {
                // bindingAdapterPosition is NO_POSITION while the item is being removed or not yet
                // laid out, so the tap is dropped instead of indexing the list with -1.
                val position = viewHolder.bindingAdapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                // Passes the series' own nullable id, guid, slug and metadata unchanged, plus the
                // tapped position.
                listenerRef?.get()?.onProgramSelected(
                    items[position].id,
                    items[position].guid,
                    items[position].slug,
                    items[position].metadata,
                    position
                )
            }
            viewHolder
        }

    /**
     * View holder for showing a program.
     */
    class ItemViewHolder(val rootView: View) :
        RecyclerView.ViewHolder(rootView) {
        val imageView: ImageView = rootView.findViewById(R.id.genreItemImage)

        init {
            imageView.clipToOutline = true
        }
    }

    interface OnProgramSelectedListener {
        fun onProgramSelected(
            id: String?,
            guid: String?,
            slug: String?,
            metadata: ItemMetadata?,
            position: Int
        )
    }
}
