package nl.raltalin.kijk.ui.home;

/**
 * Load state for editorial content. InProgress and None expose shared instances, and Error carries
 * an optional message.
 */
public abstract class EditorialStateApi {

    public static final class Error extends EditorialStateApi {
        public final String errorMessage;

        public Error() {
            this(null);
        }

        public Error(String errorMessage) {
            this.errorMessage = errorMessage;
        }
    }

    public static final class InProgress extends EditorialStateApi {
        public static final InProgress instance = new InProgress();
    }

    public static final class None extends EditorialStateApi {
        public static final None instance = new None();
    }

    public static final class Success extends EditorialStateApi {
        public final EditorialResponse editorialResponse;

        public Success(EditorialResponse editorialResponse) {
            this.editorialResponse = editorialResponse;
        }
    }

    /**
     * The shared InProgress and None states as values, under their class names, the way the Kotlin
     * view models set them and the observers compare them.
     */
    public static final InProgress InProgress = new InProgress();

    public static final None None = new None();

    /** Matched by the editorial component; no loader produces these yet. */
    public static final class Loading extends EditorialStateApi {
    }

    public static final class PinCodeFailed extends EditorialStateApi {
    }
}
