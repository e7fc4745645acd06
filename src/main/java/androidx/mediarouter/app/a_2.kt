package androidx.mediarouter.app

import android.view.View
import nl.raltalin.kijk.ui.view.editorial.ProgramView

/**
 * Click listener of a programs row's "all" button (`ProgramsAllTabFragment`); [id] names the action (29: all).
 */
class a_2(private val programView: ProgramView, private val id: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (id == 29) programView.onAllSelected()
    }
}
