package com.google.android.gms.internal.ads;

import android.content.Context;

import ads.QueryInfoGenerator;

/** Stand-in for the ads SDK's generator lookup (the SDK is not rebuilt here): one shared registry. */
public final class QueryInfoGeneratorProvider {
    private static final QueryInfoGenerator GENERATOR = new QueryInfoGenerator();

    private QueryInfoGeneratorProvider() {
    }

    public static QueryInfoGenerator get(Context context) {
        return GENERATOR;
    }
}
