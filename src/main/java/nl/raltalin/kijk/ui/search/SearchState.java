package nl.raltalin.kijk.ui.search;

/**
 * Search load states. Unlike the other state types, Success holds no data.
 */
public abstract class SearchState {

    public static final class Error extends SearchState {
    }

    public static final class InProgress extends SearchState {
        public static final InProgress instance = new InProgress();
    }

    public static final class None extends SearchState {
        public static final None instance = new None();
    }

    public static final class Success extends SearchState {
    }
}
