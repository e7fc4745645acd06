/*
 * Reports Conscrypt availability and checks whether the loaded Conscrypt library is version 2.1.0
 * or newer by comparing major, minor and patch.
 */
package app.onetrust.util;

import org.conscrypt.Conscrypt;

public abstract class ConscryptCompat {

    /**
     * The flag comes from ConscryptSupport, which is not defined here.
     */
    public static boolean isEnabled() {
        return ConscryptSupport.supported;
    }

    /** Returns {@code true} if Conscrypt is at least version 2.1.0. */
    public static boolean isConscryptAtLeast2_1() {
        // Traces: 2.1.x passes when the patch is not negative, 2.3.0 passes via the minor check,
        // 3.0.0 via the major check, and 2.0.9 or 1.x falls through to false.
        Conscrypt.Version version = Conscrypt.version();
        int major = version.major();
        if (major == 2) {
            int minor = version.minor();
            if (minor == 1) {
                return version.patch() >= 0;
            }
            if (minor > 1) {
                return true;
            }
        } else if (major > 2) {
            return true;
        }
        return false;
    }
}
