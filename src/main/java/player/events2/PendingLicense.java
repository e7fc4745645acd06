/*
 * Holds a script and its required license stages until the manager can evaluate it.
 */
package player.events2;

import license.LicenseStage;

public final class PendingLicense {

    public final String script;
    public final LicenseStage[] args;

    public PendingLicense(String script, LicenseStage... args) {
        this.script = script;
        this.args = args;
    }
}
