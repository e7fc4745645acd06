package nl.raltalin.kijk.ui.viewmodel.state;

/**
 * Success and InProgress expose a shared INSTANCE, but Error does not.
 */
public abstract class PlayerConfigState {

    public static final class Success extends PlayerConfigState {
        public static final Success INSTANCE = new Success();

        public Success() {
            super();
        }
    }

    public static final class InProgress extends PlayerConfigState {
        public static final InProgress INSTANCE = new InProgress();

        public InProgress() {
            super();
        }
    }

    /**
     * With no INSTANCE here, reference comparison cannot detect Error; test the type instead.
     */
    public static final class Error extends PlayerConfigState {
        public Error() {
            super();
        }
    }
}
