package analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.pictorial.EventLogger;

/**
 * Stand-in for the analytics service, which is not rebuilt here: it records and logs each event
 * with its parameters, and the ads consent it is given.
 */
public class AnalyticsManager implements EventLogger {
    public static AnalyticsManager instance;

    public final List<Pair<String, Bundle>> events = new CopyOnWriteArrayList<>();
    public volatile Boolean adsEnabled;

    public AnalyticsManager(Context context) {
    }

    @Override
    public void logEvent(String name, Bundle params) {
        events.add(Pair.create(name, params));
        Log.i("Analytics", name + (params == null ? "" : " " + params));
    }

    @Override
    public void setAdsEnabled(boolean enabled) {
        adsEnabled = enabled;
        Log.i("Analytics", "adsEnabled=" + enabled);
    }
}
