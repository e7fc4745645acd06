/*
 * Abstract state for trending program loading with four data-less subclasses: Success, None,
 * InProgress and Error.
 */
package nl.raltalin.kijk.ui.viewmodel.state;

/**
 * No subclass overrides equals, so match a state with instanceof rather than equals.
 */
public abstract class TrendingProgramsState {

    public static final class Success extends TrendingProgramsState {
        public Success() {
            super();
        }
    }

    public static final class None extends TrendingProgramsState {
        public None() {
            super();
        }
    }

    public static final class InProgress extends TrendingProgramsState {
        public InProgress() {
            super();
        }
    }

    public static final class Error extends TrendingProgramsState {
        public Error() {
            super();
        }
    }
}
