package com.google.android.gms.internal.ads;

/** Stand-in for the ads SDK's manager (the SDK is not rebuilt here): one instance and its lock. */
public final class AdsManager {
    private static final AdsManager INSTANCE = new AdsManager();

    public final Object lock = new Object();

    public static AdsManager getInstance() {
        return INSTANCE;
    }
}
