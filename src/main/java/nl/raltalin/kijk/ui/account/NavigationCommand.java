package nl.raltalin.kijk.ui.account;

/**
 * Sealed class representing navigation commands for the Account screen.
 */
public abstract class NavigationCommand {

    /**
     * Use INSTANCE. The implicit constructors are public, so instanceof is the reliable check.
     */
    public static final class RefreshStarted extends NavigationCommand {
        public static final RefreshStarted INSTANCE = new RefreshStarted();
    }

    public static final class InitiateSSO extends NavigationCommand {
        public static final InitiateSSO INSTANCE = new InitiateSSO();
    }

    public static final class NavigateToProfile extends NavigationCommand {
        public static final NavigateToProfile INSTANCE = new NavigateToProfile();
    }

}
