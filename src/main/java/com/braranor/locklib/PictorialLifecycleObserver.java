/*
 * Stamps a fresh session identifier into the shared PictorialUtils.eventData whenever the observed
 * lifecycle reaches ON_START, using the current time in milliseconds as text; every Activity
 * callback it also implements is empty.
 */
package com.braranor.locklib;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.pictorial.PictorialUtils;

public final class PictorialLifecycleObserver implements Application.ActivityLifecycleCallbacks, LifecycleEventObserver {

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Only ON_START acts; the other events leave the stored identifier untouched, so it stays
        // the same until the next start.
        if (event == Lifecycle.Event.ON_START) {
            // A new session id each time the app comes to the foreground
            PictorialUtils.eventData.setUuid(String.valueOf(System.currentTimeMillis()));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

}
