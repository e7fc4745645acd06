package nl.raltalin.kijk.ui.viewmodel.state;

/**
 * Only LoggedOut has a shared INSTANCE. Updated, LoggedIn and Error are created fresh.
 */
public abstract class UserState {

    public static final class Updated extends UserState {
        public Updated() {
            super();
        }
    }

    public static final class LoggedOut extends UserState {
        /**
         * The public constructor also allows separate LoggedOut objects, so == against INSTANCE
         * may miss one.
         */
        public static final LoggedOut INSTANCE = new LoggedOut();

        public LoggedOut() {
            super();
        }
    }

    public static final class LoggedIn extends UserState {
        public LoggedIn() {
            super();
        }
    }

    public static final class Error extends UserState {
        public Error() {
            super();
        }
    }
}
