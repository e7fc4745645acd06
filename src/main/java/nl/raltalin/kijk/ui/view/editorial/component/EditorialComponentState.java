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

        public final String message;

        public Error() {
            this(null);
        }

        public Error(String message) {
            this.message = message;
        }

        /**
         * Every Error equals every other, whatever its message, so hosts can match the state by
         * value.
         */
        @Override
        public boolean equals(Object other) {
            return other instanceof Error;
        }

        @Override
        public int hashCode() {
            return Error.class.hashCode();
        }
    }

    public static final class None extends EditorialComponentState {
    }

    /**
     * The states as values, under their class names, the way the Kotlin views report them and the
     * hosts match them.
     */
    public static final Initializing Initializing = new Initializing();

    public static final Preparing Preparing = new Preparing();

    public static final Ready Ready = new Ready();

    public static final Error Error = new Error();

    public static final None None = new None();
}
