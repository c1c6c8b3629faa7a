package app.pictorial;

import android.graphics.drawable.Drawable;

/**
 * Same as NoOpImageTarget: every callback ignores its drawable.
 */
public final class NoOpImageTarget2 implements k2.a_2 {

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
