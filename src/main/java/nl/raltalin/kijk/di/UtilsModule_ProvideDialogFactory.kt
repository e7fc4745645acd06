/*
 * Builds a new KijkDialogFragment on each get(): it reads four strings from the Resources that
 * resourcesProvider returns and passes them to the fragment as a Bundle of arguments.
 */
package nl.raltalin.kijk.di

import android.content.res.Resources
import android.os.Bundle
import androidx.fragment.app.Fragment
import n4.b_2
import nl.raltalin.kijk.ui.fragment.KijkDialogFragment

public class UtilsModule_ProvideDialogFactory(
  public val module: UtilsModule,
  public val resourcesProvider: b_2<Resources>
) : b_2<KijkDialogFragment> {
  override fun `get`(): KijkDialogFragment {
    val resources = resourcesProvider.get()
    // Title, subtitle and button texts of the dialog, read from string resources
    val title = resources.getString(2132083394)
    val subtitle = resources.getString(2132083393)
    val positiveButton = resources.getString(2132083392)
    val negativeButton = resources.getString(2132083391)
    val bundle = Bundle()
    bundle.putString("KEY_TITLE", title)
    bundle.putString("KEY_SUBTITLE", subtitle)
    bundle.putString("BTN_POSITIVE", positiveButton)
    bundle.putString("BTN_NEGATIVE", negativeButton)
    val fragment = KijkDialogFragment()
    // Attaching the Bundle here, before anyone receives the fragment, means the strings travel
    // with it, including when the system recreates the fragment from saved state.
    fragment.arguments = bundle
    return fragment
  }
}
