/*
 * Declares an empty final class with no fields or methods.
 */
package nl.raltalin.kijk.ui.fragment;

public final class BaseFragment_MembersInjector {
}
