/*
 * Declares an empty final class with no fields or methods.
 */
package nl.raltalin.kijk.ui.home;

public final class HomeViewModel_MembersInjector {
}
