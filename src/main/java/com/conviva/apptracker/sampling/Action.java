/*
 * Serializable holder for one string value, which reads back as an empty string when unset or
 * null.
 */
package com.conviva.apptracker.sampling;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import java.io.Serializable;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class Action implements Serializable {
    private String sl;

    public String getSl() {
        return !TextUtils.isEmpty(sl) ? sl : "";
    }

    public void setSl(String sl) {
        this.sl = sl;
    }

}
