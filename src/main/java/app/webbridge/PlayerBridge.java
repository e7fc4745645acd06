/*
 * Receives license details from the web page through a JavaScript interface, checks them against
 * the license types registered for the setup stage, and logs any mismatch or unexpected expiry. It
 * then stores the license on the shared LicenseManager and applies any license left pending on
 * that manager's activation state. The constructor hands work involving the player callback to the
 * given handler instead of running it inline.
 */
package app.webbridge;

import app.activation.ActivationState;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import app.license.LicenseManager;
import app.licensing.LicenseType;
import app.licensing.LicenseRegistry;
import app.licensing.LicenseStage;
import app.dispatch2.ActionHandler;
import app.license.PendingLicense;
import app.player.PlayerCallback;

public final class PlayerBridge {
    public final Context context;
    public final LicenseManager manager;

    public PlayerBridge(Context context, PlayerCallback playerCallback, Handler handler, LicenseManager licenseManager) {

        this.context = context;
        this.manager = licenseManager;
        handler.post(new androidx.work.impl.background.greedy.a_2(22, this, playerCallback));
    }

    /**
     * Receives license information from the web page.
     *
     * @param licenseName    The name of the license type
     */

    @android.webkit.JavascriptInterface
    public final void storeKeyInformation(String licenseName, String licenseId, long licenseExpires) {
        LicenseType type;
        // The upper-cased name "ADS" is remapped to LEGACY_ADS before lookup, so "ads" yields
        // LEGACY_ADS. Any other name must match a LicenseType constant exactly, or valueOf throws
        // IllegalArgumentException.
        if (licenseName.toUpperCase(Locale.US).equals("ADS")) {
            licenseName = "LEGACY_ADS";
            type = LicenseType.valueOf(licenseName.toUpperCase(Locale.US));
        } else {
            type = LicenseType.valueOf(licenseName.toUpperCase(Locale.US));

        }
        ActionHandler licenseData = new ActionHandler(type, 2);
        boolean result = false;
        HashMap<LicenseStage, LicenseType[]> all = LicenseRegistry.typesByStage;

        // The type counts as valid only if it appears in the SETUP stage's array. A mismatch is
        // only logged, and processing continues.
        for (LicenseType licenseType : (all.get(LicenseStage.SETUP))) {
            if (licenseType == type) {
                result = true;
                break;
            }
        }
        if (!result) {
            Log.e("LICENSE ERROR", context.getString(R.string.license_wrong_data, type));
        }

        // A positive expiry is logged for INVALID and for every type except TRIAL and DEVELOPER.
        // For example, PREMIUM with 1 logs license_expires, while TRIAL never logs.
        if (type == LicenseType.INVALID && licenseExpires > 0) {
            Log.e("LICENSE ERROR", context.getString(R.string.invalid_license_expires));
        } else if ((type != LicenseType.TRIAL && type != LicenseType.DEVELOPER) && licenseExpires > 0) {
            Log.e("LICENSE ERROR", context.getString(R.string.license_expires));
        }

        LicenseManager manager = this.manager;
        manager.license = licenseData;
        ActivationState state = manager.activationState;
        // The new license is stored before any pending one is applied. The pending one is then
        // cleared so it is applied only once.
        PendingLicense pending = (PendingLicense) state.pendingLicense;
        if (pending != null) {
            LicenseType licType = pending.type;
            LicenseStage[] stages = pending.stages;
            LicenseManager mgr = (LicenseManager) state.manager;
            mgr.applyLicense(licType, false, stages);
            state.pendingLicense = null;
        }

        if (Arrays.asList("FREE", "PLATINUM", "PREMIUM").contains(type.name())) {
            Log.e("Important", context.getResources().getString(R.string.important_pop_up_license));
        }

        context.getResources().getString(R.string.license_version);
    }

    @android.webkit.JavascriptInterface
    public final void storeWebplayerVersion(String version) {


    }

}
