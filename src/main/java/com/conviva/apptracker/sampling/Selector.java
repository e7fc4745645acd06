/*
 * Serializable holder for one integer value with its own default.
 */
package com.conviva.apptracker.sampling;

import androidx.annotation.RestrictTo;

import java.io.Serializable;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class Selector implements Serializable {
    /**
     * Reads as -1 until setPct assigns another value.
     */
    private int pct = -1;

    public int getPct() {
        return pct;
    }

    public void setPct(int pct) {
        this.pct = pct;
    }

}
