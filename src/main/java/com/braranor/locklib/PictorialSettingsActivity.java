/*
 * Shows one of three screens over the lock screen, chosen by the TYPE intent extra, inside a
 * single fragment container, and closes itself when the settings exit broadcast arrives. The
 * receiver is registered with LocalBroadcastManager in onCreate and unregistered in onDestroy, so
 * it only listens while the activity exists.
 */
package com.braranor.locklib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.pictorial.PolicyClickListener;
import app.pictorial.PrivacyFragment;
import app.pictorial.SettingsFragment;
import app.pictorial.TermsFragment;

import com.braranor.wallpaper.R;

public final class PictorialSettingsActivity extends AppCompatActivity {

    public static final int DEFAULT_TYPE = 0;
    /**
     * Reacts only to the settings exit action; a null intent or action, or any other action, is
     * ignored. PictorialProvider sends this action from its removeWindow call.
     */
    public final BroadcastReceiver settingsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Activity activity = PictorialSettingsActivity.this;
                String action = intent.getAction();

                if (action != null) {
                    switch (action) {
                        case "com.braranor.broadcast.setting.exit":
                            activity.finish();
                            break;
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setShowWhenLocked exists from API 27; older releases get the same effect through the
        // window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        setContentView(R.layout.activity_pictorial_settings);

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new PolicyClickListener(this));

        TextView tvTitle = findViewById(R.id.tvTitle);

        Fragment fragment;
        // TYPE 1 shows the privacy policy, 2 the terms of use, and any other value, including a
        // missing extra, the settings screen.
        switch (getIntent().getIntExtra("TYPE", DEFAULT_TYPE)) {
            case 1:
                tvTitle.setText(R.string.privacy_policy);
                fragment = new PrivacyFragment();
                break;
            case 2:
                tvTitle.setText(R.string.terms_of_use);
                fragment = new TermsFragment();
                break;
            default:
                tvTitle.setText(R.string.daily_wallpaper);
                fragment = new SettingsFragment();
                break;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragmentContainer, fragment, null);
        // commitAllowingStateLoss lets the transaction go through even if state was already saved,
        // at the cost of losing it on restore.
        transaction.commitAllowingStateLoss();

        IntentFilter settingsFilter = new IntentFilter("com.braranor.broadcast.setting.exit");
        LocalBroadcastManager.getInstance(this).registerReceiver(settingsReceiver, settingsFilter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering here pairs the registration in onCreate, so LocalBroadcastManager drops
        // its reference to this activity's receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(settingsReceiver);
    }
}
