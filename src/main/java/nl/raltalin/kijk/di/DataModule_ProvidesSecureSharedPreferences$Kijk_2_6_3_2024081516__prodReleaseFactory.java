/*
 * Hands out a SecretSharedPreferences built from the DataModule's context to whatever asks this
 * ObjectProvider.
 */
package nl.raltalin.kijk.di;

import provider.ObjectProvider;

import nl.raltalin.kijk.util.SecretSharedPreferences;

public final class DataModule_ProvidesSecureSharedPreferences$Kijk_2_6_3_2024081516__prodReleaseFactory implements ObjectProvider {
    public final DataModule dataModule;

    public DataModule_ProvidesSecureSharedPreferences$Kijk_2_6_3_2024081516__prodReleaseFactory(DataModule dataModule) {
        this.dataModule = dataModule;
    }

    @Override
    public final Object get() {
        // Each call builds a new instance, reading the module's context at call time.
        return new SecretSharedPreferences(dataModule.context);
    }
}
