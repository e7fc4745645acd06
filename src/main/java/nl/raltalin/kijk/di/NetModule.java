/*
 * Empty class with no fields or methods; instances carry no state.
 */
package nl.raltalin.kijk.di;

public final class NetModule {
}
