package player.events;

/**
 * Information about why the item played.
 */
public enum PlayReason {
    /**
     * Paired with StartMode in AdPlayEvent to record why an ad played.
     */
    INITIAL, AUTO, API, UNKNOWN
}
