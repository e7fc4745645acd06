/*
 * Header view with three title lines, an expand arrow and a shimmer skeleton, inflated from the
 * same layout by every constructor. Tapping the main area flips the arrow between down and up,
 * stores that state in the arrow's tag and then calls the listener's onToggled; resetArrow returns
 * the view to the collapsed, clickable state. Titles are addressed by TitlePosition, which
 * getTitleView maps to a TextView. hasContent records whether setTitle has been called since the
 * last clearTitles.
 */
package nl.raltalin.kijk.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.facebook.shimmer.ShimmerFrameLayout
import nl.raltalin.kijk.R

class StickyInfoView : ConstraintLayout {

    lateinit var clMain: ConstraintLayout

    private lateinit var shimmer: ShimmerFrameLayout
    private lateinit var tvTopTitle: TextView
    private lateinit var tvMiddleTitle: TextView
    private lateinit var tvBottomTitle: TextView
    private lateinit var ivArrow: ImageView

    /**
     * Set by any setTitle call, even with null or empty text, and cleared only by clearTitles.
     */
    var hasContent = false

    private var listener: StickyInfoListener? = null

    /**
     * Exposes the inflated shimmer layout to callers.
     */
    val skeletonView: ShimmerFrameLayout
        get() = shimmer

    constructor(context: Context) : super(context) {
        val view = inflate(context, R.layout.view_sticky_info, this)
        bindViews(view)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val view = inflate(context, R.layout.view_sticky_info, this)
        bindViews(view)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val view = inflate(context, R.layout.view_sticky_info, this)
        bindViews(view)
    }

    private fun bindViews(view: View) {
        clMain = view.findViewById(R.id.clStickyMain)
        shimmer = view.findViewById(R.id.ilCollapsingViewSkeleton)

        tvTopTitle = view.findViewById(R.id.tvStickyTopTitle)
        tvMiddleTitle = view.findViewById(R.id.tvStickyMiddleTitle)
        tvBottomTitle = view.findViewById(R.id.tvStickyBottomTitle)
        ivArrow = view.findViewById(R.id.ivArrow)
        // False means collapsed; the click handler and resetArrow both read and write this tag as
        // the arrow state.
        ivArrow.tag = false

        clMain.isClickable = true
        clMain.setOnClickListener {
            if (ivArrow.tag == true) {
                ivArrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_32_chevron_down))
                ivArrow.tag = false
            } else {
                ivArrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_32_chevron_up))
                ivArrow.tag = true
            }

            // Called after the icon changes, on every tap; the listener is not told which
            // direction the arrow now points.
            listener?.onToggled()
        }
    }

    fun resetArrow() {
        // Restores the clickability and visible arrow that setArrowVisibility may have turned off.
        clMain.isClickable = true

        ivArrow.tag = false
        ivArrow.visibility = View.VISIBLE
        ivArrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_32_chevron_down))
    }

    fun setListener(listener: StickyInfoListener) {
        this.listener = listener
    }

    fun getTitleText(type: TitlePosition): String {
        return getTitleView(type).text.toString()
    }

    // Mode 0 makes the view expandable; any other mode hides the arrow and disables clicks.
    fun setArrowVisibility(isVisible: Boolean, mode: Int) {
        // With isVisible false nothing changes, so passing false alone never hides the arrow.
        if (isVisible) {
            when (mode) {
                0 -> {
                    clMain.isClickable = true
                    ivArrow.visibility = View.VISIBLE
                }
                else -> {
                    clMain.isClickable = false
                    ivArrow.visibility = View.GONE
                }
            }
        }
    }

    private fun getTitleView(v: TitlePosition): TextView {
        return when (v) {
            TitlePosition.TOP -> tvTopTitle
            TitlePosition.MIDDLE -> tvMiddleTitle
            TitlePosition.BOTTOM -> tvBottomTitle
        }
    }

    fun setTitle(title: String?, type: TitlePosition) {
        // A null title is shown as empty text.
        getTitleView(type).text = title ?: ""
        hasContent = true
    }

    fun setTitleSize(dimen: Float, type: TitlePosition) {
        // The size is taken in raw pixels, so pass an already resolved dimension rather than an sp
        // or dp value.
        getTitleView(type).setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen)
    }

    /**
     * font and color are resource ids, resolved here against this view's context; styling also
     * makes the line visible.
     */
    fun setTitleStyle(font: Int, color: Int, type: TitlePosition) {
        getTitleView(type).apply {
            visibility = View.VISIBLE
            typeface = ResourcesCompat.getFont(this@StickyInfoView.context, font)
            setTextColor(ContextCompat.getColor(this@StickyInfoView.context, color))
        }
    }

    fun setTitleAllCaps(allCaps: Boolean, type: TitlePosition) {
        getTitleView(type).apply {
            isAllCaps = allCaps
        }
    }

    /**
     * Resets text only; styles, sizes and visibility set earlier stay as they are.
     */
    fun clearTitles() {
        tvTopTitle.text = ""
        tvMiddleTitle.text = ""
        tvBottomTitle.text = ""
        hasContent = false
    }

    enum class TitlePosition {
        TOP,
        MIDDLE,
        BOTTOM
    }

    interface StickyInfoListener {
        fun onToggled()
    }
}
