/*
 * Holds a Context and an OTPublishersHeadlessSDK in final public fields; getOneTrustSdk returns
 * the same object as sdk, and the constructor takes context before sdk.
 */
package nl.raltalin.kijk.consent.analytic;

import android.content.Context;

import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK;

public final class AnalyticGroup {
    public final OTPublishersHeadlessSDK sdk;
    public final Context context;

    public AnalyticGroup(Context context, OTPublishersHeadlessSDK sdk) {
        this.sdk = sdk;
        this.context = context;
    }

    public OTPublishersHeadlessSDK getOneTrustSdk() {
        return sdk;
    }
}
