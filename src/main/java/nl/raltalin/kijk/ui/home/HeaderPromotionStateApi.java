package nl.raltalin.kijk.ui.home;

/**
 * Load state for the header promotion. InProgress and None expose shared instances, and Error
 * carries no detail.
 */
public abstract class HeaderPromotionStateApi {

    public static final class Error extends HeaderPromotionStateApi {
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
}
