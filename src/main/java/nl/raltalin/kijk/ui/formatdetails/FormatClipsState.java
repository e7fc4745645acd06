/*
 * Models the format clips load as None, InProgress, Error or Success. Only Success carries data,
 * the clips list, and Error records no message.
 */
package nl.raltalin.kijk.ui.formatdetails;

import java.util.ArrayList;

/**
 * Sealed class representing the various states of format clips.
 */
public abstract class FormatClipsState
{
    public static final class None extends FormatClipsState {
    }

    public static final class InProgress extends FormatClipsState {
    }

    public static final class Error extends FormatClipsState {
    }

    public static final class Success extends FormatClipsState {
        /**
         * A raw ArrayList, so the compiler checks no element type; readers must cast each element.
         */
        public final ArrayList clips;
        public Success(ArrayList models) {
            this.clips = models;
        }
    }
}
