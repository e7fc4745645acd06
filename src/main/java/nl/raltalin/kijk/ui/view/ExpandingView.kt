/*
 * A collapsible info panel: construction inflates the layout into this view, looks up its parts
 * and pulls in dependencies from the app component. The collapsing view and the expanding part are
 * shown or hidden together, following one Boolean kept in the expanding part's tag, which
 * toggleExpanded flips and reports to the listener. setRatings rebuilds a row of rating icons from
 * a Rating, and the add-to-Kijk action picks its icon from the addToKijk flag while
 * enableAddToKijkAction and clearAddToKijkAction attach or drop its click handler.
 */
package nl.raltalin.kijk.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.facebook.shimmer.ShimmerFrameLayout
import javax.inject.Inject
import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.model.Rating
import nl.raltalin.kijk.util.RatingsUtils

class ExpandingView(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {

    @Inject
    lateinit var ratingsUtils: RatingsUtils

    @JvmField
    var listener: ExpandedInfoListener? = null
    val collapsingView: ConstraintLayout
    private var expandingPart: ConstraintLayout
    /** The expanding part, as the pages mark it expanded before a toggle. */
    val clExpandingPart: ConstraintLayout get() = expandingPart
    private var ratingsLayout:LinearLayout
    private val progressBar: ProgressBar
    private var expandContentDescription: TextView
    private var addToKijkAction: LinearLayout
    private var addToKijkIcon: ImageView
    /**
     * Chooses between the normal and disabled icon variants; it changes only through
     * setAddToKijkStatus.
     */
    private var addToKijk = false


    init {
        // Passing this as root attaches the inflated layout to this view and returns this view
        // itself, so the lookups below search the whole layout.
        val view: View = inflate(context, R.layout.view_expanding_layout, this)

        collapsingView = view.findViewById(R.id.collapsingview)
        val shimmerLayout: ShimmerFrameLayout = view.findViewById(R.id.expand_shimmer)
        expandingPart = view.findViewById(R.id.expandLayout)
        ratingsLayout = view.findViewById(R.id.ratingsLayout)
        progressBar = view.findViewById(R.id.expand_progress)
        expandContentDescription = view.findViewById(R.id.expand_contentdescription)
        addToKijkAction = view.findViewById(R.id.addtokijk_action)
        addToKijkIcon = view.findViewById(R.id.addtokijk)
        // The action is clickable from construction on, before enableAddToKijkAction is ever
        // called.
        addToKijkAction.setOnClickListener { onAddToKijkAction() }

        // ratingsUtils stays unset until this call; reading it before then throws
        // UninitializedPropertyAccessException.
        KijkApp.appComponent.injectExpandingView(this)
    }

    /** The watched part of the playing video in percent; 0 once it has finished. */
    fun updateProgress(progress: Int) {
        progressBar.progress = progress
    }

    fun setCurrentFormat(guid: String) {
    }

    fun setListener(listener: ExpandedInfoListener) {
        this.listener = listener
    }

    private fun setAgeRating(
        text: String
    ) {
        // An empty age rating adds no icon and leaves the row's visibility as it was.
        if (text.isNotEmpty()) {
            //visible if age rating available
            ratingsLayout.visibility = View.VISIBLE
            addRatingIcon(text)
        }
    }

    private fun setSubRatings(
        items: List<String>
    ) {
        if (items.isNotEmpty()) {
            ratingsLayout.visibility = View.VISIBLE
            items.forEach {
                addRatingIcon(it)
            }
        }
    }

    /**
     * Builds one icon per call and appends it to the row; the text is matched after lowercasing,
     * so "AL" becomes "al" and gets the ic_rating_al background.
     */
    fun addRatingIcon(text:String?){
        val ratingView = ImageView(context)
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT

        )
        // The dimension comes back in pixels and toInt drops any fraction, so 4.5 becomes 4.
        layoutParams.marginEnd = context.resources
            .getDimension(R.dimen.global_margin_quarter).toInt()
        ratingView.layoutParams = layoutParams

        // Null or an unlisted text matches no branch, yet the icon is still added, with no
        // background.
        when (text?.lowercase()) {
            "t" -> ratingView.background =
                ContextCompat.getDrawable(context, R.drawable.ic_rating_t)
            "s" -> ratingView.background =
                ContextCompat.getDrawable(context, R.drawable.ic_rating_s)
            "a" -> ratingView.background =
                ContextCompat.getDrawable(context, R.drawable.ic_rating_a)
            "h" -> ratingView.background =
                ContextCompat.getDrawable(context, R.drawable.ic_rating_h)
            "d" -> ratingView.background =
                ContextCompat.getDrawable(context, R.drawable.ic_rating_d)
            "al" -> ratingView.background =
                ContextCompat.getDrawable(context, R.drawable.ic_rating_al)
            "g" -> ratingView.background =
                ContextCompat.getDrawable(context, R.drawable.ic_rating_g)
            "6" -> ratingView.background =
                ContextCompat.getDrawable(context, R.drawable.ic_rating_6)
            "9" -> ratingView.background =
                ContextCompat.getDrawable(context, R.drawable.ic_rating_9)
            "12" -> ratingView.background =
                ContextCompat.getDrawable(context, R.drawable.ic_rating_12)
            "14" -> ratingView.background =
                ContextCompat.getDrawable(context, R.drawable.ic_rating_14)
            "16" -> ratingView.background =
                ContextCompat.getDrawable(context, R.drawable.ic_rating_16)
            "18" -> ratingView.background =
                ContextCompat.getDrawable(context, R.drawable.ic_rating_18)
        }
        ratingsLayout.addView(ratingView)
    }

    /**
     * Callbacks for the host: onExpandedChanged after each toggle, onAction on each tap of the
     * add-to-Kijk action while it has its click handler.
     */
    interface ExpandedInfoListener {
        fun onExpandedChanged()
        fun onAction()
    }

    /**
     * Shows the inactive icon for the current flag and removes the click handler, so taps no
     * longer reach onAction until enableAddToKijkAction runs again.
     */
    fun clearAddToKijkAction() {
        if (addToKijk) {
            addToKijkIcon.background = ContextCompat
                .getDrawable(context, R.drawable.ic_addtokijk)
        } else {
            addToKijkIcon.background = ContextCompat
                .getDrawable(context, R.drawable.ic_addtokijk_disabled)
        }
        addToKijkAction.setOnClickListener(null)
    }

    private fun onAddToKijkAction() {
        listener?.onAction()
    }

    /**
     * Shows the active icon for the current flag and reattaches the click handler.
     */
    fun enableAddToKijkAction() {
        if (addToKijk) {
            addToKijkIcon.background = ContextCompat
                .getDrawable(context, R.drawable.ic_addtokijk_active)
        } else {
            addToKijkIcon.background = ContextCompat
                .getDrawable(context, R.drawable.ic_addtokijk_active_disabled)
        }
        addToKijkAction.setOnClickListener { onAddToKijkAction() }
    }

    // The tag of the expanding part holds the expanded state
    val isExpanded: Boolean
        get() = (expandingPart.getTag() as Boolean?) ?: false

    /**
     * A tag of null or false counts as collapsed, so the first toggle on a fresh view shows both
     * parts; each branch notifies the listener only after the tag is updated, so isExpanded
     * already reads the new state.
     */
    fun toggleExpanded() {
        if (expandingPart.getTag() == true) {
            collapsingView.visibility = GONE
            expandingPart.visibility = GONE
            expandingPart.setTag(false)
            listener?.onExpandedChanged()
        } else {
            collapsingView.visibility = VISIBLE
            expandingPart.visibility = VISIBLE
            expandingPart.setTag(true)
            listener?.onExpandedChanged()
        }
    }

    /**
     * Stores the flag and picks its icon, then enableAddToKijkAction replaces that icon with the
     * active variant and reattaches the click handler, so the action ends up enabled whatever the
     * status.
     */
    fun setAddToKijkStatus(status: Boolean) {
        addToKijk = status
        if (status) {
            addToKijkIcon.background = ContextCompat
                .getDrawable(context, R.drawable.ic_addtokijk)
        } else {
            addToKijkIcon.background = ContextCompat
                .getDrawable(context, R.drawable.ic_addtokijk_disabled)
        }
        enableAddToKijkAction()
    }

    fun setRatings(
        ratings: Rating
    ) {
        // Removing the old icons first keeps repeated calls from stacking icons.
        ratingsLayout.removeAllViews()
        setAgeRating(ratings.text)
        setSubRatings(ratings.items)
    }

    fun setExpandingDescription(description: String?) {
        // Clearing first means a null description leaves the text empty instead of keeping the
        // previous one.
        expandContentDescription.text = ""
        if (description != null) {
            expandContentDescription.text = description
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
