package nl.raltalin.kijk.ui.view.editorial.component;

/**
 * States carry no data. Each subclass offers a shared INSTANCE, yet it still has the implicit
 * public constructor.
 */
public abstract class EditorialComponentState {
    /**
     * Another instance can still be created with new, so match states with instanceof, not ==.
     */
    public static final class Initializing extends EditorialComponentState {
        public static final EditorialComponentState.Initializing INSTANCE = new EditorialComponentState.Initializing();
    }

    public static final class Preparing extends EditorialComponentState {
        public static final EditorialComponentState.Preparing INSTANCE = new EditorialComponentState.Preparing();
    }

    public static final class Ready extends EditorialComponentState {
        public static final EditorialComponentState.Ready INSTANCE = new EditorialComponentState.Ready();
    }

    public static final class Error extends EditorialComponentState {
        public static final EditorialComponentState.Error INSTANCE = new EditorialComponentState.Error();
    }
}
