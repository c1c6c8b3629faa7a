package com.braranor.locklib;

import android.os.Process;

/**
 * Leaves the in-app web page once its history is used up. The page runs alone in its own process
 * (see the manifest), so ending that process returns to the screen beneath it, as onStop does.
 */
public final class PictorialNavigator {
    private PictorialNavigator() {
    }

    public static void onWebBack() {
        Process.killProcess(Process.myPid());
    }
}
