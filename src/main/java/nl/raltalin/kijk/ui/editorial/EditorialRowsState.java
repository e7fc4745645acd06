package nl.raltalin.kijk.ui.editorial;

/**
 * Sealed class representing the various states of the editorial rows.
 */
public abstract class EditorialRowsState
{

    public static final class None extends EditorialRowsState {
    }

    public static final class InProgress extends EditorialRowsState {
    }

    public static final class Error extends EditorialRowsState {
    }

    /**
     * Success has no payload, so the rows are not carried in this state.
     */
    public static final class Success extends EditorialRowsState {
    }
}
