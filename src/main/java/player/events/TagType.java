/*
 * Kinds of timed tag; the two tag classes here return DATE_RANGE and PROGRAM_DATE_TIME.
 */
package player.events;

public enum TagType {
    UNKNOWN,
    DATE_RANGE,
    PROGRAM_DATE_TIME
}
