/*
 * Declares an empty final class with no members, state or behaviour.
 */
package nl.raltalin.kijk.ui.films;

public final class FilmsViewModel_MembersInjector {
}
