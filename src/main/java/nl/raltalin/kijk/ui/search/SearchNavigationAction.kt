/*
 * Deferred navigation: each invocation navigates the fragment's nav controller to the stored
 * destination with the stored arguments.
 */
package nl.raltalin.kijk.ui.search

import android.os.Bundle
import androidx.navigation.fragment.findNavController

class SearchNavigationAction(private val fragment: SearchFragment,
                             private val destinationId: Int,
                             private val args: Bundle) : Function0<Unit> {
    override fun invoke() {
        fragment.findNavController().navigate(destinationId, args)
    }
}
