/*
 * Declares no members at all, so an instance carries no state.
 */
package nl.raltalin.kijk.di;

public final class TAQModule {
}
