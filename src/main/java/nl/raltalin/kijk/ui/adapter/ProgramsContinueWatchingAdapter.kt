/*
 * Feeds a RecyclerView of continue-watching entries from a mutable list of item models. Each model
 * reports a view type that picks one of three view holders: a resumable program card, a login
 * prompt, or a no-items message. onCreateViewHolder inflates a layout for each type and wires
 * clicks to a weakly held listener. onBindViewHolder hands the model to the holder's bind, which
 * casts it back to its own model class. The card holder fills the title, subtitle, remaining
 * minutes, progress, an optional expiry label and an image URL built by CloudinaryManager, and it
 * needs the context captured on attachment because image loading reads it.
 */
package nl.raltalin.kijk.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import kotlin.math.ceil
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.enums.CustomImageMediaType
import nl.raltalin.kijk.graphql.type.ProgramType
import nl.raltalin.kijk.manager.CloudinaryManager
import nl.raltalin.kijk.model.ContinueWatchingModel
import nl.raltalin.kijk.ui.viewmodel.KijkRemoteConfigHandler
import nl.raltalin.kijk.util.ExpirationUtils
import nl.raltalin.kijk.util.GlideUtil

class ProgramsContinueWatchingAdapter(
    private val cloudinary: CloudinaryManager,
    private val remoteConfig: KijkRemoteConfigHandler
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set only in onAttachedToRecyclerView; binding a card before the adapter is attached would
     * read this lateinit property uninitialised and throw.
     */
    lateinit var ctx: Context
    /**
     * Held weakly so the adapter does not keep the listener alive; once the listener is collected,
     * clicks do nothing.
     */
    var listenerRef: WeakReference<ContinueWatchingAdapterListener>? = null

    /**
     * Callers fill this list directly, and its order is the display order; each entry's viewType
     * must be one of the three TYPE_ID values, or onCreateViewHolder throws.
     */
    val items: MutableList<BaseItemModel> = mutableListOf()

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].viewType

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        ctx = recyclerView.context
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder this adapter creates extends BaseContinueWatchingViewHolder, so this cast
        // holds; the holder's bind then casts the item to its own model type, and a model whose
        // viewType does not match its class would throw ClassCastException there.
        val viewHolder = (holder as BaseContinueWatchingViewHolder<*>)
        val item = items[position]

        viewHolder.bind(item)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder =
        when (viewType) {
            // The login prompt and the no-items message share one placeholder layout; only the
            // login one is clickable, and a tap on it goes to onLoginClicked.
            LoginRequiredItemModel.TYPE_ID -> ContinueWatchingLoginRequiredItemViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_continue_watching_placeholder_list_item_v1, parent, false)
            ).apply {
                itemView.setOnClickListener {
                    listenerRef?.get()?.onLoginClicked()
                }
            }
            ContinueWatchingItemModel.TYPE_ID -> ContinueWatchingItemViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_continue_watching_list_item_v1, parent, false)
            ).apply {
                // A tap on a progress card calls onMoreClicked with no item details, not
                // onPlayClicked or onResumeClicked.
                itemView.setOnClickListener {
                    listenerRef?.get()?.onMoreClicked()
                }
            }
            ContinueWatchingNoItemsModel.TYPE_ID -> ContinueWatchingNoItemsItemViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_continue_watching_placeholder_list_item_v1, parent, false)
            )
            else -> throw RuntimeException("Type unknown")
        }

    /**
     * Interface for selection callbacks of this adapter.
     */
    interface ContinueWatchingAdapterListener {
        fun onPlayClicked(
            id: Int,
            videoType: String,
            programType: String,
            authenticationType: String,
            guid: String,
            slug: String,
            position: Double,
            programType1: ProgramType,
            metaData: Map<*, *>
        )

        fun onResumeClicked(
            id: Int,
            videoType: String,
            authenticationType: String,
            guid: String,
            position: Double,
            metaData: Map<*, *>
        )

        fun onLoginClicked()
        fun onMoreClicked()
    }

    /**
     * Interface to implement in order to make an item model suitable to be used in this adapter.
     */
    interface BaseItemModel {
        val viewType: Int
    }

    /**
     * BaseViewHolder that has a bind() function, this binds an object to the viewholder.
     * The object should extend BaseItemModel which specifies the view type.
     */
    abstract class BaseContinueWatchingViewHolder<T : BaseItemModel>(val rootView: View) :
        RecyclerView.ViewHolder(rootView) {
        /**
         * Takes the common interface rather than T, so each subclass casts the item itself.
         */
        abstract fun bind(item: BaseItemModel)
    }

    /**
     * View holder for showing a continue watching list item.
     */
    inner class ContinueWatchingItemViewHolder(view: View) : BaseContinueWatchingViewHolder<ContinueWatchingItemModel>(
        view
    ) {
        val imageView: ImageView = view.findViewById(R.id.continueWatchingItemImage)
        val titleView: TextView = view.findViewById(R.id.continueWatchingTitle)
        val durationView: TextView = view.findViewById(R.id.continueWatchingDuration)
        val progressBar: ProgressBar = view.findViewById(R.id.progressBar)
        val progressContainer: View = view.findViewById(R.id.progressContainer)
        val subtitleView: TextView = view.findViewById(R.id.continueWatchingSubtitle)
        val expiryView: TextView = view.findViewById(R.id.continueWatchingExpiryLabel)

        init {
            // Cuts the picture to the view's outline shape, such as a rounded background.
            imageView.clipToOutline = true
        }

        override fun bind(item: BaseItemModel) {
            with(this as ContinueWatchingItemViewHolder) {
                val itemModel = item as ContinueWatchingItemModel
                titleView.text = itemModel.title
                // Text, visibility and progress are reset before each conditional step because
                // holders are recycled and would otherwise keep the previous item's values.
                subtitleView.text = ""
                if (itemModel.programType == ProgramType.MOVIE) {
                    subtitleView.text = itemModel.description ?: ""
                }
                // When both season and episode are present, they replace the movie description; if
                // either is null, the subtitle stays as set above.
                itemModel.seasonNumber?.let { season ->
                    itemModel.episodeNumber?.let { episode ->
                        subtitleView.text = rootView.context.resources.getString(
                            R.string.season_episode_description_short,
                            season,
                            episode
                        )
                    }
                }

                durationView.visibility = View.GONE
                // Remaining time is rounded up to whole minutes: a duration of 1500 with a
                // position of 1410 leaves 90, which is 1.5 minutes and shows as 2; a position at
                // or past the duration gives 0 or less, and the label stays hidden.
                itemModel.duration?.let { duration ->
                    val leftInSeconds = (duration - itemModel.position)
                    val minutesLeft = ceil(leftInSeconds / 60).toInt()

                    if (minutesLeft > 0) {
                        durationView.visibility = View.VISIBLE
                        durationView.text =
                            rootView.context.resources.getString(
                                R.string.minutes_remaining,
                                minutesLeft
                            )
                    }
                }

                progressContainer.isVisible = false
                progressBar.isVisible = false
                // A zero or missing duration hides the bar instead of dividing by zero; otherwise
                // the percentage is rounded up, so position 300 of 1200 gives 25 and position 1 of
                // 1200 gives 1.
                itemModel.duration?.let { duration ->
                    if (duration > 0) {
                        val progress = ceil((itemModel.position / duration) * 100).toInt()
                        progressContainer.isVisible = true
                        progressBar.isVisible = true
                        progressBar.progress = progress
                    }
                }

                // The image view's layout-parameter width and height size the requested image, so
                // the URL asks for the dimensions the layout declares.
                val host = imageView.layoutParams.width
                val height = imageView.layoutParams.height
                val image = cloudinary.buildImageUrl(
                    itemModel.imageInfo.first,
                    CustomImageMediaType.fromImageMediaType(itemModel.imageInfo.second),
                    host,
                    height
                )
                expiryView.visibility = View.GONE
                // The expiry label appears only when three things hold: the remote-config toggle
                // is on, ExpirationUtils reports the date as expiring soon, and it returns
                // non-null text.
                if (remoteConfig.isExpirationLabelToggleEnabled()) {
                    val expiryDate = itemModel.expiry

                    if (ExpirationUtils.isExpiringSoon(expiryDate)) {
                        val text = ExpirationUtils.getExpirationText(rootView.context, expiryDate)
                        if (text != null) {
                            expiryView.text = text
                            expiryView.isVisible = true
                        }
                    }
                }

                // Reads the adapter's ctx, which is why attachment has to come before binding.
                GlideUtil.loadImageWithPlaceholder(
                    imageView,
                    image,
                    nl.raltalin.kijk.R.drawable.background_continue_watching_placeholder,
                    ctx,
                    null
                )
            }
        }
    }

    /**
     * View holder for showing a login prompt.
     */
    inner class ContinueWatchingLoginRequiredItemViewHolder(view: View) :
        BaseContinueWatchingViewHolder<LoginRequiredItemModel>(view) {
        val messageView: TextView = view.findViewById(R.id.continueWatchingPlaceholderMessage)

        /**
         * The cast only checks the item type; the message is a fixed string resource and takes
         * nothing from the model.
         */
        override fun bind(item: BaseItemModel) {
            item as LoginRequiredItemModel
            with(this as ContinueWatchingLoginRequiredItemViewHolder) {

                val message = rootView.context.resources.getString(R.string.placeholder_login_message)

                messageView.text = message
            }
        }
    }

    /**
     * View holder for handling when there are no CW items.
     */
    inner class ContinueWatchingNoItemsItemViewHolder(view: View) :
        BaseContinueWatchingViewHolder<ContinueWatchingNoItemsModel>(view) {
        val imageView: ImageView = view.findViewById(R.id.continueWatchingPlaceholderImage)
        val messageView: TextView = view.findViewById(R.id.continueWatchingPlaceholderMessage)

        override fun bind(item: BaseItemModel) {
            item as ContinueWatchingNoItemsModel
            with(this as ContinueWatchingNoItemsItemViewHolder) {
                // The placeholder image is hidden for this state, leaving only the message.
                imageView.isVisible = false
                val message = rootView.context.resources.getString(R.string.placeholder_no_more_items_message)

                messageView.text = message
            }
        }
    }

    /**
     * The login required view holder model.
     */
    class LoginRequiredItemModel : BaseItemModel {
        /**
         * The three TYPE_ID values 6, 7 and 8 must stay distinct, because getItemViewType returns
         * them and onCreateViewHolder switches on them.
         */
        override var viewType: Int = TYPE_ID

        companion object {
            val TYPE_ID = 6
        }
    }

    /**
     * The no items view holder model.
     */
    class ContinueWatchingNoItemsModel : BaseItemModel {
        override var viewType: Int = TYPE_ID

        companion object {
            val TYPE_ID = 8
        }
    }

    /**
     * The continue watching list item model.
     */
    class ContinueWatchingItemModel(
        item: ContinueWatchingModel
    ) : BaseItemModel {
        override val viewType: Int = TYPE_ID
        /**
         * The whole source model is kept alongside the fields that bind reads, which are taken
         * from it once when this model is built.
         */
        val model: ContinueWatchingModel = item
        val programType: ProgramType? = item.type
        /**
         * Holds the display genre, which bind shows as the subtitle for movies.
         */
        val description = item.displayGenre
        val imageInfo = item.image
        val title = item.title
        val position = item.progress
        val seasonNumber = item.seasonNumber
        val episodeNumber = item.episodeNumber
        val duration = item.duration
        val expiry = item.expirationDate

        companion object {
            val TYPE_ID = 7
        }
    }
}
