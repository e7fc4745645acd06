/*
 * Declares an empty final class with no fields or methods.
 */
package nl.raltalin.kijk.ui.search;

public final class SearchFragment_MembersInjector {
}
