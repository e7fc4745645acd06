/*
 * Models the film details load as None, InProgress, Error or Success. Error carries a message
 * string and Success carries the response, each assigned once in its constructor.
 */
package nl.raltalin.kijk.ui.films.filmdetails;

/**
 * Sealed class representing the various states of film details.
 */
public abstract class FilmDetailsState
{
    public static final class None extends FilmDetailsState {
    }

    public static final class InProgress extends FilmDetailsState {
    }

    public static final class Error extends FilmDetailsState {
        public final String message;

        public Error(String message) {
            this.message = message;
        }
    }

    public static final class Success extends FilmDetailsState {
        /**
         * FilmDetailsResponse is nested inside FilmDetailsViewModel, so this state depends on that
         * view model's class.
         */
        public final FilmDetailsViewModel.FilmDetailsResponse response;

        public Success(FilmDetailsViewModel.FilmDetailsResponse response) {
            this.response = response;
        }
    }
}
