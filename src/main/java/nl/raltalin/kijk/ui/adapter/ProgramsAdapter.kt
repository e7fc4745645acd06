/*
 * Shows SeriesModel entries as image-only tiles. Each bind picks one image, builds a Cloudinary
 * URL sized to the image view's layout params, and loads it through GlideUtil with a 16:9
 * placeholder. Taps are mapped to the current position and reported with the item's id, guid,
 * title, slug and metadata. Both binding and clicks use ctx, which is set when the adapter is
 * attached to a RecyclerView.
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

class ProgramsAdapter(private val cloudinary: CloudinaryManager): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<SeriesModel> = emptyList()

    private lateinit var ctx: Context

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        ctx = recyclerView.context
    }

    var weakAdapterRef: WeakReference<OnProgramSelectedListener>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_program, parent, false)
        return ItemViewHolder(view).apply {
            itemView.setOnClickListener {
                // Read at click time because holders are recycled; NO_POSITION means the holder
                // has no current position, so the tap is ignored.
                val position = bindingAdapterPosition
                if (position == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                }
                // The selection goes to the RecyclerView's context only if that context implements
                // OnProgramSelectedListener; otherwise the tap has no effect.
                val item = items[position]
                (ctx as? OnProgramSelectedListener)?.onProgramSelected(
                    item.id,
                    item.guid,
                    item.title,
                    item.slug,
                    item.metadata,
                    position
                )
            }
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemViewHolder = holder as ItemViewHolder
        val item = items[position]
        // imageMedia and its entries are non-null here; the first entry is the default, and the
        // last editorial_portrait entry replaces it.
        var imageUrl = item.imageMedia.firstOrNull()?.url
        var type = item.imageMedia.firstOrNull()?.type
        item.imageMedia.forEach {
            if (it.label == "editorial_portrait") {
                imageUrl = it.url
                type = it.type
            }
        }
        // The type string is mapped with fromRawValue, and a missing type is passed as an empty
        // string.
        val url = cloudinary.buildImageUrl(
            imageUrl ?: "",
            CustomImageMediaType.fromRawValue(type ?: ""),
            itemViewHolder.imageView.layoutParams.width,
            itemViewHolder.imageView.layoutParams.height
        )
        GlideUtil.loadImageWithPlaceholder(itemViewHolder.imageView, url, R.drawable.placeholder_16_9, ctx, null)
    }

    /**
     * The image view is looked up once per inflated row and clipped to the view's outline.
     */
    class ItemViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.item_program_image)

        init {
            imageView.clipToOutline = true
        }
    }

    interface OnProgramSelectedListener {
        fun onProgramSelected(id: String, guid: String, title: String, slug: String, metadata: ItemMetadata?, position: Int)
    }
}
