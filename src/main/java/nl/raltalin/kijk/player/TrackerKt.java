/*
 * Declares an empty final class containing no fields or methods at all.
 */
package nl.raltalin.kijk.player;

public final class TrackerKt {
}
