package app.pictorial;

import android.graphics.drawable.Drawable;

/**
 * All three callbacks are empty and ignore the drawable passed in.
 */
public final class NoOpImageTarget implements k2.a_2 {

    @Override
    public void f(Drawable drawable) {
    }

    @Override
    public void h(Drawable drawable) {
    }

    @Override
    public void i(Drawable drawable) {
    }


}
