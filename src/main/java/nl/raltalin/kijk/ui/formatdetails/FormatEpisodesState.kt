/*
 * Sealed states of the episode list load; Success carries the progress map and every loaded
 * episode.
 */
package nl.raltalin.kijk.ui.formatdetails

sealed class FormatEpisodesState {

    class None : FormatEpisodesState()

    class InProgress : FormatEpisodesState()

    class Error : FormatEpisodesState()

    class Success(
        val progressMap: Map<String, Any>,
        val episodes: ArrayList<Any>,
    ) : FormatEpisodesState()
}
