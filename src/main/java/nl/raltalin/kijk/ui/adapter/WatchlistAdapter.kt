/*
 * Shows a list of watchlist programs as image tiles, each with an optional expiration label.
 * onBindViewHolder picks an image from the item's media, scales its URL through CloudinaryManager
 * to the view's layout size, and loads it with Glide using the Context saved when the adapter is
 * attached. Each tile gets a ClickHandler that reads the holder's current position at click time
 * and passes the program's id and title to whatever listener itemsRef points at. The items list
 * and itemsRef are set from outside.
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
import nl.raltalin.kijk.graphql.GetProgramsQuery
import nl.raltalin.kijk.graphql.type.ImageMediaType
import nl.raltalin.kijk.graphql.type.ProgramType
import nl.raltalin.kijk.manager.CloudinaryManager
import nl.raltalin.kijk.ui.viewmodel.KijkRemoteConfigHandler
import nl.raltalin.kijk.util.ExpirationUtils
import nl.raltalin.kijk.util.GlideUtil

class WatchlistAdapter(
    private val cloudinary: CloudinaryManager,
    private val remoteConfig: KijkRemoteConfigHandler
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set in onAttachedToRecyclerView and used for image loading in onBindViewHolder, so binding
     * before the adapter is attached would throw.
     */
    private lateinit var ctx: Context
    var items: List<GetProgramsQuery.Item> = emptyList()
    /**
     * A weak, untyped reference so the adapter does not keep the listener alive; it is cast to
     * WatchlistAdapterListener only when a click happens.
     */
    var itemsRef: WeakReference<*>? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        ctx = recyclerView.context
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val itemViewHolder = viewHolder as ItemViewHolder
        val item = items[position]

        // Get image URL from imageMedia with editorial_portrait priority
        var imageUrl: String? = null
        // The first media entry sets the defaults; every entry labelled editorial_portrait then
        // overwrites them, so the last such entry wins. For example, with [A,
        // B(editorial_portrait), C(editorial_portrait)] the URL and type come from C, and with no
        // label match they come from A.
        var mediaType: ImageMediaType? = null

        item.imageMedia?.let { media ->
            media.firstOrNull()?.let { firstMedia ->
                imageUrl = firstMedia.url
                mediaType = firstMedia.type
            }

            // Check for editorial_portrait specifically
            media.forEach { mediaItem ->
                if (mediaItem?.label == "editorial_portrait") {
                    imageUrl = mediaItem.url
                    mediaType = mediaItem.type
                }
            }
        }

        val customMediaType = CustomImageMediaType.fromImageMediaType(mediaType)
            ?: CustomImageMediaType.INVALID

        val imageView = itemViewHolder.imageView
        // These are the layout values, not measured sizes, so they can be the negative
        // MATCH_PARENT or WRAP_CONTENT constants if the layout uses them.
        val width = imageView.layoutParams.width
        val height = imageView.layoutParams.height

        // Timestamp from item.updated, if it is numeric
        val timestamp = (item.updated as? Number)?.let { Date(it.toLong()) }

        // Build the image URL using CloudinaryManager (imageUrlScaled)
        val imageUrlScaled = cloudinary.buildImageUrl(
            imageUrl ?: "",
            customMediaType,
            width,
            height
        )

        // Expiration text - only show for movies when toggle is enabled
        val expirationTextView = itemViewHolder.expirationView
        // Holders are recycled, so the label is hidden on every bind; otherwise a movie's label
        // would stay visible on a later non-movie row.
        expirationTextView.visibility = View.GONE

        if (item.type == ProgramType.MOVIE && remoteConfig.isExpirationLabelToggleEnabled()) {
            val context = itemViewHolder.rootView.context
            val expirationDate = item.media?.firstOrNull()?.expirationDate
            // A missing expiration date passes null; when the helper returns null the label stays
            // hidden.
            val text = ExpirationUtils.getExpirationText(context, expirationDate?.toLong())

            if (text != null) {
                expirationTextView.visibility = View.VISIBLE
                expirationTextView.text = text
            }
        }

        GlideUtil.loadImageWithPlaceholder(imageView, imageUrlScaled, R.drawable.image_placeholder, ctx, null)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.watchlist_item_view, parent, false)
        val handle = ItemViewHolder(view)
        // One listener per holder. It looks up the position on each click rather than capturing it
        // here, so it stays correct after items move.
        handle.itemView.setOnClickListener(
            ClickHandler(
                this@WatchlistAdapter,
                handle
            )
        )
        return handle
    }

    /**
     * The !! calls throw when the inflated layout lacks either id. Clipping to the outline makes
     * the image follow the view's outline shape.
     */
    class ItemViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val imageView = rootView.findViewById<ImageView>(R.id.watchlist_item_view_iv)!!
        val expirationView = rootView.findViewById<TextView>(R.id.watchlist_item_view_expiration)!!
        init {
            imageView.clipToOutline = true
        }
    }

    /**
     * The kind is always "1", and a null title or id becomes an empty string. The click is ignored
     * while the holder has no adapter position, for example during removal. Nothing happens when
     * itemsRef is null, cleared or not a WatchlistAdapterListener, and the click's Context is
     * passed as obj.
     */
    private class ClickHandler(
        val adapter: WatchlistAdapter,
        val handle: ItemViewHolder
    ) : View.OnClickListener {

        override fun onClick(parent: View) {
            val kind = "1"
            val context = parent.context
            val viewPosition = handle.adapterPosition
            if (viewPosition == RecyclerView.NO_POSITION) return
            val title = adapter.items[viewPosition].title ?: ""
            val id = adapter.items[viewPosition].id ?: ""
            (adapter.itemsRef?.get() as? WatchlistAdapterListener)?.onItemClicked(
                kind,
                id,
                title,
                context,
                viewPosition
            )
        }
    }

    /**
     * ClickHandler calls only onItemClicked.
     */
    interface WatchlistAdapterListener {
        fun onItemClicked(kind: String, id: String, title: String?, obj: Any?, position: Int)
        fun onItemAction(kind: String?, id: String?, title: String?, obj: Any?, position: Int)
    }
}
