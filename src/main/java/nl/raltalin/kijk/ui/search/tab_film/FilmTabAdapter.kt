/*
 * Feeds film search results into a RecyclerView grid, with a result-count header at adapter
 * position 0 and one film card for each item after it. The fragment sets items, itemLayoutParams
 * and fragmentRef, and ctx is taken in onAttachedToRecyclerView, so the adapter must be attached
 * before it binds. Each card is reset to a default look, then marked as unavailable (dimmed and
 * not clickable) or as expiring soon, and its image URL is built from the card's layout size. Taps
 * subtract the header from the adapter position and pass the film and its index to the fragment's
 * onFilmSelected.
 */
package nl.raltalin.kijk.ui.search.tab_film

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.lang.ref.WeakReference
import java.util.Date

import javax.inject.Inject

import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.getPluralString
import nl.raltalin.kijk.databinding.SearchResultCountItemBinding
import nl.raltalin.kijk.databinding.ViewSearchFilmItemBinding
import nl.raltalin.kijk.manager.CloudinaryManager
import nl.raltalin.kijk.model.SearchFilm
import nl.raltalin.kijk.ui.search.TabHeaderItemViewHolder
import nl.raltalin.kijk.ui.viewmodel.KijkRemoteConfigHandler
import nl.raltalin.kijk.util.AvailabilityUtils
import nl.raltalin.kijk.util.ExpirationUtils
import nl.raltalin.kijk.util.GlideUtil

class FilmTabAdapter @Inject constructor(
    private val cloudinary: CloudinaryManager,
    private val remoteConfig: KijkRemoteConfigHandler
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Clipping to the outline is set once per holder, so the image is trimmed to its view outline
     * on every bind.
     */
    class ItemViewHolder(val binding: ViewSearchFilmItemBinding) :
        RecyclerView.ViewHolder(binding.rootLayout) {

        init {
            binding.image.clipToOutline = true
        }
    }

    /**
     * View type for film rows; type 0 is the header, and onCreateViewHolder treats any non-zero
     * type as a film row.
     */
    private val itemViewType: Int = 1

    /**
     * Set in onAttachedToRecyclerView; binding before attachment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ctx: Context
    /**
     * Weak, so the adapter does not keep the fragment alive; a tap after the fragment is collected
     * calls nothing.
     */
    lateinit var fragmentRef: WeakReference<FilmTabFragment>

    var items: List<SearchFilm> = listOf()
    /**
     * When set, its height replaces the image height of each bound card; null keeps the layout's
     * own height.
     */
    var itemLayoutParams: ViewGroup.LayoutParams? = null

    // One extra row for the result count header at position 0
    override fun getItemCount() = items.size + 1

    /**
     * Position 0 is the header even when items is empty, so the count never drops below 1.
     */
    override fun getItemViewType(position: Int): Int = if (position == 0) 0 else itemViewType

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        ctx = recyclerView.context
    }

    /**
     * The header shows the plural count; film rows index items with position - 1, so position 3
     * shows items[2].
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is TabHeaderItemViewHolder) {
            viewHolder.binding.countText.text =
                ctx.resources.getPluralString(items.size, items.size)
        } else {
            val searchResult = items[position - 1]
            val binding = (viewHolder as ItemViewHolder).binding

            // Recycled holders may still carry the dimmed or labelled state of another film, so
            // every row resets alpha, clickability and label first.
            binding.image.alpha = 1.0f
            binding.rootLayout.isClickable = true
            binding.label.text = ""
            binding.label.visibility = View.GONE
            binding.label.isAllCaps = false

            // A null availability state counts as unavailable, and a missing date becomes 0 ms.
            val available = searchResult.availabilityState ?: false
            val availabilityDateMillis = searchResult.availabilityDate?.toLong() ?: 0L
            // Unavailability takes priority: an unavailable film never gets an expiry label, even
            // when its availability text is null.
            when {
                !available -> {
                    val text = AvailabilityUtils.formatAvailability(
                        binding.label.context,
                        System.currentTimeMillis(),
                        availabilityDateMillis
                    )
                    // The card is dimmed to half opacity and made unclickable only when a text
                    // comes back; a null text leaves it looking and acting available.
                    if (text != null) {
                        binding.label.text = text
                        binding.label.visibility = View.VISIBLE
                        binding.image.alpha = 0.5f
                        binding.rootLayout.isClickable = false
                    }
                }

                remoteConfig.isExpirationLabelToggleEnabled() &&
                        ExpirationUtils.isExpiringSoon(searchResult.expirationDate) -> {
                    val text = ExpirationUtils.getExpirationText(binding.label.context, searchResult.expirationDate)
                    if (text != null) {
                        binding.label.text = text
                        binding.label.visibility = View.VISIBLE
                        binding.label.alpha = 1.0f
                    }
                }
            }

            // This runs before width and height are read below, so the image URL uses the
            // overridden height.
            itemLayoutParams?.let { params -> binding.image.layoutParams.height = params.height }

            val editorialImage = searchResult.getEditorialImage()
            val guid = editorialImage.first
            val type = editorialImage.second

            val width = binding.image.layoutParams.width
            val height = binding.image.layoutParams.height
            val updated = searchResult.updated ?: Date()

            // On a 1080 px wide phone with two columns the height is 720 (1080 / 2 = 540, 540 * 4
            // / 3 = 720), while the width stays whatever the layout declares.
            val imageUrl = cloudinary.buildImageUrl(guid, type, width, height)

            GlideUtil.loadImageWithPlaceholder(
                binding.image,
                imageUrl,
                R.drawable.placeholder_rectangle,
                ctx,
                null
            )
        }
    }

    /**
     * Any non-zero view type inflates a film card; only type 0 inflates the header.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType != 0) {
            val binding = ViewSearchFilmItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            val holder = ItemViewHolder(binding)
            holder.itemView.setOnClickListener {
                // The position is read at tap time because the holder may have moved since it was
                // bound; NO_POSITION means it is being removed, so the tap is dropped before items
                // is indexed.
                val index = holder.bindingAdapterPosition - 1
                if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                fragmentRef.get()?.onFilmSelected(items[index], index)
            }
            holder
        } else TabHeaderItemViewHolder(
            SearchResultCountItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent
            )
        )
}
