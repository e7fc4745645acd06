/*
 * Shows a horizontally scrolling row of text segments, with one of them highlighted. setSegments
 * builds one tagged item per title and picks the current segment. A click goes through onClick to
 * changeSegment, which clears the old item's bold label and focus background, highlights the new
 * item via selectSegment, stores it and notifies the listener. Items are found again only by their
 * tag, so each title string is both the label and the key. setSegments must run before any click,
 * because changeSegment reads currentSegment.
 */
package nl.raltalin.kijk.ui.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.facebook.shimmer.ShimmerFrameLayout
import nl.raltalin.kijk.R
import nl.raltalin.kijk.util.SkeletonUtils

class SegmentedView(context: Context, attrs: AttributeSet) : HorizontalScrollView(context, attrs), View.OnClickListener {

    interface SegmentViewListener {
        fun onSegmentSelected(segment: String, reselected:Boolean, animated: Boolean)
    }

    var listener: SegmentViewListener? = null
    var regularTypeface: Typeface? = null
    var boldTypeface: Typeface? = null
    val container: LinearLayout
    lateinit var skeletonUtils: SkeletonUtils
    /**
     * Holds the last titles passed to setSegments, in order, and is replaced on each call.
     */
    val segments = ArrayList<Any>()
    val skeletonView: ShimmerFrameLayout

    val currentSegment: String
        get() = _currentSegment
    /**
     * Only setSegments and changeSegment set this; reading currentSegment before setSegments
     * throws because the lateinit field is still unset.
     */
    private lateinit var _currentSegment: String

    init {
        // Inflating with this as root attaches the layout to this view, so both lookups below
        // search the inflated children.
        val view = inflate(getContext(), R.layout.view_segmented, this)
        container = view.findViewById(R.id.segmented_container)
        skeletonView = view.findViewById(R.id.segmented_skeleton_container)
        isHorizontalScrollBarEnabled = false
    }

    /**
     * Looks the item up by its tag, bolds its label if a bold typeface is set and gives its focus
     * view the highlight drawable. It clears no other item and returns the item's tag, which
     * equals segment.
     */
    fun selectSegment(segment: String): String {
        val segmentedView = findViewWithTag<View>(segment)
        val selectedLabel = segmentedView.findViewById<TextView>(R.id.segmented_text)
        boldTypeface?.let { selectedLabel.setTypeface(it, Typeface.BOLD)}
        val selectedFocus = segmentedView.findViewById<View>(R.id.segmented_focus)
        selectedFocus.background = ContextCompat.getDrawable(context, R.drawable.rounded_button_highlighted)
        return segmentedView.tag.toString()
    }

    fun changeSegment(view: View, animated: Boolean) {
        val currentSelectedSegment = view.tag.toString()
        // Tapping the item that is already selected returns here, so the listener is not called
        // again; the isInitialized check keeps the comparison from reading an unset field.
        if (::_currentSegment.isInitialized && currentSelectedSegment == _currentSegment) {
            return
        }
        // The old item gets the regular typeface and loses its background before the new one is
        // highlighted, so only one item stays highlighted.
        val oldLabel = findViewWithTag<View>(currentSegment).findViewById<TextView>(R.id.segmented_text)
        regularTypeface?.let { oldLabel.setTypeface(it, Typeface.NORMAL) }
        val oldFocus = findViewWithTag<View>(currentSegment).findViewById<View>(R.id.segmented_focus)
        oldFocus.background = null
        val selected = selectSegment(currentSelectedSegment)
        _currentSegment = selected
        // On this path reselected is always false, and animated is true when the call comes from a
        // click.
        listener?.onSegmentSelected(selected, false, animated)
    }

    /**
     * Shows one segment per title, tagged with it, in order, and highlights the current one: the
     * one shown before when it is still there, else the first.
     */
    fun setSegments(titles: List<String>) {
        segments.clear()
        segments.addAll(titles)
        container.removeAllViews()
        titles.forEach { title ->
            val item = inflate(context, R.layout.view_segmented_item, null)
            item.tag = title
            item.findViewById<TextView>(R.id.segmented_text).text = title
            item.setOnClickListener(this)
            container.addView(item)
        }
        // The shimmer placeholder is hidden once real items exist.
        skeletonView.visibility = View.GONE
        // Keeps the previous choice if it is still in the list: with current B and titles A, B, C
        // it stays B, while titles X, Y give X. An empty list makes first() throw, and the
        // listener is not notified here.
        _currentSegment = if (::_currentSegment.isInitialized && _currentSegment in titles) _currentSegment else titles.first()
        selectSegment(_currentSegment)
    }

    override fun onClick(v: View) {
        changeSegment(v, true)
    }


}
