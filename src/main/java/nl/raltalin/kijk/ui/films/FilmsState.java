/*
 * Models the films load as None, InProgress, Error or Success. Error carries a message string and
 * Success carries the film items, each assigned once in its constructor.
 */
package nl.raltalin.kijk.ui.films;

import java.util.ArrayList;
import java.util.List;

import nl.raltalin.kijk.graphql.GetFilmsQuery;

/**
 * Sealed class representing the various states of films data.
 */
public abstract class FilmsState
{
    public static final class None extends FilmsState {
    }

    public static final class InProgress extends FilmsState {
    }

    public static final class Error extends FilmsState {
        public final String message;

        public Error(String message) {
            this.message = message;
        }
    }

    public static final class Success extends FilmsState {
        /**
         * Typed as ArrayList rather than List, so callers must pass that concrete class; the
         * reference is stored as given, and changes to that list show through this state.
         */
        public final ArrayList<GetFilmsQuery.Item> films;

        public Success(ArrayList<GetFilmsQuery.Item> models) {
            this.films = models;
        }
    }
}
