/*
 * Models the format details load as None, InProgress, Error or Success. Only Success carries data,
 * a FormatDetailsResponse, and Error records no message.
 */
package nl.raltalin.kijk.ui.formatdetails;

/**
 * Sealed class representing the various states of format details.
 */
public abstract class FormatDetailsState
{
    public static final class None extends FormatDetailsState {
    }

    public static final class InProgress extends FormatDetailsState {
    }

    public static final class Error extends FormatDetailsState {
    }

    public static final class Success extends FormatDetailsState {
        /**
         * Assigned once in the constructor and never reassigned, since the field is final.
         */
        public final FormatDetailsResponse response;

        public Success(FormatDetailsResponse response) {
            this.response = response;
        }
    }
}
