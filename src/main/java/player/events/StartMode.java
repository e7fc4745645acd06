package player.events;

/**
 * Whether the ad started automatically or manually.
 */
public enum StartMode {
    /**
     * Only two modes; AdPlayEvent pairs one with a PlayReason.
     */
    AUTO, MANUAL
}
