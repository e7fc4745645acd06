/*
 * Abstract state for program loading with four data-less subclasses: Success, None, InProgress and
 * Error.
 */
package nl.raltalin.kijk.ui.viewmodel.state;

/**
 * No subclass overrides equals, so match a state with instanceof rather than equals.
 */
public abstract class ProgramsState {

    public static final class Success extends ProgramsState {
        public Success() {
            super();
        }
    }

    public static final class None extends ProgramsState {
        public None() {
            super();
        }
    }

    public static final class InProgress extends ProgramsState {
        public InProgress() {
            super();
        }
    }

    public static final class Error extends ProgramsState {
        public Error() {
            super();
        }
    }
}
