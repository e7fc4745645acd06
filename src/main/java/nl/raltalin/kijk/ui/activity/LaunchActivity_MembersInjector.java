/*
 * Declares an empty final class with no fields or methods inside.
 */
package nl.raltalin.kijk.ui.activity;

public final class LaunchActivity_MembersInjector {
}
