/*
 * Shows a header strip with three stacked title lines, a chevron arrow and a shimmer placeholder,
 * all taken from one inflated layout. Callers set or clear each line by TitleType and style it
 * with a color resource. updateArrow and resetArrow drive the arrow and also switch whether the
 * layout is clickable. A click on the layout is forwarded to the listener given with setListener.
 */
package nl.raltalin.kijk.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.facebook.shimmer.ShimmerFrameLayout
import nl.raltalin.kijk.R

class StickyInfoView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    interface StickyListener {
        fun onInfoClicked()
    }

    /** The format page's name for the same listener. */
    interface StickyInfoListener : StickyListener

    enum class TitleType {
        TOP,
        MIDDLE,
        BOTTOM
    }

    /**
     * Property initializers run in declaration order, so this inflate must stay first: the
     * findViewById calls below only find their children after the layout is attached.
     */
    val mainLayout: ConstraintLayout = inflate(getContext(), R.layout.view_sticky_info, this).let {
        findViewById(R.id.stickyInfoViewLayout)
    }

    val skeletonView: ShimmerFrameLayout = findViewById(R.id.stickyInfoSkeletonLayout)
    val topTitle: TextView = findViewById(R.id.stickyInfoTopTitle)
    val middleTitle: TextView = findViewById(R.id.stickyInfoMiddleTitle)
    val bottomTitle: TextView = findViewById(R.id.stickyInfoBottomTitle)
    val arrowView: ImageView = findViewById(R.id.stickyInfoArrow)
    private var listener: StickyListener? = null

    init {
        // The arrow's tag starts as false, and resetArrow sets it back to false.
        arrowView.tag = false
        mainLayout.apply {
            // The click goes to whatever listener is set at click time, so setListener may be
            // called after construction; with none set, the click does nothing.
            isClickable = true
            setOnClickListener {
                listener?.onInfoClicked()
            }
        }
    }

    fun clearTitles() {
        topTitle.text = ""
        middleTitle.text = ""
        bottomTitle.text = ""
    }

    fun getTitleView(type: TitleType) =
        when (type) {
            TitleType.TOP -> topTitle
            TitleType.MIDDLE -> middleTitle
            TitleType.BOTTOM -> bottomTitle
        }

    /**
     * With showIfDefault false nothing changes. Otherwise DEFAULT_STATE (0) shows the arrow and
     * makes the layout clickable, and any other state, such as 1, hides the arrow and turns clicks
     * off.
     */
    fun updateArrow(state: Int, showIfDefault: Boolean) {
        if (showIfDefault) {
            when (state) {
                DEFAULT_STATE -> {
                    mainLayout.isClickable = true
                    arrowView.visibility = VISIBLE
                }
                else -> {
                    mainLayout.isClickable = false
                    arrowView.visibility = GONE
                }
            }
        }

    }

    /**
     * Undoes updateArrow: the layout is clickable again, the arrow is visible with the right
     * chevron drawable, and its tag is false again.
     */
    fun resetArrow() {
        mainLayout.isClickable = true
        arrowView.tag = false
        arrowView.visibility = VISIBLE
        arrowView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.chevron_right))
    }

    /**
     * A null title clears the line instead of showing text.
     */
    fun setTitle(title: String?, type: TitleType) = getTitleView(type).run {
        text = title ?: ""
    }

    /**
     * Styling also makes the line visible and sets the regular font, so it can bring back a line
     * that was hidden earlier.
     */
    fun styleTitle(@ColorRes color: Int, type: TitleType) = getTitleView(type).run {
        visibility = VISIBLE
        typeface = ResourcesCompat.getFont(this@StickyInfoView.context, R.font.regular)
        setTextColor(ContextCompat.getColor(this@StickyInfoView.context, color))
    }

    fun setListener(listener: StickyListener) {
        this.listener = listener
    }

    companion object {
        const val DEFAULT_STATE = 0
    }

}
