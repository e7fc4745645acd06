/*
 * Final class with no fields or methods, so it holds no state.
 */
package nl.raltalin.kijk.ui.viewmodel;

public final class ConnectivityViewModel_MembersInjector {
}
