/*
 * Interface declaring no methods, so it works only as a type tag.
 */
package player.events;

public interface Marker {}
