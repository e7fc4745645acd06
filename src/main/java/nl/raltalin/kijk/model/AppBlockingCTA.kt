/*
 * Read-only holder for a prompt's title, message, button label, dismissibility, display count and
 * action.
 */
package nl.raltalin.kijk.model

class AppBlockingCTA(
    val title: String?,
    val message: String?,
    val dismissible: Boolean,
    val buttonLabel: String?,
    val displayCount: Int,
    val action: AppBlockingCTAAction
)
