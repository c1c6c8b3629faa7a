/*
 * Resyncs the consent toggle from the stored AGREE_TERMS value however the withdraw dialog was
 * closed, so OK (which stores false first) clears it and Cancel leaves it as stored.
 */
package app.pictorial;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

public final class ConsentRevertListener implements DialogInterface.OnDismissListener {
    public final PrivacyFragment fragment;
    public final SharedPreferences preferences;

    public ConsentRevertListener(PrivacyFragment outer, SharedPreferences sp) {
        fragment = outer;
        preferences = sp;
    }

    @Override public final void onDismiss(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(preferences, "$sp");
        ImageView imageView = fragment.consentToggle;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cbRevert");
            throw null;
        }
        // The default of true matches the one PrivacyFragment uses when first showing the toggle,
        // so a missing key reads as consent given.
        imageView.setSelected(preferences.getBoolean("AGREE_TERMS", true));
    }
}
