/*
 * Reacts to the two outcomes of the terms dialog held by a PictorialView. Both handlers require
 * view.getDialog() to be non-null and throw otherwise; since each clears that reference after
 * dismissing, only the first outcome for a shown dialog can run without throwing. The preferences
 * are read only on acceptance, to decide whether the cookies dialog comes next.
 */
package app.pictorial;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDialog;

import com.braranor.locklib.PictorialView;

import coil.Coil;
import coil.memory.MemoryCache;

import kotlin.jvm.internal.Intrinsics;

/**
 * Both outcomes close the terms dialog, clear its reference on the view and clear memoryCache if it is
 * present. Only acceptance can go on to the cookies dialog.
 */
public final class DialogCallback implements TermsDialog.DialogListener {
    public final PictorialView view;
    /**
     * Read only in onAccepted, for the CONFIG_SHOW_COOKIES_DIALOG flag.
     */
    public final SharedPreferences preferences;

    public DialogCallback(PictorialView view, SharedPreferences preferences) {
        this.view = view;
        this.preferences = preferences;
    }

    @Override
    public void onAccepted() {
        AppCompatDialog dialog = view.getDialog();
        Intrinsics.checkNotNull(dialog);
        dialog.dismiss();
        view.setDialog(null);

        Context ctx = view.getContext();
        Intrinsics.checkNotNullExpressionValue(ctx, "context");
        MemoryCache memoryCache = Coil.imageLoader(ctx).getMemoryCache();
        if (memoryCache != null) {
            memoryCache.clear();
        }

        // The flag defaults to true, so the cookies dialog follows acceptance unless it was stored
        // as false. It also needs an Activity context, because a dialog needs a window to show in.
        if (preferences.getBoolean("CONFIG_SHOW_COOKIES_DIALOG", true)) {
            if (view.getContext() instanceof Activity)
                view.showCookiesDialog();
        }
    }

    @Override
    public void onDismissed() {
        AppCompatDialog dialog = view.getDialog();
        Intrinsics.checkNotNull(dialog);
        dialog.dismiss();
        view.setDialog(null);
        Context ctx = view.getContext();
        Intrinsics.checkNotNullExpressionValue(ctx, "context");
        MemoryCache memoryCache = Coil.imageLoader(ctx).getMemoryCache();
        if (memoryCache != null) {
            memoryCache.clear();
        }
    }
}
