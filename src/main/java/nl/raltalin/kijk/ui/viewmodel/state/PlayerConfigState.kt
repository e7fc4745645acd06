package nl.raltalin.kijk.ui.viewmodel.state

/**
 * Loading state of the player configuration: Success and InProgress are single shared values,
 * Error carries the failure's message.
 */
sealed class PlayerConfigState {

    object Success : PlayerConfigState()

    object InProgress : PlayerConfigState()

    class Error(val message: String?) : PlayerConfigState()
}
