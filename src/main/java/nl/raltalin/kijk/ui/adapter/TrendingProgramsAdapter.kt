/*
 * Shows trending programs from a GraphQL query result as image tiles and reports taps through a
 * weakly held listener. Binding tolerates null entries and nullable media lists, and a null entry
 * gets a static placeholder. Otherwise an editorial_portrait image is preferred over the first
 * medium and requested from CloudinaryManager at the image view's layout size. GlideUtil then
 * loads it with the context saved on attachment. Taps re-read the entry at the holder's current
 * position and forward its fields to onFormatSelected.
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
import nl.raltalin.kijk.graphql.GetTrendingProgramsQuery
import nl.raltalin.kijk.graphql.type.ProgramType
import nl.raltalin.kijk.manager.CloudinaryManager
import nl.raltalin.kijk.util.GlideUtil

class TrendingProgramsAdapter(
    private val cloudinary: CloudinaryManager,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    lateinit var ctx: Context
    var listenerRef: WeakReference<OnFormatSelectedListener>? = null
    /**
     * Entries may be null; the count still includes them, and each null entry renders as a
     * placeholder tile that ignores taps.
     */
    var items: List<GetTrendingProgramsQuery.TrendingProgram?> = listOf()

    override fun getItemCount(): Int = items.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        ctx = recyclerView.context
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = (holder as ItemViewHolder)
        val item = items[position]
        if (item == null) {
            // A null entry sets the drawable directly, without a Glide request.
            viewHolder.imageView.setImageResource(R.drawable.background_placeholder)
        } else {
            val mediaList = item.imageMedia
            val image = mediaList?.firstOrNull()?.url

            var imageMediaType = mediaList?.firstOrNull()?.type

            var image1 = image
            // A null media list iterates nothing, and null entries inside it are skipped by the
            // when; the last editorial_portrait match replaces the first-medium default.
            for (medium in mediaList ?: listOf()) {
                when (medium?.label) {
                    "editorial_portrait" -> {
                        image1 = medium.url
                        imageMediaType = medium.type
                    }
                }
            }
            val updated = (item.updated as? Number)?.let { Date(it.toLong()) }
            // A null result from fromImageMediaType falls back to CustomImageMediaType.INVALID,
            // and a missing URL falls back to an empty public id.
            val url = cloudinary.buildImageUrl(
                publicId = image1 ?: "",
                cloudImageName = CustomImageMediaType.fromImageMediaType(
                    imageMediaType
                ) ?: CustomImageMediaType.INVALID,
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
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        LayoutInflater.from(parent.context).inflate(R.layout.layout_trending_programs_native_v1, parent, false)
            .let {
                val viewHolder = ItemViewHolder(it)
                viewHolder.itemView.setOnClickListener {
                    // Reads the position at tap time rather than capturing it at bind, so an item
                    // that moves after binding still resolves to the right entry; NO_POSITION
                    // drops the tap.
                    val position = viewHolder.bindingAdapterPosition
                    if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                    // An entry that is null or has no program type cannot supply the non-null
                    // ProgramType the listener requires, so the tap is ignored.
                    val programType = items[position]?.programType ?: return@setOnClickListener
                    // Null id, guid, slug, title and metadata are passed on as empty strings.
                    listenerRef?.get()?.onFormatSelected(
                        items[position]?.id ?: "",
                        items[position]?.guid ?: "",
                        items[position]?.slug ?: "",
                        items[position]?.title ?: "",
                        programType,
                        items[position]?.metadata ?: "",
                        position
                    )
                }
                viewHolder
            }

    /**
     * View holder for showing a trending program.
     */
    class ItemViewHolder(val rootView: View) :
        RecyclerView.ViewHolder(rootView) {
        val imageView: ImageView = rootView.findViewById(R.id.trendingProgramItemImage)

        init {
            imageView.clipToOutline = true
        }
    }

    interface OnFormatSelectedListener {
        fun onFormatSelected(
            id: String,
            guid: String,
            slug: String,
            title: String,
            programType: ProgramType,
            created: Any,
            position: Int
        )
    }
}
