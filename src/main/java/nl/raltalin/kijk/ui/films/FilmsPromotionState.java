/*
 * Models the promotion films load as None, InProgress, Error or Success. Error carries a message
 * string and Success wraps a FilmsPromotionResponse, each assigned once in its constructor.
 */
package nl.raltalin.kijk.ui.films;

/**
 * Sealed class representing the various states of promotion films data.
 */
public abstract class FilmsPromotionState
{
    public static final class None extends FilmsPromotionState {
    }

    public static final class InProgress extends FilmsPromotionState {
    }

    public static final class Error extends FilmsPromotionState {
        public final String message;

        public Error(String message) {
            this.message = message;
        }
    }

    public static final class Success extends FilmsPromotionState {
        /**
         * Holds the response object itself, so later writes to its mutable fields show through
         * this state.
         */
        public final FilmsPromotionResponse response;

        public Success(FilmsPromotionResponse response) {
            this.response = response;
        }
    }
}
