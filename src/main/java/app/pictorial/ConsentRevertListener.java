package app.pictorial;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.ImageView;

/**
 * When the withdraw dialog closes, the toggle is set from the stored AGREE_TERMS value, defaulting
 * to true. It then matches whatever the dialog saved, or the unchanged value after a cancel.
 */
public final class ConsentRevertListener implements DialogInterface.OnDismissListener {
    public final PrivacyFragment fragment;
    public final SharedPreferences preferences;

    public ConsentRevertListener(PrivacyFragment outer, SharedPreferences sp) {
        fragment = outer;
        preferences = sp;
    }

    @Override public final void onDismiss(DialogInterface dialog) {
        t.d_2.e(fragment, "this$0");
        t.d_2.e(preferences, "$sp");
        ImageView imageView = fragment.consentToggle;
        if (imageView == null) {
            t.d_2.i("cbRevert");
            throw null;
        }
        imageView.setSelected(preferences.getBoolean("AGREE_TERMS", true));
    }
}
