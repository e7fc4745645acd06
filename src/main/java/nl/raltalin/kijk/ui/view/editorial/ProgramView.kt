/*
 * Shows one titled row of series through a ProgramsAdapter and passes selections on to a weakly
 * held listener. binding, taqManager and programsAdapter are lateinit and must be assigned before
 * setupData or any selection callback runs. A selection first reports a tracking click and then
 * notifies the listener.
 */
package nl.raltalin.kijk.ui.view.editorial

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import java.lang.ref.WeakReference
import java.util.Locale
import nl.raltalin.kijk.databinding.ProgramViewBinding
import nl.raltalin.kijk.listeners.ProgramViewListener
import nl.raltalin.kijk.model.ItemMetadata
import nl.raltalin.kijk.model.SeriesModel
import nl.raltalin.kijk.ui.adapter.ProgramsAdapter
import nl.raltalin.kijk.ui.programs.TAQManagerPrograms

class ProgramView constructor(context: Context): LinearLayout(context), ProgramsAdapter.OnProgramSelectedListener {

    lateinit var binding: ProgramViewBinding
    private var listener: WeakReference<ProgramViewListener>? = null
    lateinit var taqManager: TAQManagerPrograms

    lateinit var programsAdapter: ProgramsAdapter
    var dataLoaded = false

    override fun onProgramSelected(programId: String, programName: String, seriesSlug: String, seriesTitle: String, metadata: ItemMetadata?, position: Int) {
        // Both positions are reported 1-based: item position 0 with tag 2 is sent as 1 and 3. The
        // title is lowercased with Locale.ROOT.
        taqManager.trackContentClick(position + 1, binding.titleView.text.toString().lowercase(Locale.ROOT), tag as Int + 1, metadata)

        listener?.get()?.onProgramAction(programId.orEmpty(), seriesSlug, seriesTitle.orEmpty())
    }

    fun onAllSelected() {
        // The cast requires the tag to hold this row's Int index.
        listener?.get()?.onProgramSelected(tag as Int)
    }

    fun setListener(programViewListener: WeakReference<ProgramViewListener>) {
        listener = programViewListener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setupData(itemPair: Map.Entry<String, List<SeriesModel>>) {
        // An empty list leaves the title, the adapter and dataLoaded untouched.
        if (itemPair.value.isEmpty()) return

        dataLoaded = true
        binding.titleView.text = itemPair.key
        programsAdapter.items = itemPair.value
        programsAdapter.notifyDataSetChanged()
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
