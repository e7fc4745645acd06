/*
 * Abstract state for continue-watching data with four subclasses. Only Success carries data, the
 * items list, while None, InProgress and Error carry nothing.
 */
package nl.raltalin.kijk.ui.viewmodel.state;

import java.util.ArrayList;

/**
 * No subclass overrides equals, so two new None objects are unequal; tell states apart with
 * instanceof.
 */
public abstract class ContinueWatchingState {

    public static final class Success extends ContinueWatchingState {
        /**
         * Raw ArrayList stored exactly as passed, so a null or empty list is accepted unchanged.
         */
        public final ArrayList items;

        public Success(ArrayList items) {
            super();
            this.items = items;
        }
    }

    public static final class None extends ContinueWatchingState {
        public None() {
            super();
        }
    }

    public static final class InProgress extends ContinueWatchingState {
        public InProgress() {
            super();
        }
    }

    public static final class Error extends ContinueWatchingState {
        public Error() {
            super();
        }
    }
}
