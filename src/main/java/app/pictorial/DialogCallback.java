package app.pictorial;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.braranor.locklib.PictorialView;

/**
 * Both outcomes close the terms dialog, clear its reference on the view and clear cs if it is
 * present. Only acceptance can go on to the cookies dialog.
 */
public final class DialogCallback implements TermsDialog.Acceptable {
    public final PictorialView view;
    public final SharedPreferences preferences;

    public DialogCallback(PictorialView view, SharedPreferences preferences) {
        this.view = view;
        this.preferences = preferences;
    }

    @Override
    public void onAccepted() {
        d.m_2 dialog = view.getDialog();
        t.d_2.b(dialog);
        dialog.dismiss();
        view.setDialog(null);

        Context ctx = view.getContext();
        t.d_2.d(ctx, "context");
        g2.c_2 cs = z1.a_2.a(ctx).c();
        if (cs != null) {
            cs.clear();
        }

        // The cookies dialog shows unless CONFIG_SHOW_COOKIES_DIALOG is false, and only when the
        // view's context is an Activity.
        if (preferences.getBoolean("CONFIG_SHOW_COOKIES_DIALOG", true)) {
            if (view.getContext() instanceof Activity)
                view.showCookiesDialog();
        }
    }

    @Override
    public void onDismissed() {
        d.m_2 dialog = view.getDialog();
        t.d_2.b(dialog);
        dialog.dismiss();
        view.setDialog(null);
        Context ctx = view.getContext();
        t.d_2.d(ctx, "context");
        g2.c_2 cs = z1.a_2.a(ctx).c();
        if (cs != null) {
            cs.clear();
        }
    }
}
