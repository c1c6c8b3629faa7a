/*
 * Click handler whose behaviour is fixed by the constructor used. Built from PrivacyFragment, it
 * opens the privacy policy page with the device language as a query parameter. Built from
 * PictorialSettingsActivity, it sends the click to that activity's back-press dispatcher, so the
 * view acts as a back button.
 */
package app.pictorial;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.braranor.locklib.PictorialSettingsActivity;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class PolicyClickListener implements View.OnClickListener {
    /**
     * 0 for the fragment constructor and 1 for the activity constructor; onClick casts target to
     * match.
     */
    public final int mode;
    public final Object target;

    public PolicyClickListener(PrivacyFragment fragment) {
        mode = 0;
        this.target = fragment;
    }

    public PolicyClickListener(PictorialSettingsActivity activity) {
        mode = 1;
        this.target = activity;
    }

    @Override public final void onClick(View view) {
        switch(mode) {
            case 0:
                PrivacyFragment fragment = (PrivacyFragment) target;

                Intrinsics.checkNotNullParameter(fragment, "this$0");
                StringBuilder buf = new StringBuilder();
                // Example: on a device set to French, the address ends in language=fr.
                buf.append("https://wallpaper-app.example/privacy-policy-wallpaper.html?language=");
                Locale loc = Locale.getDefault();
                buf.append(loc.getLanguage());

                PictorialUtils.INSTANCE.openWebPage(fragment.requireActivity(), String.valueOf(buf));
                break;
            default:
                ComponentActivity activity = (PictorialSettingsActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Going through the dispatcher lets any registered back callbacks run before the
                // default back handling.
                activity.getOnBackPressedDispatcher().onBackPressed();
                break;
        }
    }
}
