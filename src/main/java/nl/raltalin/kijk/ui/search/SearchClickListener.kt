/*
 * One click handler serves three buttons, chosen by `mode`. Mode 0 empties the query and resets
 * the search state. Mode 1 asks the hosting activity to go back. Any other value drops focus and
 * hides the soft keyboard.
 */
package nl.raltalin.kijk.ui.search

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

class SearchClickListener(
    private val fragment: SearchFragment,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            // Clear the search input
            0 -> {
                fragment._searchViewText.text.clear()
                fragment._searchViewText.requestFocus()
                // The state is set to None before the refresh, and the state observer ignores
                // None.
                fragment.viewModel.state.value = SearchState.None
                fragment.refreshFirstComponent()
            }

            // Navigate back
            1 -> {
                fragment.activity?.apply {
                    onBackPressed()
                }
            }

            // Hide the keyboard
            else -> {
                fragment._searchViewText.clearFocus()
                // Without an attached context the focus is still cleared, but the keyboard is left
                // as it is.
                fragment.context?.let { context ->
                    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // The clicked view's window token identifies the window whose keyboard is
                    // hidden.
                    imm.hideSoftInputFromWindow(view.windowToken, 0)
                }
            }
        }
    }
}
