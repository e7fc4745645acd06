/*
 * Shows editorial program posters in a RecyclerView row and forwards taps to an
 * OnEditorialRowSelectedListener held through a weak reference. It follows the same flow as the
 * film row. The context is captured on attach, each holder inflated from format_item gets one
 * click handler, and binding picks an editorial_portrait image when one exists. That image is then
 * loaded through the Cloudinary URL builder and GlideUtil. Binding changes only the poster image;
 * there is no availability or expiry handling.
 */
package nl.raltalin.kijk.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import java.util.Date
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.enums.CustomImageMediaType
import nl.raltalin.kijk.manager.CloudinaryManager
import nl.raltalin.kijk.ui.editorial.EditorialProgram
import nl.raltalin.kijk.util.GlideUtil

class EditorialRowProgramsAdapter(
    val cloudinary: CloudinaryManager,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Held weakly so the adapter does not keep the row listener alive. A cleared or unset
     * reference drops the click.
     */
    var recyclerViewRef: WeakReference<out OnEditorialRowSelectedListener>? = null
    /**
     * Set in onAttachedToRecyclerView. Bind and click read it and would throw if the adapter had
     * never been attached.
     */
    lateinit var ctx: Context
    var programs: List<EditorialProgram> = emptyList()
    var selectedPosition = -1

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootView: View
        val posterImage: ImageView

        init {
            rootView = view
            posterImage = view.findViewById(R.id.posterImage)
            posterImage.clipToOutline = true
        }
    }

    interface OnEditorialRowSelectedListener {
        fun onProgramSelected(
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

    override fun getItemCount(): Int = programs.size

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
        viewHolder.itemView.setOnClickListener {
            // Returns early on NO_POSITION (-1), which occurs while the item is being removed,
            // because programs[-1] would throw. The route is section info. The program id is sent
            // both as the id argument and in params under programId, and a null id becomes an
            // empty string in both places.
            if (viewHolder.bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val rv = recyclerViewRef?.get()
            rv?.onProgramSelected(
                ctx.getString(R.string.deeplink_section_info_route),
                programs[viewHolder.bindingAdapterPosition].id ?: "",
                "",
                0,
                mapOf("programId" to (programs[viewHolder.bindingAdapterPosition].id ?: "")),
                0,
            )
        }

        return viewHolder
    }

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        val itemViewHolder = viewHolder as ItemViewHolder
        val program = programs[position]
        // The first image entry is the default. Any editorial_portrait entry replaces url and
        // type, and the last one wins.
        val url: String? = program.imageMedia?.firstOrNull()?.url
        var type: CustomImageMediaType? = program.imageMedia?.firstOrNull()?.type
        var imageUrl: String? = url
        program.imageMedia?.forEach { if (it.label == "editorial_portrait") {
            imageUrl = it.url
            type = it.type
        }}
        val date = program.updated?.let { Date(it.toLong()) } ?: Date()
        val imagePreviewImageView = itemViewHolder.posterImage

        // The image size comes from the ImageView's layout params. Only the poster is set on each
        // bind, so nothing else is reset when a holder is recycled.
        GlideUtil.loadImageWithPlaceholder(
            imagePreviewImageView,
            cloudinary.buildImageUrl(imageUrl.orEmpty(), type, imagePreviewImageView.layoutParams.width, imagePreviewImageView.layoutParams.height),
            R.drawable.placeholder_poster,
            ctx,
            null,
        )
    }
}
