/*
 * Loading states of the search page, and Error and Success carry no data.
 */
package nl.raltalin.kijk.ui.search

sealed class SearchState {

    class Error : SearchState()

    object InProgress : SearchState()

    object None : SearchState()

    class Success : SearchState()
}
