/*
 * Shows a row of brand logos. Each logo's URL is built through CloudinaryManager at the view's
 * declared size, and logo taps are reported to a weakly held listener. compactLayout is read only
 * in onCreateViewHolder, so it must be set before holders are created; changing it later affects
 * only holders created afterwards. The context passed to image loading is captured when the
 * adapter is attached.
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
import nl.raltalin.kijk.graphql.GetBrandsQuery
import nl.raltalin.kijk.manager.CloudinaryManager
import nl.raltalin.kijk.util.GlideUtil

class BrandCarouselAdapter(private val cloudinary: CloudinaryManager) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private lateinit var ctx: Context
    var brands: List<GetBrandsQuery.Brand?> = listOf()
    var compactLayout = false

    var listenerRef: WeakReference<BrandCarouselAdapterListener>? = null

    interface BrandCarouselAdapterListener {

        fun onBrandClick(brand: GetBrandsQuery.Brand, position: Int)
    }

    @Suppress("unused")
    class ItemViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {

        val logo: ImageView = rootView.findViewById(R.id.cardLogo)

        init {
            logo.clipToOutline = true
        }
    }

    override fun getItemCount(): Int {
        return brands.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        ctx = recyclerView.context
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder: ItemViewHolder = viewHolder as ItemViewHolder
        val brand: GetBrandsQuery.Brand? = brands[position]

        // For a null brand or an empty logo list, an empty URL with the INVALID type is still
        // passed to the URL builder and the loader.
        val media = brand?.logoMedia?.firstOrNull()
        val imageUrl = media?.url ?: ""
        val imageType =
            CustomImageMediaType.fromImageMediaType(media?.type) ?: CustomImageMediaType.INVALID

        // Set logo
        val imageView = itemHolder.logo
        val imageWidth = imageView.layoutParams.width
        val imageHeight = imageView.layoutParams.height

        // Load image with Glide
        val url = cloudinary.buildImageUrl(imageUrl, imageType, imageWidth, imageHeight)
        // Lets the ImageView resize its bounds to keep the logo's aspect ratio.
        imageView.adjustViewBounds = true

        GlideUtil.loadImageWithPlaceholder(
            imageView, url, R.drawable.placeholder_kijk_background, ctx, null
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (compactLayout) R.layout.content_view_brand_compact else R.layout.content_view_brand
        val view = ItemViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))

        // Only the logo is clickable, not the whole card. getOrNull covers both NO_POSITION (-1)
        // and a null brand, and either way the tap is ignored.
        view.logo.setOnClickListener {
            val position = view.adapterPosition
            val brand: GetBrandsQuery.Brand = brands.getOrNull(position) ?: return@setOnClickListener
            listenerRef?.get()?.onBrandClick(brand, position)
        }

        return view
    }
}
