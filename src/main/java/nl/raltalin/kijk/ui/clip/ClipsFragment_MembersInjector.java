/*
 * Declares an empty final class; it holds no fields or methods.
 */
package nl.raltalin.kijk.ui.clip;

public final class ClipsFragment_MembersInjector {
}
