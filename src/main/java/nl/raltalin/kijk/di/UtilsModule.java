/*
 * Empty class with no members; instances hold no state of their own.
 */
package nl.raltalin.kijk.di;

public final class UtilsModule {
}
