/*
 * Handles clicks on TermsDialog buttons, choosing the action by the index given at construction.
 * Indexes 0 and 1 dismiss the dialog and finish its host when that context is an Activity. Index 2
 * records terms and privacy agreement, sets consent and starts the worker. Indexes 3 and 4 record
 * the cookie choice, 5 only dismisses, and any other index enables mobile data. Every branch
 * except 0 and 1 dismisses and then calls the dialog's listener if one is set: onAccepted after 2,
 * onDismissed otherwise. Preferences come from PictorialUtils.getPrefs and are written with apply,
 * which saves them to disk asynchronously.
 */
package app.pictorial;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class DialogClickListener implements View.OnClickListener {

    /**
     * Picks the branch in onClick; TermsDialog passes 0 to 6, and any value outside 0 to 5 reaches
     * the default branch.
     */
    public final int index;
    /**
     * The dialog whose context, dismiss and listener every branch uses.
     */
    public final TermsDialog owner;

    @Override
    public final void onClick(View view) {
        switch(index) {
            // Index 0 is the terms dialog's close icon; it never calls the listener and saves no
            // setting.
            case 0: {
                TermsDialog dialog = this.owner;
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                dialog.dismiss();
                // The host is finished only for an Activity context; with any other context the
                // dialog just closes.
                if (dialog.context instanceof Activity) {
                    ((Activity)dialog.context).finish();
                }

                return;
            }
            // Index 1 is the terms dialog's cancel button and behaves exactly like index 0.
            case 1: {
                TermsDialog dialog = this.owner;
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                dialog.dismiss();
                if (dialog.context instanceof Activity) {
                    ((Activity)dialog.context).finish();
                }

                return;
            }
            // Index 2 is the terms dialog's OK button, the only path that calls onAccepted.
            case 2: {
                TermsDialog dialog = this.owner;
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                PictorialUtils utils = PictorialUtils.INSTANCE;
                Context ctx = dialog.context.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(ctx, "ctx.applicationContext");
                // Both agreement keys go through one editor and one apply, so they are saved
                // together.
                utils.getPrefs(ctx).edit().putBoolean("AGREE_TERMS", true).putBoolean("AGREE_PRIVACY", true).apply();
                utils.setConsent(true);
                ctx = dialog.getContext().getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(ctx, "context.applicationContext");
                // Runs after the flags are applied and consent is set; apply updates the in-memory
                // preferences at once, so both values are already in place at this call.
                utils.runStartWorker(ctx, true, true);
                dialog.dismiss();
                // The listener is read at click time, after dismiss; if it is null, the callback
                // is skipped.
                TermsDialog.DialogListener listener = dialog.listener;
                if (listener != null) {
                    listener.onAccepted();
                }

                return;
            }
            // Index 3 is Not now on the cookies dialog: it turns cookies off, stops the dialog
            // from showing again and stores the decision time in milliseconds since the epoch.
            case 3: {
                TermsDialog dialog = this.owner;
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                PictorialUtils utils = PictorialUtils.INSTANCE;
                Context ctx = dialog.getContext();
                Intrinsics.checkNotNullExpressionValue(ctx, "context");
                SharedPreferences.Editor editor = utils.getPrefs(ctx).edit();
                SharedPreferences.Editor cookiesEditor = editor.putBoolean("CONFIG_SHOW_COOKIES_DIALOG", false);
                cookiesEditor = cookiesEditor.putLong("CONFIG_SHOW_COOKIES_DIALOG_TIMESTAMP", System.currentTimeMillis());
                cookiesEditor.putBoolean("CONFIG_COOKIES", false).apply();
                dialog.dismiss();
                TermsDialog.DialogListener listener = dialog.listener;
                if (listener != null) {
                    listener.onDismissed();
                }

                return;
            }
            // Index 4 is Allow on the cookies dialog: it turns cookies on and stops the dialog,
            // without the timestamp that index 3 writes.
            case 4: {
                TermsDialog dialog = this.owner;
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                PictorialUtils utils = PictorialUtils.INSTANCE;
                Context ctx = dialog.getContext();
                Intrinsics.checkNotNullExpressionValue(ctx, "context");
                SharedPreferences.Editor editor = utils.getPrefs(ctx).edit();
                editor.putBoolean("CONFIG_SHOW_COOKIES_DIALOG", false).putBoolean("CONFIG_COOKIES", true).apply();
                dialog.dismiss();
                TermsDialog.DialogListener listener = dialog.listener;
                if (listener != null) {
                    listener.onDismissed();
                }

                return;
            }
            // Index 5 is Not now on the mobile-data dialog and changes no setting.
            case 5: {
                TermsDialog dialog = this.owner;
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                dialog.dismiss();
                TermsDialog.DialogListener listener = dialog.listener;
                if (listener != null) {
                    listener.onDismissed();
                }

                return;
            }
            // Reached by index 6 (Allow on the mobile-data dialog) and by any unlisted index;
            // CONFIG_MOBILE_DATA is the same key that SettingsFragment's checkbox shows.
            default: {
                TermsDialog dialog = this.owner;
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                PictorialUtils utils = PictorialUtils.INSTANCE;
                Context ctx = dialog.getContext();
                Intrinsics.checkNotNullExpressionValue(ctx, "context");
                SharedPreferences.Editor editor = utils.getPrefs(ctx).edit();
                editor.putBoolean("CONFIG_MOBILE_DATA", true).apply();
                dialog.dismiss();
                TermsDialog.DialogListener listener = dialog.listener;
                if (listener != null) {
                    listener.onDismissed();
                }

                return;
            }
        }
    }

    /**
     * The switch has only a default branch, so every index stores the dialog the same way.
     */
    public DialogClickListener(TermsDialog dialog, int index) {
        this.index = index;

        switch(index) {
            default:
                this.owner = dialog;
                return;
        }
    }
}
