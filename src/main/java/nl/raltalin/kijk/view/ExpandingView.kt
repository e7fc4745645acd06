/*
 * Inflates a layout holding an expandable info panel, a row of rating icons and four action
 * buttons, and reports taps to an ExpandingListener. The caller supplies the format id, the
 * listener and the add and like state; those setters redraw the icons and attach click handlers
 * through updateIcons. A tap first runs resetActions, which greys every action icon and removes
 * all handlers, and then notifies the listener. The view therefore ignores further taps until the
 * caller pushes new state through setLikeStatus or setAddToKijkStatus. The expanded flag is stored
 * as a Boolean in expandingPart's tag and flipped only by toggleExpanded.
 */
package nl.raltalin.kijk.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.facebook.shimmer.ShimmerFrameLayout
import nl.raltalin.kijk.R
import app.shared.core.ViewIds
import app.shared.core.model.LikeState
import app.shared.core.model.Ratings
import app.shared.core.util.DimensionUtils

@Suppress("UseCompatLoadingForDrawables")
class ExpandingView : ConstraintLayout {
    /**
     * Its tag holds the expanded flag; a null tag reads as collapsed.
     */
    private lateinit var expandingPart: ConstraintLayout
    lateinit var collapsingView: ConstraintLayout
        private set

    private lateinit var tvExpandContentDescription: TextView

    private lateinit var ratingsLayout: LinearLayout
    private lateinit var addToKijkAction: LinearLayout
    private lateinit var formatDetailsAction: LinearLayout
    private lateinit var likeAction: LinearLayout
    private lateinit var dislikeAction: LinearLayout
    private lateinit var addToKijkIcon: ImageView
    private lateinit var formatDetailsIcon: ImageView
    private lateinit var likeIcon: ImageView
    private lateinit var dislikeIcon: ImageView

    /**
     * Looked up in bindViews but not read by any method here.
     */
    private var skeletonView: ShimmerFrameLayout? = null
    /**
     * Stays null until setCurrentFormat is called; while it is null, like and dislike taps notify
     * no one.
     */
    private var currentFormat: String? = null
    private var listener: ExpandingListener? = null
    /**
     * Read by both updateIcons and resetActions to choose between the active and inactive add
     * icon.
     */
    private var addToKijk: Boolean = false

    var currentLikeStatus: LikeState.LikeStatus = LikeState.LikeStatus.IDLE
        private set

