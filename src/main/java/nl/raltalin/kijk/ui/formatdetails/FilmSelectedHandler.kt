/*
 * Opens the film-details destination when casting is unavailable. It starts the film at progress
 * 0.0 in the playing state, passing "Home" as an argument.
 */
package nl.raltalin.kijk.ui.formatdetails

import androidx.navigation.fragment.findNavController
import nl.raltalin.kijk.R
import nl.raltalin.kijk.ui.films.filmdetails.FilmDetailsFragment
import nl.raltalin.kijk.ui.fragment.BaseFragment
import playback.PlaybackState

internal class FilmSelectedHandler(
  private val filmId: String?,
  private val filmTitle: String?,
  private val filmUrl: String?,
  private val fragment: FormatDetailsFragment
) : BaseFragment.CastEnabledDialogHandler {

  override fun onCastUnavailable() {
    // With a null filmId nothing happens; the title and URL may still be null.
    if (filmId != null) {
      fragment.findNavController().navigate(
        R.id.nav_filmDetails, FilmDetailsFragment.createArguments(
          filmId,
          filmTitle,
          filmUrl,
          0.0,
          "Home",
          PlaybackState.PLAYING
        )
      )
    }
  }

}
