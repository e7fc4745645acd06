/*
 * Lists a brand's programs as cards with a title, a season-count subtitle and an image, and
 * reports card taps to a weakly held listener. The image defaults to the first media entry, but an
 * entry labelled "editorial_portrait" takes precedence. Its URL is built through CloudinaryManager
 * at the image view's declared size and loaded with the context captured in
 * onAttachedToRecyclerView. Programs may be null entries, in which case the card binds with a
 * blank title and subtitle and an empty image URL.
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
import nl.raltalin.kijk.common.getPluralOrString
import nl.raltalin.kijk.graphql.GetBrandDetailsQuery
import nl.raltalin.kijk.graphql.type.ImageMediaType
import nl.raltalin.kijk.manager.CloudinaryManager
import nl.raltalin.kijk.util.GlideUtil

class BrandFormatsAdapter(private val cloudinary: CloudinaryManager) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private lateinit var ctx: Context
    var programs: List<GetBrandDetailsQuery.Program?> = listOf()

    var listenerRef: WeakReference<BrandFormatsAdapterListener>? = null

    interface BrandFormatsAdapterListener {

        fun onFormatClick(id: String, slug: String, title: String, date: Any, position: Int)
    }

    @Suppress("unused")
    class ItemViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {

        val image: ImageView = rootView.findViewById(R.id.cardImage)
        val title: TextView = rootView.findViewById(R.id.cardTitle)
        val subtitle: TextView = rootView.findViewById(R.id.cardSubtitle)

        init {
            image.clipToOutline = true
        }
    }

    override fun getItemCount(): Int {
        return programs.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        ctx = recyclerView.context
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder: ItemViewHolder = viewHolder as ItemViewHolder
        val program: GetBrandDetailsQuery.Program? = programs[position]

        // This is the default image, used when no entry carries the editorial label below.
        val media = program?.imageMedia?.firstOrNull()
        var imageUrl: String? = media?.url
        var imageType: ImageMediaType? = media?.type

        itemHolder.title.text = program?.title

        val subtitle = itemHolder.subtitle
        subtitle.text = ""

        // The subtitle is set only for a non-empty season list, with the count passed twice to
        // getPluralOrString, for example 3 seasons gives a count of 3. A null or empty list leaves
        // it blank.
        program?.seriesTvSeasons?.let { seasons ->
            if (seasons.isNotEmpty()) {
                val resources = itemHolder.rootView.context.resources
                val seasonsCount = seasons.size
                subtitle.text = getPluralOrString(
                    resources,
                    R.plurals.brandpage_format_numberseasons,
                    R.string.brandpage_format_numberseason,
                    seasonsCount,
                    seasonsCount
                )
            }
        }

        // Every matching entry overwrites both URL and type, so if several carry the label, the
        // last one wins.
        program?.imageMedia?.forEach { image ->
            if (image?.label == "editorial_portrait") {
                imageUrl = image.url
                imageType = image.type
            }
        }

        // A null URL becomes an empty string, and a null or unmapped type falls back to INVALID.
        val cloudImageUrl = imageUrl ?: ""
        val cloudImageType =
            CustomImageMediaType.fromImageMediaType(imageType) ?: CustomImageMediaType.INVALID

        // Set image
        val imageView = itemHolder.image
        val imageWidth = imageView.layoutParams.width
        val imageHeight = imageView.layoutParams.height

        val date = (program?.updated as? Number)?.let { Date(it.toLong()) }

        // Load image with Glide
        val url = cloudinary.buildImageUrl(
            cloudImageUrl, cloudImageType, imageWidth, imageHeight
        )

        GlideUtil.loadImageWithPlaceholder(
            imageView, url, R.drawable.placeholder_kijk_background, ctx, null
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = ItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.content_view_brand_format, parent, false)
        )

        // The whole card is clickable, and taps during a pending removal or layout (NO_POSITION)
        // are ignored.
        view.itemView.setOnClickListener {
            val position = view.adapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            val program = programs[position]
            // toString on a null field yields the text "null". The fourth argument is the
            // program's tracking metadata, which the page sends with the click.
            listenerRef?.get()?.onFormatClick(
                program?.id.toString(),
                program?.slug.toString(),
                program?.title.toString(),
                program?.metadata ?: emptyMap<String, String>(),
                position
            )
        }

        return view
    }
}
