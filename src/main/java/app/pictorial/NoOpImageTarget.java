/*
 * Coil target that ignores every callback, so a request using it loads its data without displaying
 * it anywhere.
 */
package app.pictorial;

import android.graphics.drawable.Drawable;

import coil.target.Target;

public final class NoOpImageTarget implements Target {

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
