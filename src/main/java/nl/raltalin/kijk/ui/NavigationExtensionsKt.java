/*
 * Declares an empty final class that defines no fields or methods.
 */
package nl.raltalin.kijk.ui;

public final class NavigationExtensionsKt {
}
