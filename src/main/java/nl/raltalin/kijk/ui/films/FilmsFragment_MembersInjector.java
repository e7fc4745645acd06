/*
 * Declares an empty final class; it stores nothing and runs nothing.
 */
package nl.raltalin.kijk.ui.films;

public final class FilmsFragment_MembersInjector {
}
