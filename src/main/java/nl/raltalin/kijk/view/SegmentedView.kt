/*
 * Horizontal strip of tappable segments identified by their view tags, with at most one
 * highlighted at a time. A click reads the tapped view's tag, restyles any previous segment back
 * to white with no underline, and highlights the new one in teal with an underline. It then stores
 * that tag and reports it as the id to the listener.
 */
package nl.raltalin.kijk.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import nl.raltalin.kijk.R

class SegmentedView(context: Context, attrs: AttributeSet) : HorizontalScrollView(context, attrs), View.OnClickListener {

    private val segments = arrayListOf<String>()
    private lateinit var currentSegment: String
    private lateinit var container: LinearLayout

    var listener: SegmentListener? = null

    init {
        container = View.inflate(context, R.layout.view_segmented, this).findViewById(R.id.llSegmentedView)
    }

    private fun selectSegment(id: String): String {
        // The id must equal the tag of a descendant view, because the result is used without a
        // null check.
        val segment = findViewWithTag<View>(id)
        segment.findViewById<TextView>(R.id.tvSegmentTitle).setTextColor(ContextCompat.getColor(context, R.color.colorGreenishTeal))
        segment.findViewById<View>(R.id.vSegmentUnderline).background = ContextCompat.getDrawable(context, R.drawable.underline_segmented_view)

        return segment.tag.toString()
    }

    override fun onClick(v: View?) {
        // Guards the first click, when no segment has been selected yet.
        if (::currentSegment.isInitialized) {
            val segment = findViewWithTag<View>(currentSegment)
            segment.findViewById<TextView>(R.id.tvSegmentTitle).setTextColor(ContextCompat.getColor(context, android.R.color.white))
            segment.findViewById<View>(R.id.vSegmentUnderline).background = null
        }

        currentSegment = selectSegment(v?.tag.toString())

        listener?.onSegmentSelected(currentSegment)
    }

    interface SegmentListener {
        fun onSegmentSelected(id: String)
    }
}
