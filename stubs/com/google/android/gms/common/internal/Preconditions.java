package com.google.android.gms.common.internal;

import android.os.Looper;

/** Stand-in for the ads SDK's thread check (the SDK is not rebuilt here). */
public final class Preconditions {
    private Preconditions() {
    }

    public static void checkMainThread(String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException(message);
    }
}
