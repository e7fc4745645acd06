/*
 * Declares an empty final class; it defines no fields or methods.
 */
package nl.raltalin.kijk.ui.films.filmdetails;

public final class FilmDetailsFragment_MembersInjector {
}
