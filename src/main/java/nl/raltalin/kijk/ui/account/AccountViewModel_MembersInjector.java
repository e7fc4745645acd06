/*
 * Declares an empty final class with no fields, methods or state.
 */
package nl.raltalin.kijk.ui.account;

public final class AccountViewModel_MembersInjector {
}
