/*
 * Renders a mixed row of program tiles and label tiles, where each entry in items is a
 * BaseMyKijkItemModel whose getViewType selects the layout. Program tiles (type 8) use
 * item_my_kijk with MyKijkItemViewHolder. Add-more (type 7) and login-required (type 6) entries
 * share item_my_kijk_add_more and MyKijkEmptyItemViewHolder, which shows only the model's label.
 * onBindViewHolder hands each model to its holder's bind, and each holder casts the model to the
 * kind it expects. The program holder loads images with ctx, which is set on attach, so the
 * adapter must be attached before binding.
 */
package nl.raltalin.kijk.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import java.util.Date
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.enums.CustomImageMediaType
import nl.raltalin.kijk.graphql.GetProgramsQuery
import nl.raltalin.kijk.graphql.type.ProgramType
import nl.raltalin.kijk.manager.CloudinaryManager
import nl.raltalin.kijk.ui.viewmodel.KijkRemoteConfigHandler
import nl.raltalin.kijk.util.ExpirationUtils
import nl.raltalin.kijk.util.GlideUtil

class ProgramMyKijkAdapter(val cloudinary: CloudinaryManager, private val remoteConfig: KijkRemoteConfigHandler): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Callers fill this mutable list directly. getItemViewType, onBindViewHolder and getItemCount
     * all read it by position, so the RecyclerView only sees changes after a notify call.
     */
    val items: ArrayList<BaseMyKijkItemModel> = ArrayList()

    lateinit var ctx: Context

    /** The item models, as the watchlist row fills them. */
    val itemModels: ArrayList<BaseMyKijkItemModel>
        get() = items

    /**
     * Held weakly so the adapter does not keep the listener alive.
     */
    var weakAdapterRef: WeakReference<MyKijksAdapterListener>? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        ctx = recyclerView.context
    }

    /**
     * The view type comes from the model itself, so each model's getViewType must return one of
     * the three constants handled in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].getViewType()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any other view type throws; for example, a model returning 9 fails here when its row is
        // created.
        return when(viewType) {
            BaseMyKijkItemModel.VIEW_TYPE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_my_kijk, parent, false)
                MyKijkItemViewHolder(view).apply {
                    itemView.setOnClickListener {
                        val position = bindingAdapterPosition

                        if (position == RecyclerView.NO_POSITION) {
                            return@setOnClickListener
                        }
                    }
                }

            }
            KijkAddMoreItemModel.VIEW_TYPE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_my_kijk_add_more, parent, false)
                MyKijkEmptyItemViewHolder(view).apply {

                }
            }
            KijkLoginRequiredItemModel.VIEW_TYPE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_my_kijk_add_more, parent, false)
                MyKijkEmptyItemViewHolder(view).apply {
                    itemView.setOnClickListener {

                    }
                }
            }
            else -> throw RuntimeException("Type unknown")
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Both holder classes created below extend BaseMyKijkViewHolder, so this cast holds for
        // every view type onCreateViewHolder accepts.
        val baseMyKijkViewHolder = holder as BaseMyKijkViewHolder<*>
        baseMyKijkViewHolder.bind(items[position])
    }

    /**
     * bind takes the base model rather than T, so each subclass casts to the model it expects.
     */
    abstract class BaseMyKijkViewHolder<T: BaseMyKijkItemModel>(val view: View): RecyclerView.ViewHolder(view) {
        abstract fun bind(item: BaseMyKijkItemModel)
    }

    inner class MyKijkEmptyItemViewHolder(view: View): BaseMyKijkViewHolder<BaseMyKijkItemModel>(view) {
        private val textView: TextView = view.findViewById(R.id.item_my_kijk_empty_label)

        /**
         * Shows only the model's label, and a null label leaves the text empty.
         */
        override fun bind(item: BaseMyKijkItemModel) {
            textView.text = item.getLabel()
        }
    }

    inner class MyKijkItemViewHolder(view: View): BaseMyKijkViewHolder<BaseMyKijkItemModel>(view) {
        val imageView: ImageView = view.findViewById(R.id.item_my_kijk_image)
        val titleView: TextView = view.findViewById(R.id.item_my_kijk_label)

        init {
            imageView.clipToOutline = true
        }

        override fun bind(item: BaseMyKijkItemModel) {
            // Only MyKijkItemModel reports view type 8, which routes it to this holder; any other
            // model with type 8 would fail this cast.
            val model = item as MyKijkItemModel

            val item = model.getItem()

            // The first image is the default, and the last editorial_portrait entry replaces it; a
            // null item leaves both values null, so the URL is built from an empty string and the
            // INVALID type.
            var imageUrl = item?.imageMedia?.firstOrNull()?.url
            var type = item?.imageMedia?.firstOrNull()?.type
            item?.imageMedia?.forEach {
                if (it?.label == "editorial_portrait") {
                    imageUrl = it.url
                    type = it.type
                }
            }

            (item?.updated as? Number)?.let { Date(it.toLong()) }

            // The Cloudinary manager is taken from the model, not from the adapter's own field.
            val url = model.cloudinary.buildImageUrl(
                imageUrl ?: "",
                CustomImageMediaType.fromImageMediaType(type) ?: CustomImageMediaType.INVALID,
                imageView.layoutParams.width,
                imageView.layoutParams.height
            )

            // Hidden at the start of every bind so a recycled holder never shows a previous
            // program's expiry text.
            titleView.isVisible = false

            val expirationDate = item?.media?.firstOrNull()?.expirationDate?.toLong()

            // Expiry text appears only for MOVIE programs when the remote toggle is on,
            // ExpirationUtils judges the date near and the returned text is non-null; a null
            // expirationDate is passed through unchanged.
            if(item?.type == ProgramType.MOVIE && remoteConfig.isExpirationLabelToggleEnabled()) {
                if (ExpirationUtils.isExpiringSoon(expirationDate)) {
                    val expiryText =
                        ExpirationUtils.getExpirationText(view.context, expirationDate)
                    if(expiryText != null) {
                        titleView.isVisible = true
                        titleView.text = expiryText
                    }
                }
            }

            GlideUtil.loadImageWithPlaceholder(imageView, url, R.drawable.placeholder_16_9, ctx, null)
        }
    }

    /**
     * Label-only entry with no program; its view type 7 routes it to the shared label layout.
     */
    class KijkAddMoreItemModel(private val label: String?): BaseMyKijkItemModel {
        companion object {
            const val VIEW_TYPE = 7
        }

        override fun getItem(): GetProgramsQuery.Item? {
            return null
        }

        override fun getViewType(): Int {
            return VIEW_TYPE
        }

        override fun getLabel(): String? {
            return label
        }
    }

    /**
     * The label is the sign-in hint the watchlist row passes in.
     */
    class KijkLoginRequiredItemModel(private var label: String? = null): BaseMyKijkItemModel {
        /**
         * Type 6 also inflates item_my_kijk_add_more, so this tile looks like the add-more tile
         * but shows its own label.
         */
        companion object {
            const val VIEW_TYPE = 6
        }

        override fun getItem(): GetProgramsQuery.Item? {
            return null
        }

        override fun getViewType(): Int {
            return VIEW_TYPE
        }

        override fun getLabel(): String? {
            return label
        }
    }

    /**
     * Wraps one program item, which may be null, together with the Cloudinary manager used to
     * build its image URL; it always reports the program view type.
     */
    class MyKijkItemModel(private val item: GetProgramsQuery.Item?, val cloudinary: CloudinaryManager): BaseMyKijkItemModel {
        override fun getItem(): GetProgramsQuery.Item? {
            return item
        }

        override fun getViewType(): Int {
            return BaseMyKijkItemModel.VIEW_TYPE
        }

        /**
         * Returns an empty string rather than null; in this adapter, getLabel is read only by the
         * label holder, and this model is bound by MyKijkItemViewHolder instead.
         */
        override fun getLabel(): String? {
            return ""
        }
    }

    /**
     * Contract for every row entry: getViewType picks the layout, getItem supplies program data
     * (null for label-only entries), and getLabel supplies the text for label tiles. The constant
     * 8 is the program tile type.
     */
    interface BaseMyKijkItemModel {
        companion object {
            const val VIEW_TYPE = 8
        }
        fun getItem(): GetProgramsQuery.Item?
        fun getViewType(): Int
        fun getLabel(): String?
    }

    interface MyKijksAdapterListener {
        fun onPrimaryAction(id: String, guid: String, title: String, payload: Any, position: Int)
        fun onSecondaryAction(id: String, guid: String, title: String, payload: Any, position: Int)
        fun onDismiss()
    }
}
