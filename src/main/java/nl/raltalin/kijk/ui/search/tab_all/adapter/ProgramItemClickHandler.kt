package nl.raltalin.kijk.ui.search.tab_all.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Hands the clicked program row to the All tab. The position is read at click time; a row that is
 * no longer bound is ignored.
 */
class ProgramItemClickHandler(
    private val adapter: AllTabProgramAdapter,
    private val holder: AllTabProgramAdapter.ItemViewHolder
) : View.OnClickListener {

    override fun onClick(view: View) {
        val position = holder.bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION) return
        val program = adapter.programs[position]
        adapter.viewRef?.get()?.onProgramSelected(program.id, program.slug, program.title, program.metadata, position)
    }
}
