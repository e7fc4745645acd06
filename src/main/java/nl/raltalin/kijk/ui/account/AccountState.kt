package nl.raltalin.kijk.ui.account

/** What the account page hears from its view model besides the sign-in navigation. */
sealed class AccountState : NavigationCommand() {
    object IsLogout : AccountState()
}
