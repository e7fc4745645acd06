package nl.raltalin.kijk.di;

/**
 * Module of the adapters the component builds itself; it holds no state.
 */
public final class AdaptersModule {
}
