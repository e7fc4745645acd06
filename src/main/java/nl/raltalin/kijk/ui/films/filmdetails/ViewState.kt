package nl.raltalin.kijk.ui.films.filmdetails

/**
 * What the player asks the film page to show: watch progress, the end of the film, a new
 * background, or a changed cast button.
 */
sealed class ViewState {
    object None : ViewState()
    class InProgress(val progress: Int) : ViewState()
    object Finished : ViewState()
    object SetBackground : ViewState()
    object CastButtonCast : ViewState()
}
