/*
 * Declares an empty final class with nothing stored and nothing computed.
 */
package nl.raltalin.kijk.ui.continuewatching;

public final class ContinueWatchingFragment_MembersInjector {
}
