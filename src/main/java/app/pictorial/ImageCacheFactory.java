/*
 * Creates the Coil disk cache when invoke is called, since it is a zero-argument Kotlin function.
 * The cache lives in an image_cache folder under the app's files directory.
 */
package app.pictorial;

import android.content.Context;

import java.io.File;

import coil.disk.DiskCache;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ImageCacheFactory extends Lambda<DiskCache> implements Function0<DiskCache> {

    public final Context context;

    @Override
    public DiskCache invoke() {
        DiskCache.Builder builder = new DiskCache.Builder();
        File filesDir = context.getApplicationContext().getFilesDir();
        Intrinsics.checkNotNullExpressionValue(filesDir, "context.applicationContext.filesDir");
        File cacheDir = FilesKt.resolve(filesDir, "image_cache");
        builder.directory(cacheDir);
        // A percent of 1.0 asks for the whole disk, but the minimum and maximum below are both 512
        // MiB, so the size is always exactly 536,870,912 bytes.
        builder.maxSizePercent(1.0D);
        builder.maximumMaxSizeBytes(512L * 1024 * 1024);
        builder.minimumMaxSizeBytes(512L * 1024 * 1024);
        return builder.build();
    }

    public ImageCacheFactory(Context context) {
        // An arity of 0 matches Function0.
        super(0);
        this.context = context;
    }

}
