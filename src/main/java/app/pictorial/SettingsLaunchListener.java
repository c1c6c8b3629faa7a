/*
 * Opens a new PictorialSettingsActivity from the settings fragment and uses the TYPE extra to say
 * which page it should show. Mode 0 sends 2, and any other mode sends 1. The fragment's host must
 * itself be a PictorialSettingsActivity, because onClick casts requireActivity() to that type.
 */
package app.pictorial;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.braranor.locklib.PictorialSettingsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsLaunchListener implements View.OnClickListener {
    public final int mode;
    public final SettingsFragment owner;

    public SettingsLaunchListener(SettingsFragment fragment, int mode) {
        this.mode = mode;
        owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        // requireActivity() throws if the fragment is not attached, so a click must arrive while
        // the fragment is attached.
        switch (mode) {
            case 0:
                SettingsFragment fragment = owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Activity activity = (PictorialSettingsActivity) fragment.requireActivity();
                Intent intent = new Intent(activity, PictorialSettingsActivity.class);
                intent.putExtra("TYPE", 2);
                activity.startActivity(intent);
                break;
            default:
                SettingsFragment fragment2 = owner;
                Intrinsics.checkNotNullParameter(fragment2, "this$0");
                Activity activity2 = (PictorialSettingsActivity) fragment2.requireActivity();
                Intent intent2 = new Intent(activity2, PictorialSettingsActivity.class);
                intent2.putExtra("TYPE", 1);
                activity2.startActivity(intent2);
                break;
        }

    }
}
