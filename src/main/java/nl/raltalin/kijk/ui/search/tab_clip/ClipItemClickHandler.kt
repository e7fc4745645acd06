package nl.raltalin.kijk.ui.search.tab_clip

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Hands the clicked clip row to the clip tab. Adapter positions run one ahead of the clips because
 * of the header row.
 */
class ClipItemClickHandler(
    private val adapter: ClipTabAdapter,
    private val holder: RecyclerView.ViewHolder
) : View.OnClickListener {

    override fun onClick(view: View) {
        val position = holder.bindingAdapterPosition - 1
        if (position < 0) return
        adapter.adapterRef?.get()?.onClipSelected(adapter.clips[position], position)
    }
}