    /**
     * Every constructor inflates the same layout into this view and binds it, so all lateinit
     * fields are set before any other method can run.
     */
    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.view_expanding_info, this).run {
            bindViews(this)
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        View.inflate(context, R.layout.view_expanding_info, this).run {
            bindViews(this)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.view_expanding_info, this).run {
            bindViews(this)
        }
    }

    fun setCurrentFormat(guid: String) {
        currentFormat = guid
    }

    fun setListener(listener: ExpandingListener) {
        this.listener = listener
    }

    /**
     * The branch sets a brown-grey icon, but the updateIcons call that follows replaces it with
     * the white variant for the same flag and reattaches the click handlers.
     */
    fun setAddToKijkStatus(addToKijk: Boolean) {
        this.addToKijk = addToKijk
        if (addToKijk) {
            addToKijkIcon.background =
                ContextCompat.getDrawable(context, R.drawable.ic_icon_32_watchlist_active_browngrey)
        } else {
            addToKijkIcon.background =
                ContextCompat.getDrawable(context, R.drawable.ic_icon_32_watchlist_inactive_browngray)
        }
        updateIcons()
    }

    /**
     * currentLikeStatus must be assigned before updateIcons, because updateIcons redraws the like
     * icons from that field rather than from the argument.
     */
    fun setLikeStatus(likeStatus: LikeState.LikeStatus) {
        when (likeStatus) {
            LikeState.LikeStatus.IDLE -> setIdleIcons()
            LikeState.LikeStatus.LIKED -> setLikedIcons()
            LikeState.LikeStatus.DISLIKED -> setDislikedIcons()
        }
        currentLikeStatus = likeStatus
        updateIcons()
    }

    /**
     * An empty age rating adds no icon and leaves the layout's visibility unchanged.
     */
    private fun setAgeRating(ageRating: String) {
        if (ageRating.isNotEmpty()) {
            ratingsLayout.visibility = View.VISIBLE
            addRatingIcon(ageRating)
        }
    }

    private fun setSubRatings(subRatings: List<String>) {
        if (subRatings.isNotEmpty()) {
            ratingsLayout.visibility = View.VISIBLE
            subRatings.forEach {
                addRatingIcon(it)
            }
        }
    }

    /**
     * Each action gets an ActionClickListener whose index selects the handler: 0 add, 1 format
     * details, 2 like, 3 dislike.
     */
    private fun bindViews(v: View) {
        collapsingView = v.findViewById(R.id.clCollapsingView)
        skeletonView = v.findViewById(R.id.ilCollapsingViewSkeleton)
        expandingPart = v.findViewById(R.id.ilExpandingPart)
        ratingsLayout = v.findViewById(R.id.llRatings)
        tvExpandContentDescription = v.findViewById(R.id.tvExpandContentDescription)
        addToKijkAction = v.findViewById(R.id.llAddToKijkAction)
        formatDetailsAction = v.findViewById(R.id.llExpandFormatDetailsAction)
        likeAction = v.findViewById(R.id.llExpandLikeAction)
        dislikeAction = v.findViewById(R.id.llExpandDislikeAction)
        addToKijkIcon = v.findViewById(R.id.ivExpandKijkIcon)
        formatDetailsIcon = v.findViewById(R.id.ivExpandEpisodeIcon)
        likeIcon = v.findViewById(R.id.ivExpandLikeIcon)
        dislikeIcon = v.findViewById(R.id.ivExpandDislikeIcon)
        addToKijkAction.setOnClickListener(ActionClickListener(0, this))
        formatDetailsAction.setOnClickListener(ActionClickListener(1, this))
        likeAction.setOnClickListener(ActionClickListener(2, this))
        dislikeAction.setOnClickListener(ActionClickListener(3, this))
    }

    /**
     * GONE also removes the action's space from the layout; nothing here makes it visible again.
     */
    fun hideFormatDetails() {
        findViewById<LinearLayout>(ViewIds.llExpandFormatDetailsAction).visibility = View.GONE
    }

    fun isExpanded(): Boolean {
        // The tag is stored as a Boolean, so the cast holds, and a missing tag gives false.
        return expandingPart.tag as Boolean? ?: false
    }

    // Marks the part as collapsed, so the following toggle shows it.
    fun expand() {
        // Forcing false means the toggle always shows both parts, even if they were already shown,
        // and onExpandChanged(true) fires again in that case.
        expandingPart.tag = false
        toggleExpanded()
    }

    private fun setDislikedIcons() {
        likeIcon.background =
            ContextCompat.getDrawable(context, R.drawable.ic_icon_32_like_white)
        dislikeIcon.background =
            ContextCompat.getDrawable(context, R.drawable.ic_icon_32_dislike_greenish_teal)
    }

    private fun setIdleIcons() {
        likeIcon.background =
            ContextCompat.getDrawable(context, R.drawable.ic_icon_32_like_white)
        dislikeIcon.background =
            ContextCompat.getDrawable(context, R.drawable.ic_icon_32_dislike_white)
    }

    private fun setLikedIcons() {
        likeIcon.background =
            ContextCompat.getDrawable(context, R.drawable.ic_icon_32_like_greenish_teal)
        dislikeIcon.background =
            ContextCompat.getDrawable(context, R.drawable.ic_icon_32_dislike_white)
    }

    /**
     * A tag of true hides both the collapsing view and the expanding part; false or null shows
     * both. The listener learns the new state after the views change.
     */
    fun toggleExpanded() {
        if (expandingPart.tag == true) {
            collapsingView.visibility = View.GONE
            expandingPart.visibility = View.GONE
            expandingPart.tag = false
            listener?.onExpandChanged(false)
        } else {
            collapsingView.visibility = View.VISIBLE
            expandingPart.visibility = View.VISIBLE
            expandingPart.tag = true
            listener?.onExpandChanged(true)
        }
    }

    fun setExpandingDescription(desc: String?) {
        // Clearing first makes a null description blank out any earlier text instead of leaving it
        // in place.
        tvExpandContentDescription.text = ""
        desc?.let {
            tvExpandContentDescription.text = it
        }
    }

    fun setRatings(ratings: Ratings) {
        // Clearing first stops repeated calls from piling up icons. If both the age rating and the
        // sub-ratings are empty, the layout is left empty, and its visibility keeps whatever value
        // it had before.
        ratingsLayout.removeAllViews()
        setAgeRating(ratings.ageRating)
        setSubRatings(ratings.subRatings)
    }

    /**
     * Reattaching the four handlers here is what brings the actions back after resetActions has
     * detached them.
     */
    fun updateIcons() {
        if (addToKijk) {
            addToKijkIcon.background =
                ContextCompat.getDrawable(context, R.drawable.ic_icon_32_watchlist_active_white)
        } else {
            addToKijkIcon.background =
                ContextCompat.getDrawable(context, R.drawable.ic_icon_32_watchlist_inactive_white)
        }
        formatDetailsIcon.background =
            ContextCompat.getDrawable(context, R.drawable.ic_icon_32_episodes_white)
        when (currentLikeStatus) {
            LikeState.LikeStatus.IDLE -> setIdleIcons()
            LikeState.LikeStatus.LIKED -> setLikedIcons()
            LikeState.LikeStatus.DISLIKED -> setDislikedIcons()
        }
        addToKijkAction.setOnClickListener(ActionClickListener(0, this))
        formatDetailsAction.setOnClickListener(ActionClickListener(1, this))
        likeAction.setOnClickListener(ActionClickListener(2, this))
        dislikeAction.setOnClickListener(ActionClickListener(3, this))
    }

    /**
     * A code with no matching branch, or a null code, still adds an ImageView with no background,
     * which takes a slot and a margin.
     */
    private fun addRatingIcon(type: String?) {
        val iv = ImageView(context)
        val iconLayoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // The dimension is truncated to whole pixels by toInt.
            marginEnd = DimensionUtils.getDimension(context, R.dimen.spacing_tiny).toInt()
        }
        iv.layoutParams = iconLayoutParams
        when (type) {
            "Vi" -> iv.background = ContextCompat.getDrawable(context, R.drawable.ic_icon_pa_violence)
            "Sex" -> iv.background = ContextCompat.getDrawable(context, R.drawable.ic_icon_pa_sex)
            "Dr" -> iv.background = ContextCompat.getDrawable(context, R.drawable.ic_icon_pa_drugs)
            "La" -> iv.background = ContextCompat.getDrawable(context, R.drawable.ic_icon_pa_language)
            "Di" -> iv.background =
                ContextCompat.getDrawable(context, R.drawable.ic_icon_pa_discrimination)
            "Fe" -> iv.background = ContextCompat.getDrawable(context, R.drawable.ic_icon_pa_fear)
            "al" -> iv.background = ContextCompat.getDrawable(context, R.drawable.ic_icon_pa_age_all)
            "6" -> iv.background = ContextCompat.getDrawable(context, R.drawable.ic_icon_pa_age_6)
            "9" -> iv.background = ContextCompat.getDrawable(context, R.drawable.ic_icon_pa_age_9)
            "12" -> iv.background = ContextCompat.getDrawable(context, R.drawable.ic_icon_pa_age_12)
            "16" -> iv.background = ContextCompat.getDrawable(context, R.drawable.ic_icon_pa_age_16)
        }
        ratingsLayout.addView(iv)
    }

    /**
     * Shows every action in its brown-grey state and removes the click handlers, so the buttons
     * stay inert until updateIcons runs again.
     */
    fun resetActions() {
        if (addToKijk) {
            addToKijkIcon.background =
                ContextCompat.getDrawable(context, R.drawable.ic_icon_32_watchlist_active_browngrey)
        } else {
            addToKijkIcon.background =
                ContextCompat.getDrawable(context, R.drawable.ic_icon_32_watchlist_inactive_browngray)
        }
        formatDetailsIcon.background =
            ContextCompat.getDrawable(context, R.drawable.ic_icon_32_episodes_browngray)
        likeIcon.background =
            ContextCompat.getDrawable(context, R.drawable.ic_icon_32_like_browngray)
        dislikeIcon.background =
            ContextCompat.getDrawable(context, R.drawable.ic_icon_32_dislike_browngray)
        addToKijkAction.setOnClickListener(null)
        formatDetailsAction.setOnClickListener(null)
        likeAction.setOnClickListener(null)
        dislikeAction.setOnClickListener(null)
    }

    companion object {
        @JvmStatic
        private fun onInfoClick(expandingView: ExpandingView) {
            expandingView.resetActions()
            expandingView.listener?.onAddToKijk()
        }

        @JvmStatic
        private fun onDislikeClick(expandingView: ExpandingView) {
            expandingView.resetActions()
            // A second dislike on an already disliked format reports an undo with the reason
            // "dislike-undo" instead of another dislike. If no format is set, nothing is reported,
            // but the actions stay reset.
            if (expandingView.currentLikeStatus == LikeState.LikeStatus.DISLIKED) {
                expandingView.currentFormat?.let {
                    expandingView.listener?.onUndo(it, "dislike-undo")
                }
            } else {
                expandingView.currentFormat?.let {
                    expandingView.listener?.onDislike(it)
                }
            }
        }

        @JvmStatic
        private fun onLikeClick(expandingView: ExpandingView) {
            expandingView.resetActions()
            // The like path mirrors the dislike path: LIKED leads to onUndo with "like-undo", and
            // any other status leads to onLike.
            if (expandingView.currentLikeStatus == LikeState.LikeStatus.LIKED) {
                expandingView.let {
                    expandingView.currentFormat?.let { format ->
                        it.listener?.onUndo(format, "like-undo")
                    }
                }
            } else {
                expandingView.currentFormat?.let {
                    expandingView.listener?.onLike(it)
                }
            }
        }
    }

    /**
     * Callbacks for taps and for changes to the expanded state; onUndo receives the format id and
     * a reason string.
     */
    interface ExpandingListener {
        fun onExpandChanged(bool: Boolean)
        fun onFormatDetails()
        fun onLike(format: String)
        fun onDislike(format: String)
        fun onAddToKijk()
        fun onUndo(format: String, reason: String)
    }

    /**
     * The target is typed Any and cast back to ExpandingView on each tap. Any index other than 0
     * to 3 does nothing.
     */
    private class ActionClickListener internal constructor(
        private val index: Int,
        private val target: Any
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            when (index) {
                0 -> onInfoClick(target as ExpandingView)
                // The format-details tap skips resetActions, so its handler stays attached and the
                // icons keep their state.
                1 -> (target as ExpandingView).listener?.onFormatDetails()
                2 -> onLikeClick(target as ExpandingView)
                3 -> onDislikeClick(target as ExpandingView)
            }
        }

    }
}
