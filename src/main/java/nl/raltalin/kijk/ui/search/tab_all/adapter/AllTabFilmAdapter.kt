/*
 * Binds search-result films into list_item_film rows, which show only a poster and a badge.
 * onBindViewHolder first resets the poster alpha, row clickability and badge. It then chooses a
 * badge: an expiry label for an available film when the remote-config toggle is on and the expiry
 * is near, or availability text for an unavailable film, which also fades the poster and blocks
 * clicks. Last, it loads the poster through cloudinary and GlideUtil. ctx is set in
 * onAttachedToRecyclerView and is used by the image load, so it must exist before binding.
 */
package nl.raltalin.kijk.ui.search.tab_all.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ui.clicks.ClickHandler
import java.lang.ref.WeakReference
import nl.raltalin.kijk.ui.search.listeners.OnSearchFilmSelectedListener
import java.util.Date
import nl.raltalin.kijk.R
import nl.raltalin.kijk.manager.CloudinaryManager
import nl.raltalin.kijk.model.SearchFilm
import nl.raltalin.kijk.ui.viewmodel.KijkRemoteConfigHandler
import nl.raltalin.kijk.util.AvailabilityUtils
import nl.raltalin.kijk.util.ExpirationUtils
import nl.raltalin.kijk.util.GlideUtil

class AllTabFilmAdapter(private val cloudinary: CloudinaryManager,
                        private val remoteConfig: KijkRemoteConfigHandler
                        ): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set only in onAttachedToRecyclerView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ctx: Context
    var recyclerRef: WeakReference<OnSearchFilmSelectedListener>? = null
    /**
     * Rows shown by this adapter; the owner assigns the list and must notify the adapter when it
     * changes.
     */
    var films: List<SearchFilm> = emptyList()

    override fun getItemCount(): Int {
        return films.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        ctx = recyclerView.getContext()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ItemViewHolder
        val searchFilm = films.get(position)
        val posterView = viewHolder.posterView
        // Only the unavailable branch changes alpha and clickability, so both are restored here
        // for reused holders.
        posterView.alpha = 1.0f
        viewHolder.rootView.isClickable = true

        val isAvailable = searchFilm.availabilityState ?: false

        // A null availability date becomes 0L before it is passed to formatAvailability.
        val availabilityDate = searchFilm.availabilityDate?.toLong() ?: 0L
        val epoch = System.currentTimeMillis()
        val badge = viewHolder.badgeView
        badge.text = ""
        badge.visibility = View.GONE
        badge.isAllCaps = false
        if (isAvailable) {
            // Show expiration label if enabled and available
            if (remoteConfig.isExpirationLabelToggleEnabled()) {
                if (ExpirationUtils.isExpiringSoon(searchFilm.expirationDate)) {
                    val expiration = ExpirationUtils.getExpirationText(badge.context,
                        searchFilm.expirationDate)
                    // A null expiration text leaves the badge hidden.
                    if (expiration != null) {
                        badge.text = expiration
                        badge.visibility = View.VISIBLE
                        badge.alpha = 1.0f
                    }
                }
            }
        } else {
            // Show availability state if not available
            val availabilityState = AvailabilityUtils.formatAvailability(
                badge.context,
                epoch, availabilityDate
            )
            // With text, the poster is drawn at half opacity and the row stops taking clicks; a
            // null result leaves the reset state above.
            if (availabilityState != null) {
                badge.text = availabilityState
                badge.visibility = View.VISIBLE
                posterView.alpha = 0.5f
                viewHolder.rootView.isClickable = false
            }
        }

        // Set the poster image
        val (editorialImageUrl, editorialImageType) = searchFilm.getEditorialImage()
        // The poster's layout-param width and height set the size requested from buildImageUrl.
        val imageWidth = posterView.getLayoutParams().width
        val imageHeight = posterView.getLayoutParams().height
        val filmUpdated = searchFilm.updated ?: Date()
        val imageUrl =
            cloudinary.buildImageUrl(editorialImageUrl, editorialImageType, imageWidth, imageHeight)
        // Uses the landscape placeholder no_cover_landscape while loading.
        GlideUtil.loadImageWithPlaceholder(
            posterView, imageUrl,
            R.drawable.no_cover_landscape,
            ctx,
            null
        )
    }

    /**
     * Inflates list_item_film and registers one click listener per holder, built from the code 4,
     * this adapter and the holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_film, parent, false)
        val holder: RecyclerView.ViewHolder =
            ItemViewHolder(view)
        holder.itemView.setOnClickListener(
            ClickHandler(
                4, this,
                holder
            )
        )
        return holder
    }

    /**
     * A nested rather than inner class, so it holds no reference to the adapter; it looks up the
     * poster and badge once and clips the poster to its outline.
     */
    class ItemViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val posterView: ImageView = rootView.findViewById(R.id.img_film)
        val badgeView: TextView = rootView.findViewById(R.id.tv_film_expiration)

        init {
            posterView.setClipToOutline(true)
        }
    }

    companion object
}
