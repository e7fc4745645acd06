/*
 * Provider whose get method throws rather than returning an instance.
 */
package nl.raltalin.kijk.manager;

import providers.Provider;

public final class PlayerManager_Factory implements Provider {
    @Override
    public final Object get() {
        throw null;
    }
}
