package nl.raltalin.kijk.ui.programs;

import java.util.LinkedHashMap;

/**
 * Load state for program lists. Only Success carries data.
 */
public abstract class ProgramsState {

    public static final class Error extends ProgramsState {
    }

    public static final class InProgress extends ProgramsState {
        public static final InProgress instance = new InProgress();
    }

    public static final class None extends ProgramsState {
        public static final None instance = new None();
    }

    /**
     * The programs map keeps insertion order, and hasMore is stored exactly as passed.
     */
    public static final class Success extends ProgramsState {
        public final boolean hasMore;
        public final LinkedHashMap programs;

        public Success(LinkedHashMap linkedHashMap, boolean z) {
            this.programs = linkedHashMap;
            this.hasMore = z;
        }
    }
}
