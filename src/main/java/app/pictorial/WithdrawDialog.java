/*
 * A bottom-sheet confirmation for withdrawing consent. The constructor inflates the layout against
 * the Activity's content view and wires Cancel and OK to WithdrawButtonListener. It then starts a
 * countdown that keeps OK disabled, showing the seconds left, for ten ticks one second apart.
 * Outside taps do not close the sheet, and whoever creates it handles the result through a dismiss
 * listener.
 */
package app.pictorial;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.braranor.wallpaper.R;

import kotlin.jvm.internal.Intrinsics;

public final class WithdrawDialog extends BottomSheetDialog {
    /**
     * Must be an Activity, since the constructor casts it. It is used for the formatted label and
     * for the application context in WithdrawButtonListener.
     */
    public final Context context;
    public TextView btnOk;
    /**
     * Starts at 11. Each tick decrements before showing, so the label reads 10 down to 1, and OK
     * is enabled when it reaches 0.
     */
    public int countdown;

    public WithdrawDialog(Context ctx) {
        super(ctx, R.style.PictorialDialog);

        context = ctx;

        countdown = 11;
        // The content view is passed only so the layout params resolve; attachToRoot is false, and
        // setContentView attaches the view below.
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.pictorial_withdraw_dialog,
                (ViewGroup) ((Activity) ctx).findViewById(android.R.id.content),
                false
        );
        Intrinsics.checkNotNullExpressionValue(view, "{\n            LayoutInfl\u2026ontent), false)\n        }");
        ((TextView) view.findViewById(R.id.btnCancel)).setOnClickListener(new WithdrawButtonListener(this, 0));
        View okView = view.findViewById(R.id.btnOK);
        Intrinsics.checkNotNullExpressionValue(okView, "view.findViewById(R.id.btnOK)");
        btnOk = (TextView) okView;
        btnOk.setOnClickListener(new WithdrawButtonListener(this, 1));

        TextView okButton = btnOk;
        if (okButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnOk");
            throw null;
        } else {
            // post queues the first tick on the UI thread instead of running it inside the
            // constructor.
            okButton.post(new CountdownRunnable());
            // The sheet spans the full width and fits its content in height.
            setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setDismissWithAnimation(true);
            setCanceledOnTouchOutside(false);
        }
    }

    // counts the OK button down once a second before enabling it
    public final class CountdownRunnable implements Runnable {
        public CountdownRunnable() {
            Intrinsics.checkNotNullParameter(WithdrawDialog.this, "this$0");
        }

        @Override
        public void run() {
            int remaining = countdown;
            remaining--;
            countdown = remaining;
            // Example: from 11, the first run sets 10, disables OK, shows 10 and reschedules
            // itself. The tenth run reaches 0 and falls through to enable the button.
            if (remaining > 0) {
                TextView button = btnOk;
                if (button == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnOk");
                    throw null;
                }
                button.setEnabled(false);
                TextView textView = btnOk;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnOk");
                    throw null;
                }
                // The string resource takes the remaining seconds as its format argument.
                textView.setText(context.getString(R.string.withdraw_seconds, new Object[]{countdown}));
                TextView textView2 = btnOk;
                if (textView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnOk");
                    throw null;
                }
                textView2.postDelayed(new CountdownRunnable(), 1000);
                return;
            }
            TextView textView3 = btnOk;
            if (textView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnOk");
                throw null;
            }
            // At zero the label changes to the plain withdraw text and OK becomes clickable.
            textView3.setText(R.string.withdraw);
            TextView textView4 = btnOk;
            if (textView4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnOk");
                throw null;
            }
            textView4.setEnabled(true);
        }
    }
}
