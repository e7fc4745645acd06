package nl.raltalin.kijk.ui.account

/**
 * Sealed class representing navigation commands for the Account screen.
 */
sealed class NavigationCommand {

    /**
     * Each command is a single object.
     */
    object RefreshStarted : NavigationCommand()

    object InitiateSSO : NavigationCommand()

    object NavigateToProfile : NavigationCommand()

}
