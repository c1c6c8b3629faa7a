/*
 * Handles two kinds of click on the privacy screen, picked by which constructor built it. Mode 0
 * serves the consent toggle: when consent is shown as given it opens WithdrawDialog, and once that
 * dialog closes ConsentRevertListener resyncs the toggle from the stored AGREE_TERMS value. When
 * consent is not shown as given, it stores consent at once with no dialog. Mode 1 passes the
 * stored third-party policy address to PictorialUtils.openWebPage.
 */
package app.pictorial;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

public final class ConsentClickListener implements View.OnClickListener {
    /**
     * 0 means a SharedPreferences payload for the consent toggle; any other value means a String
     * payload holding a page address, and onClick casts payload on that basis.
     */
    public final int mode;
    public final Object payload;

    public ConsentClickListener(PrivacyFragment fragment, SharedPreferences sp) {
        mode = 0;
        payload = sp;
        this.fragment = fragment;
    }
    //policyThird
    public ConsentClickListener(PrivacyFragment fragment, String privateTaboola) {
        mode = 1;
        payload = privateTaboola;
        this.fragment = fragment;
    }

    /**
     * The owning fragment; its consentToggle must already be set by onViewCreated before a mode 0
     * click, or onClick throws.
     */
    public final PrivacyFragment fragment;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                SharedPreferences sharedPreferences =  (SharedPreferences) payload;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(sharedPreferences, "$sp");
                ImageView consentToggle = fragment.consentToggle;
                if (consentToggle == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cbRevert");
                    throw null;
                }
                // Selected means consent is currently given, so a click asks to withdraw instead
                // of changing anything directly.
                if (consentToggle.isSelected()) {
                    Dialog dialog = new WithdrawDialog(fragment.requireActivity());
                    // The toggle is not changed here; the dialog's buttons decide the outcome, and
                    // this dismiss listener reads it back from AGREE_TERMS.
                    dialog.setOnDismissListener(
                            new ConsentRevertListener(fragment,sharedPreferences)
                    );
                    dialog.show();
                    PictorialUtils.INSTANCE.trackEvent("ShowWithdrawDialog", null);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("withdraw", "false");
                    PictorialUtils.INSTANCE.trackEvent("Withdraw", bundle);

                    // Granting needs no confirmation, so the preference, the PictorialUtils
                    // consent state and the toggle are all updated together.
                    sharedPreferences.edit().putBoolean("AGREE_TERMS", true).apply();
                    PictorialUtils.INSTANCE.setConsent(true);
                    consentToggle.setSelected(true);
                }
                break;
            // Covers mode 1 and any other value.
            default:
                String privateTaboola = (String) payload;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(privateTaboola, "$privateTaboola");
                PictorialUtils.INSTANCE.openWebPage(fragment.requireActivity(), privateTaboola);
                break;
        }
    }
}
