package app.pictorial;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class ImageLoaderFactory extends q8.j_2 implements p8.a_2 {

    public final Context context;

    @Override
    public Object c() {
        // Built from the application context rather than the context in the field, which may be an
        // Activity.
        Context ctx = this.context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(ctx, "context.applicationContext");
        g2.c_2.a_2 builder = new g2.c_2.a_2(ctx);
        builder.c = false;
        builder.b = 0.2D;
        return builder.a();
    }

    public ImageLoaderFactory(Context context) {
        super(0);
        this.context = context;
    }


}
