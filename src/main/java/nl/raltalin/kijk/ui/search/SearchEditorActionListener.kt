/*
 * When the keyboard's editor action fires, a search runs only if the query has at least two
 * characters, and focus is dropped first.
 */
package nl.raltalin.kijk.ui.search

import android.view.KeyEvent
import android.widget.TextView
import androidx.appcompat.widget.SearchView

class SearchEditorActionListener(
    private val fragment: SearchFragment,
    private val searchView: SearchView
) :
    TextView.OnEditorActionListener {
    override fun onEditorAction(
        view: TextView,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        if (fragment._searchViewText.text.length >= 2) {
            searchView.clearFocus()
            fragment.viewModel.search(view.text.toString())
        }
        // Returning false leaves the action unconsumed, so the default handling still happens.
        return false
    }
}
