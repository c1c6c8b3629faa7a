package app.pictorial;

import android.content.Context;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class ImageCacheFactory extends q8.j_2 implements p8.a_2 {

    public final Context context;

    @Override
    public Object c() {
        b2.a_2.a_3 builder = new b2.a_2.a_3();
        File filesDir = context.getApplicationContext().getFilesDir();
        Intrinsics.checkNotNullExpressionValue(filesDir, "context.applicationContext.filesDir");
        // The directory sits under filesDir, not the cache directory, so the system does not clear
        // it when storage runs low.
        File cacheDir = o8.a_2.i(filesDir, "image_cache");
        builder.a = p9.y_2.a_2.b(p9.y_2.p, cacheDir, false, 1);
        builder.c = 1.0D;
        // 512L * 1024 * 1024 = 536,870,912 bytes (512 MiB), computed as a long.
        builder.e = 512L * 1024 * 1024;
        builder.d = 512L * 1024 * 1024;
        return builder.a();
    }

    public ImageCacheFactory(Context context) {
        super(0);
        this.context = context;
    }

}
