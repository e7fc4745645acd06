/*
 * Controls which JavaScript reaches the player WebView, based on readiness and on the license
 * type. A script that arrives before ready with retry set waits in the queue. Any other script is
 * checked against the stages its license type may use and, if allowed, posted to the main thread.
 */
package player.events2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import java.util.ArrayList;

import license.LicenseRegistry;
import license.LicenseStage;
import license.LicenseType;

import licensing.LicenseState;

import scripts.ScriptQueue;

public final class LicenseManager extends com.longtailvideo.jwplayer.f.g_2 {

    public LicenseState licenseState;
    /**
     * Cleared by setup and set by the READY handler; while false, scripts with retry set are
     * queued instead of run.
     */
    public boolean ready;

    public final Context context;
    public final WebView webView;
    public final Handler handler;
    public final ScriptQueue queue;

    public LicenseManager(Context context, WebView webView) {

        this.context = context;
        this.webView = webView;

        handler = new Handler(Looper.getMainLooper());
        queue = new ScriptQueue(this);
    }

    public final void evaluateScript(String script, boolean retry, LicenseStage... stages) {

        // With retry false the ready flag is skipped, so a script can run before READY.
        if (!ready && retry) {
            ((ArrayList) queue.pending).add(new PendingLicense(script, stages));
            return;
        }

        LicenseType licenseType = (LicenseType) licenseState.type;

        // the script is dropped when the license lacks one of the required stages
        if (licenseType != LicenseType.INVALID && licenseType != LicenseType.FREE) {

            // INVALID and FREE skip this loop, and an empty stages array also goes straight to the
            // post.
            int length = stages.length;

            int index = 0;
            while (index < length) {

                LicenseStage stage = stages[index];

                LicenseType[] allowed = (LicenseType[]) LicenseRegistry.licenses.get(stage);
                int allowedLength = allowed.length;

                int allowedIndex = 0;
                boolean isValid = false;
                while (allowedIndex < allowedLength) {

                    // Example: a stage allowing only types A and B, checked against type C, leaves
                    // isValid false, so the error is logged and the method returns without
                    // posting.
                    if (allowed[allowedIndex++] == licenseType) {
                        isValid = true;
                        break;
                    }
                }

                if (!isValid) {
                    Object[] args = {licenseType};
                    Log.e("LICENSE ERROR", context.getString(2132083029, args));
                }

                if (isValid) {

                    ++index;
                    continue;
                }

                return;
            }
        }

        handler.post(new androidx.work.impl.background.greedy.a_2(21, this, script));
    }
}
