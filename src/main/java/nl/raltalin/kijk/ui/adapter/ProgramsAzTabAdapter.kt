/*
 * Lists programs as a mix of header rows, which show only a title, and program rows, which show an
 * artwork image. getItemViewType turns each SeriesModel's isHeaderItem flag into view type 0 or 1,
 * onCreateViewHolder inflates the matching binding and gives click handlers only to program rows,
 * and onBindViewHolder fills whichever row it gets. The host assigns items and recyclerViewRef,
 * while ctx is taken from the RecyclerView on attach and must exist before any bind. Clicks on
 * series or movies go to the weakly held listener.
 */
package nl.raltalin.kijk.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import nl.raltalin.kijk.common.enums.CustomImageMediaType
import nl.raltalin.kijk.databinding.RecyclerProgramsGenreTabItemBinding
import nl.raltalin.kijk.databinding.TabAzHeaderItemBinding
import nl.raltalin.kijk.graphql.type.ProgramType
import nl.raltalin.kijk.manager.CloudinaryManager
import nl.raltalin.kijk.model.ItemMetadata
import nl.raltalin.kijk.model.SeriesModel
import nl.raltalin.kijk.util.GlideUtil

// ----------------------------------------------------------------------------------------------------------------------------------------------------
class ProgramsAzTabAdapter(private val cloudinary: CloudinaryManager) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // ----------------------------------------------------------------------------------------------------------------------------------------------------
    lateinit var ctx: Context
    /**
     * Every non-header row uses this type; onCreateViewHolder only tests for 0, so any other value
     * builds a program row.
     */
    private val regularItemViewType = 1
    /**
     * Assigning a new list does not notify the adapter, so the caller must trigger the refresh.
     * Click handlers read this list at click time and index into whatever list is current then.
     */
    var items: List<SeriesModel> = emptyList()
    override fun getItemCount() = items.size
    // View type 0 is used for header items
    override fun getItemViewType(position: Int) = if (items[position].isHeaderItem) 0 else regularItemViewType
    /**
     * Held weakly so the adapter does not keep the listener alive; a null or cleared reference
     * makes program clicks do nothing.
     */
    var recyclerViewRef: WeakReference<OnProgramSelectedListener>? = null
    // ----------------------------------------------------------------------------------------------------------------------------------------------------
    interface OnProgramSelectedListener
    {
        // The signature allows null for every value; the caller below passes them straight from
        // the clicked SeriesModel along with its adapter position.
        fun onProgramSelected(guid: String?, title: String?, slug: String?, item: ItemMetadata?, position: Int)
    }

    // ----------------------------------------------------------------------------------------------------------------------------------------------------
    class ItemViewHolder(val binding: RecyclerProgramsGenreTabItemBinding) : RecyclerView.ViewHolder(binding.root) // Regular item view holder
    {
        init {
            // Clips the icon's drawing to the view outline so the loaded image does not paint past
            // it.
            binding.iconView.clipToOutline = true
        }
    }

    // ----------------------------------------------------------------------------------------------------------------------------------------------------
    class HeaderItemViewHolder(val binding: TabAzHeaderItemBinding) : RecyclerView.ViewHolder(binding.root) // Header item view holder
    // ----------------------------------------------------------------------------------------------------------------------------------------------------
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        /**
         * This is the only place ctx is assigned. Binding reads it, so the adapter must be
         * attached before it runs.
         */
        ctx = recyclerView.context
    }

    // ----------------------------------------------------------------------------------------------------------------------------------------------------
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Both checks must hold for the header path; any other combination is treated as a program
        // row and the holder is cast to ItemViewHolder.
        if (viewHolder is HeaderItemViewHolder && item.isHeaderItem) {
            viewHolder.binding.titleView.text = item.headerItemTitle
        } else {
            val holder = viewHolder as ItemViewHolder
            // The first image is the default, and the loop replaces it with any image labelled
            // editorial_portrait, the last such image winning. With no images, url and type both
            // stay null.
            var url = item.imageMedia.firstOrNull()?.url
            var type = item.imageMedia.firstOrNull()?.type
            for (image in item.imageMedia) {
                if (image.label == "editorial_portrait") {
                    url = image.url
                    type = image.type
                }
            }

            // A null type is looked up as an empty raw value, and a null url is passed on as an
            // empty string.
            val mediaType = CustomImageMediaType.fromRawValue(type.orEmpty())
            val binding = holder.binding
            // The requested image size comes from the icon's layout params, which are available
            // before the view has been measured.
            val cloudinaryUrl =
                cloudinary.buildImageUrl(url.orEmpty(), mediaType, binding.iconView.layoutParams.width, binding.iconView.layoutParams.height)
            GlideUtil.loadImageWithPlaceholder(binding.iconView, cloudinaryUrl, 2131231574, ctx, null)
        }
    }

    // ----------------------------------------------------------------------------------------------------------------------------------------------------
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val binding = TabAzHeaderItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            HeaderItemViewHolder(binding)
        } else {
            val binding = RecyclerProgramsGenreTabItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            val holder = ItemViewHolder(binding)
            // Only program rows get a click handler, so header rows are not clickable through this
            // adapter.
            holder.itemView.setOnClickListener {
                // adapterPosition is read on each click, so it reflects moves made since the
                // holder was bound.
                val pos = holder.adapterPosition
                // The listener is the page that set recyclerViewRef. Once it is gone, clicks do
                // nothing.
                val listener = recyclerViewRef?.get()
                if (pos != RecyclerView.NO_POSITION && listener != null) {
                    // Series and movies produce the same callback; any other type that safeValueOf
                    // returns is ignored.
                    when (ProgramType.safeValueOf(items[pos].type)) {
                        ProgramType.SERIES -> {
                            listener.onProgramSelected(items[pos].guid, items[pos].title, items[pos].slug, items[pos].metadata, pos)
                        }

                        ProgramType.MOVIE -> {
                            listener.onProgramSelected(items[pos].guid, items[pos].title, items[pos].slug, items[pos].metadata, pos)
                        }

                        else -> {
                            // Default behaviour
                        }
                    }
                }
            }
            holder
        }
    }
}
