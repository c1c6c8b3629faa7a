/*
 * Handles the two buttons of WithdrawDialog. Mode 0 (Cancel) only dismisses. Any other mode (OK)
 * records the withdrawal, turns consent off in PictorialUtils, stores AGREE_TERMS as false and
 * then dismisses. The preference is written before dismiss, so the dismiss listener set by
 * ConsentClickListener reads the new value when it resyncs the toggle.
 */
package app.pictorial;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class WithdrawButtonListener implements View.OnClickListener {
    public final int mode;
    public final WithdrawDialog dialog;

    public WithdrawButtonListener(WithdrawDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                dialog.dismiss();
                break;
            default:
                WithdrawDialog withdrawDialog = dialog;
                Intrinsics.checkNotNullParameter(withdrawDialog, "this$0");
                Bundle bundle = new Bundle();
                bundle.putString("withdraw", "true");
                PictorialUtils.INSTANCE.trackEvent("Withdraw", bundle);
                PictorialUtils.INSTANCE.setConsent(false);
                Context context = withdrawDialog.context.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(context, "ctx.applicationContext");
                // apply() updates the in-memory value at once, so the dismiss listener that runs
                // next already reads false.
                PictorialUtils.INSTANCE.getPrefs(context).edit().putBoolean("AGREE_TERMS", false).apply();
                withdrawDialog.dismiss();
                break;
        }

    }
}
