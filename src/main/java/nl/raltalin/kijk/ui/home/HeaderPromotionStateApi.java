package nl.raltalin.kijk.ui.home;

/**
 * Load state for the header promotion. InProgress and None expose shared instances, and Error
 * carries no detail.
 */
public abstract class HeaderPromotionStateApi {

    public static final class Error extends HeaderPromotionStateApi {
        public final String errorMessage;

        public Error() {
            this(null);
        }

        public Error(String errorMessage) {
            this.errorMessage = errorMessage;
        }
    }

    public static final class InProgress extends HeaderPromotionStateApi {
        public static final InProgress instance = new InProgress();
    }

    public static final class None extends HeaderPromotionStateApi {
        public static final None instance = new None();
    }

    public static final class Success extends HeaderPromotionStateApi {
        public final Placeholder placeholder;

        public Success(Placeholder placeholder) {
            this.placeholder = placeholder;
        }
    }

    /**
     * The shared InProgress and None states as values, under their class names, the way the Kotlin
     * view models set them and the observers compare them.
     */
    public static final InProgress InProgress = new InProgress();

    public static final None None = new None();
}
