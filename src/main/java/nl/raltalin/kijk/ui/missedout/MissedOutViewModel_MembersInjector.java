/*
 * Declares an empty final class with no fields or methods.
 */
package nl.raltalin.kijk.ui.missedout;

public final class MissedOutViewModel_MembersInjector {
}
