package nl.raltalin.kijk.ui.formatdetails;

/**
 * Sealed class representing the various states of format overview data.
 */
public abstract class FormatOverviewState
{
    public static final class None extends FormatOverviewState {
    }

    public static final class InProgress extends FormatOverviewState {
    }

    public static final class Error extends FormatOverviewState {
    }

    /**
     * Success has no payload, unlike FormatDetailsState.Success, which holds a response.
     */
    public static final class Success extends FormatOverviewState {
    }
}
