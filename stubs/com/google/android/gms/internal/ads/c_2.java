package com.google.android.gms.internal.ads;

/** Stand-in for the ads SDK's manager (the SDK is not rebuilt here): one instance and its lock. */
public final class c_2 {
    private static final c_2 INSTANCE = new c_2();

    public final Object a = new Object();

    public static c_2 a() {
        return INSTANCE;
    }
}
