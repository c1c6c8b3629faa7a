package activation;

import android.content.Context;

import app.pictorial.PictorialUtils;

/**
 * Whether SystemUI has the wallpaper feature switched on. PictorialProvider's update writes
 * CONFIG_ACTIVE; until it is written the feature counts as on.
 */
public final class ActivationChecker {
    private ActivationChecker() {
    }

    public static boolean isActivated(Context context) {
        return PictorialUtils.INSTANCE.getPrefs(context).getBoolean("CONFIG_ACTIVE", true);
    }
}
