/*
 * Names the states a load can be in, including stalled and error outcomes.
 */
package player.events;

public enum LoadState {
    LOADING,
    COMPLETE,
    STALLED,
    ERROR
}
