/*
 * Abstract profile state with five data-less subclasses: Success, None, LoggedOut, InProgress and
 * Error.
 */
package nl.raltalin.kijk.ui.viewmodel.state;

/**
 * LoggedOut is a case apart from None and Error, so any branch over these subclasses must handle
 * it too.
 */
public abstract class ProfileState {

    public static final class Success extends ProfileState {
        public Success() {
            super();
        }
    }

    public static final class None extends ProfileState {
        public None() {
            super();
        }
    }

    public static final class LoggedOut extends ProfileState {
        public LoggedOut() {
            super();
        }
    }

    public static final class InProgress extends ProfileState {
        public InProgress() {
            super();
        }
    }

    public static final class Error extends ProfileState {
        public Error() {
            super();
        }
    }
}
