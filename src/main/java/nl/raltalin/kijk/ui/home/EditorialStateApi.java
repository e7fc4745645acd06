package nl.raltalin.kijk.ui.home;

/**
 * Load state for editorial content. InProgress and None expose shared instances, and Error carries
 * no detail.
 */
public abstract class EditorialStateApi {

    public static final class Error extends EditorialStateApi {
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
}
