package com.conviva.apptracker.internal.tracker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Output is held back until readyForOutput is set. It starts false. The url is required, and the
 * referrer may be null.
 */
public class DeepLinkState implements State {
    /* URL of the received deep link. */
    @NonNull
    public final String url;

    /* An URL that referred this deep link. */
    @Nullable
    public final String referrer;

    /* Whether this deep link is ready to be output. */
    public boolean readyForOutput = false;

    public DeepLinkState(@NonNull String url, @Nullable String referrer) {
        this.url = url;
        this.referrer = referrer;
    }


}
