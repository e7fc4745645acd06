/*
 * Abstract state for gratis film loading with four data-less subclasses: Success, None, InProgress
 * and Error.
 */
package nl.raltalin.kijk.ui.viewmodel.state;

/**
 * No subclass overrides equals, so match a state with instanceof rather than equals.
 */
public abstract class GratisFilmState {

    public static final class Success extends GratisFilmState {
        public Success() {
            super();
        }
    }

    public static final class None extends GratisFilmState {
        public None() {
            super();
        }
    }

    public static final class InProgress extends GratisFilmState {
        public InProgress() {
            super();
        }
    }

    public static final class Error extends GratisFilmState {
        public Error() {
            super();
        }
    }
}
