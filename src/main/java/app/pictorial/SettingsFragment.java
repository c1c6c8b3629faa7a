/*
 * Settings screen: onCreateView inflates the layout, and onViewCreated binds a mobile-data
 * checkbox and an up-back switch to two preference keys, wires the terms and privacy rows and
 * shows the app version. Both controls take their starting state from the preferences returned by
 * PictorialUtils.getPrefs and write back through PrefCheckListener in modes 1 and 2. The view
 * fields are assigned only in onViewCreated, so they stay null before it runs.
 */
package app.pictorial;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.braranor.wallpaper.R;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsFragment extends androidx.fragment.app.Fragment {

    public static final int DEFAULT_INDEX = 0;
    /**
     * Bound to the swt_location view; shows and edits CONFIG_MOBILE_DATA.
     */
    public CheckBox mobileDataCheckBox;
    /**
     * Bound to the swt_back view; shows CONFIG_UP_DONE.
     */
    public SwitchCompat upBackSwitch;
    public TextView versionText;


    public SettingsFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // The whole body sits in one try so that the checked exception from getPackageInfo can be
        // rethrown through sneakyThrow; runtime exceptions pass through unchanged.
        try {
            Intrinsics.checkNotNullParameter(view, "view");
            PictorialUtils.INSTANCE.trackEvent("ShowSettingsFragment", null);
            View findViewById = view.findViewById(R.id.swt_location);
            Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.swt_location)");
            mobileDataCheckBox = (CheckBox) findViewById;
            View findViewById2 = view.findViewById(R.id.swt_back);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.swt_back)");
            upBackSwitch = (SwitchCompat) findViewById2;
            // A layout without fltUpBack fails this null check and throws before any preference is
            // read.
            View findViewById5 = view.findViewById(R.id.fltUpBack);
            Intrinsics.checkNotNullExpressionValue(findViewById5, "view.findViewById(R.id.fltUpBack)");
            Context applicationContext = requireContext().getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "requireContext().applicationContext");
            // Uses the application context, so the preferences do not depend on the host activity.
            SharedPreferences prefs = PictorialUtils.INSTANCE.getPrefs(applicationContext);
            CheckBox checkBox = mobileDataCheckBox;
            // The field was just assigned from a checked lookup, so in this flow the check does
            // not throw.
            if (checkBox == null) {
                Intrinsics.throwUninitializedPropertyAccessException("cbMobileData");
                throw null;
            }
            // Both defaults are false, so on a fresh install both controls start off.
            checkBox.setChecked(prefs.getBoolean("CONFIG_MOBILE_DATA", false));
            SwitchCompat switchCompat = upBackSwitch;
            if (switchCompat == null) {
                Intrinsics.throwUninitializedPropertyAccessException("swtUpBack");
                throw null;
            }
            switchCompat.setChecked(prefs.getBoolean("CONFIG_UP_DONE", false));

            CheckBox checkBox2 = mobileDataCheckBox;
            if (checkBox2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("cbMobileData");
                throw null;
            }
            // Listeners are attached only after the initial setChecked calls, so loading the saved
            // state does not write it back to the preferences.
            checkBox2.setOnCheckedChangeListener(new PrefCheckListener(prefs, 1));
            SwitchCompat switchCompat2 = upBackSwitch;
            if (switchCompat2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("swtUpBack");
                throw null;
            }
            switchCompat2.setOnCheckedChangeListener(new PrefCheckListener(prefs, 2));
            View findViewById3 = view.findViewById(R.id.flt_terms);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "view.findViewById(R.id.flt_terms)");
            // Each row gets its own SettingsLaunchListener, told apart by index 0 or 1.
            findViewById3.setOnClickListener(new SettingsLaunchListener(this, 0));
            View findViewById4 = view.findViewById(R.id.flt_privacy);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "view.findViewById(R.id.flt_privacy)");
            findViewById4.setOnClickListener(new SettingsLaunchListener(this, 1));
            View findViewById6 = view.findViewById(R.id.tvVersion);
            Intrinsics.checkNotNullExpressionValue(findViewById6, "view.findViewById(R.id.tvVersion)");
            versionText = (TextView) findViewById6;
            // A missing package raises the checked NameNotFoundException, which the catch rethrows.
            PackageInfo packageInfo = requireActivity().getPackageManager().getPackageInfo(requireContext().getPackageName(), PackageManager.GET_META_DATA);
            TextView textView = versionText;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvVersion");
                throw null;
            }
            // If the manifest defines no versionName, this sets null and the text view shows
            // nothing.
            textView.setText(packageInfo.versionName);
        } catch (Throwable thrown) {
            // Throws the original exception without wrapping it, so the caller sees its real type.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.pictorial_fragment_settings, group, false);
    }

    // Rethrows checked exceptions (e.g. from getPackageInfo) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at run time, so the cast checks nothing and the original throwable is
        // thrown; the RuntimeException return type only lets callers write throw before the call.
        throw (T) thrown;
    }
}
