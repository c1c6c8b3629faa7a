/*
 * Builds Coil's memory cache on demand as a zero-argument Kotlin function, from the application
 * context of whatever context it was given, with strong references turned off and a size fraction
 * of 0.2.
 */
package app.pictorial;

import android.content.Context;

import coil.memory.MemoryCache;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MemoryCacheFactory extends Lambda<MemoryCache> implements Function0<MemoryCache> {

    public final Context context;

    @Override
    public MemoryCache invoke() {
        // Built from the application context rather than the context in the field, which may be an
        // Activity.
        Context ctx = this.context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(ctx, "context.applicationContext");
        MemoryCache.Builder builder = new MemoryCache.Builder(ctx);
        builder.strongReferencesEnabled(false);
        builder.maxSizePercent(0.2D);
        return builder.build();
    }

    public MemoryCacheFactory(Context context) {
        // Arity 0 tells Kotlin's Lambda base that invoke takes no arguments, matching Function0.
        super(0);
        this.context = context;
    }


}
