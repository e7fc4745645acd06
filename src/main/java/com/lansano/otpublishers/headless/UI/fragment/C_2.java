package com.lansano.otpublishers.headless.UI.fragment;

/**
 * A helper object whose role is chosen by the kind it is built with; the view models use one
 * (kind 24) as the lock they clear their requests under.
 */
public final class C_2 {
    public final int kind;

    public C_2(int kind) {
        this.kind = kind;
    }
}
