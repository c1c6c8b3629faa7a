package app.pictorial;

import android.graphics.drawable.Drawable;

import coil.target.Target;

/**
 * Same as NoOpImageTarget: every callback ignores its drawable.
 */
public final class NoOpImageTarget2 implements Target {

    @Override
    public void onStart(Drawable drawable) {
    }

    @Override
    public void onError(Drawable drawable) {
    }

    @Override
    public void onSuccess(Drawable drawable) {
    }


}
