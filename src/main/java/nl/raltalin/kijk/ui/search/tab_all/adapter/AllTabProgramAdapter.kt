/*
 * Feeds a RecyclerView with program search results, one tile per SearchProgram, and each tile
 * shows only an editorial image. Rows come from the programs property, and the context is captured
 * when the adapter is attached. Each bind builds an image URL from the program's image data and
 * the tile's layout size, and GlideUtil loads it with a placeholder. A tile click goes to
 * ProgramItemClickHandler, which receives both this adapter and the holder.
 */
package nl.raltalin.kijk.ui.search.tab_all.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import java.util.Date
import nl.raltalin.kijk.R
import nl.raltalin.kijk.manager.CloudinaryManager
import nl.raltalin.kijk.model.SearchProgram
import nl.raltalin.kijk.ui.search.tab_all.AllTabFragment
import nl.raltalin.kijk.util.GlideUtil

class AllTabProgramAdapter(
    private val cloudinary: CloudinaryManager,
) : RecyclerView.Adapter<AllTabProgramAdapter.ItemViewHolder>() {

    /**
     * getItemCount and onBindViewHolder read this list directly, so replacing it does not refresh
     * the rows until the adapter is notified.
     */
    var programs: List<SearchProgram> = emptyList()

    /**
     * Set in onAttachedToRecyclerView and read while binding, so the adapter must be attached
     * before any row is bound.
     */
    lateinit var ctx: Context

    var viewRef: WeakReference<AllTabFragment>? = null


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        ctx = recyclerView.context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_search_program_item, parent, false)
        return ItemViewHolder(itemView).apply {
            itemView.setOnClickListener(
                ProgramItemClickHandler(
                    adapter = this@AllTabProgramAdapter,
                    holder = this
                )
            )
        }
    }

    override fun getItemCount(): Int {
        return programs.size
    }

    override fun onBindViewHolder(viewHolder: ItemViewHolder, position: Int) {
        val program = programs[position]

        // ImageView
        val editorialImage = program.getEditorialImage()
        val publicId = editorialImage.first
        val cloudImageName = editorialImage.second
        // The requested image size comes from the layout params, so it is whatever the item layout
        // declares, not a measured size.
        val width = viewHolder.imageView.layoutParams.width
        val height = viewHolder.imageView.layoutParams.height
        val timeStamp = program.updated ?: Date()

        val cloudinaryUrl = cloudinary.buildImageUrl(publicId, cloudImageName, width, height)
        GlideUtil.loadImageWithPlaceholder(
            viewHolder.imageView,
            cloudinaryUrl,
            R.drawable.bg_list_program_placeholder,
            ctx,
            null
        )
    }

    class ItemViewHolder(internal val itemRoot: View) : RecyclerView.ViewHolder(itemRoot) {

        internal val imageView: ImageView = itemRoot.findViewById(R.id.image)

        init {
            imageView.clipToOutline = true
        }
    }
}
