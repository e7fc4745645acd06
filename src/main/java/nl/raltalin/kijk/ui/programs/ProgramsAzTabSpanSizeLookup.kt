/*
 * Decides the grid cell width for each position of the A–Z tab from the fragment's adapter item.
 */
package nl.raltalin.kijk.ui.programs

import androidx.recyclerview.widget.GridLayoutManager
import nl.raltalin.kijk.model.SeriesModel

class ProgramsAzTabSpanSizeLookup(
    private val programsAZTabFragment: ProgramsAZTabFragment,
    private val layoutManager: GridLayoutManager,
) : GridLayoutManager.SpanSizeLookup() {
    // Header items take the full row, programs a single cell
    override fun getSpanSize(position: Int): Int {
        // Items that are not SeriesModel make this cast throw, and so does a position past the end
        // of the list.
        val isHeaderView = (programsAZTabFragment.programsAzTabAdapter.items[position] as SeriesModel).isHeaderItem
        return if (isHeaderView) layoutManager.spanCount else 1
    }
}
