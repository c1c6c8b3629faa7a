/*
 * Saves a checkable control's new state straight to one boolean preference, chosen by mode: 0
 * writes CONFIG_COOKIES, 1 writes CONFIG_MOBILE_DATA, and 2 or any other value writes
 * CONFIG_UP_DONE, each with apply(), so readers see the value at once while the disk write happens
 * in the background.
 */
package app.pictorial;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import kotlin.jvm.internal.Intrinsics;

public final class PrefCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SharedPreferences preferences;
    /**
     * Fixed at construction; any value other than 0 and 1 behaves like 2.
     */
    public final int mode;

    public PrefCheckListener(SharedPreferences sp, int tag) {
        mode = tag;

        switch (mode) {
            case 0:
                preferences = sp;
                break;
            case 1:
                preferences = sp;
                break;
            default:
            case 2:
                preferences = sp;
                break;
        }
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(preferences, "$sp");
                preferences.edit().putBoolean("CONFIG_COOKIES", isChecked).apply();
                break;
            case 1:
                Intrinsics.checkNotNullParameter(preferences, "$sp");
                preferences.edit().putBoolean("CONFIG_MOBILE_DATA", isChecked).apply();
                break;
            default:
            case 2:
                Intrinsics.checkNotNullParameter(preferences, "$sp");
                preferences.edit().putBoolean("CONFIG_UP_DONE", isChecked).apply();
                break;
        }
    }
}
