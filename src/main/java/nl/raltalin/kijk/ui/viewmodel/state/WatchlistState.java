/*
 * Abstract watchlist state. Success carries the program items, Error may carry a message, and None
 * and InProgress carry nothing.
 */
package nl.raltalin.kijk.ui.viewmodel.state;

import java.util.List;

import nl.raltalin.kijk.graphql.GetProgramsQuery;

public abstract class WatchlistState {

    public static final class Success extends WatchlistState {
        /**
         * List kept exactly as given, so a null or empty list passes through unchanged.
         */
        public final List<GetProgramsQuery.Item> items;

        public Success(List<GetProgramsQuery.Item> items) {
            super();
            this.items = items;
        }
    }

    public static final class None extends WatchlistState {
        public None() {
            super();
        }
    }

    public static final class InProgress extends WatchlistState {
        public InProgress() {
            super();
        }
    }

    public static final class Error extends WatchlistState {
        /**
         * May be null, because the no-argument constructor passes null; readers must check before
         * using it.
         */
        public final String message;

        /**
         * Delegates to the one-argument constructor, so both paths set message in one place.
         */
        public Error() {
            this(null);
        }

        public Error(String message) {
            super();
            this.message = message;
        }
    }
}
