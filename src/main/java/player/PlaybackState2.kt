/*
 * Lets the player package name playback.PlaybackState2 without its qualifier.
 */
package player

typealias PlaybackState2 = playback.PlaybackState2
