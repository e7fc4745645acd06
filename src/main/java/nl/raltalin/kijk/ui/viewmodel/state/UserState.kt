package nl.raltalin.kijk.ui.viewmodel.state

/**
 * Sign-in state of the viewer: LoggedOut is a single shared value.
 */
sealed class UserState {

    class Updated : UserState()

    object LoggedOut : UserState()

    class LoggedIn : UserState()

    class Error : UserState()
}
