/*
 * Declares an empty final class with no fields or methods.
 */
package nl.raltalin.kijk.ui.programs;

public final class ProgramsGenresFragment_MembersInjector {
}
