/*
 * Declares an empty final class with no members, state or behaviour.
 */
package nl.raltalin.kijk.settings;

public final class SettingsFragment_MembersInjector {
}
