/*
 * App-side subclass of BaseTaqManager that passes its configuration to the superclass unchanged.
 */
package nl.raltalin.kijk.manager;

import taq.TaqConfig;

public final class TAQManagerApp extends BaseTaqManager {
    public TAQManagerApp(TaqConfig taqConfig) {
        super(taqConfig);
    }

    public static final class Companion {
    }
}
