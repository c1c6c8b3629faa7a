/*
 * Runs the feed refresh end to end against a local server of sixty articles. A launch starts a run
 * that stores the server's ids and keys, saves twenty items with their images on Coil's disk cache
 * and reports each as available, and later page changes start realtime runs that insert ten items
 * at a time behind the furthest page reached. Other tests check that raw ids are stored once, that
 * runs keep to the network settings and to one run at a time, that a run ends only when its
 * expected answers have arrived, that failures store nothing, that the ads config is refetched
 * after three hours, and the query of the tracking calls. Each test waits on
 * PictorialUtils.refreshing before asserting.
 */
package com.braranor.wallpaper;

import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import androidx.viewpager2.widget.ViewPager2;

import analytics.AnalyticsManager;
import app.pictorial.LogAvailableContinuation;
import app.pictorial.PictorialUtils;
import coil.Coil;
import com.braranor.locklib.model.PhoneData;
import com.braranor.locklib.model.PictorialDB;
import com.braranor.locklib.model.PictorialDao;
import com.braranor.locklib.model.PictorialItem;

import java.util.List;
import java.util.Locale;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class FeedRefreshTest extends AppTest {
    PictorialUtils utils = PictorialUtils.INSTANCE;

    @Before
    public void startServer() throws Exception {
        // Sixty articles cover the start run of twenty plus the two realtime runs of ten each that
        // the longest test makes.
        serve(60);
    }

    PictorialDao dao() {
        return PictorialDB.getDB(app).getPictorialDao();
    }

    /** Starts the app from its launch intent and waits for the start run that onResume begins. */
    PictorialActivity startAndLand() throws Exception {
        // agreeTerms 1 keeps the terms sheet out of the way; the wait covers both the twenty items
        // reaching the pager and the run having ended.
        PictorialActivity activity = start(launchIntent("lockscreen", 0, 1)).get();
        await(() -> activity.pictorialView.adapter.items.size() == 20 && !PictorialUtils.refreshing);
        return activity;
    }

    @Test
    public void startRunStoresDownloadsAndShowsTheFeed() throws Exception {
        // Places an ad at position 3 backed by the last article, so the stored ads config must
        // name that position.
        server.ads.put(3, server.articles.get(59));
        PictorialActivity activity = startAndLand();
        SharedPreferences prefs = utils.getPrefs(app);
        assertEquals(server.pid, prefs.getString("KEY_APP_PID", ""));
        assertEquals("127.0.0.1", prefs.getString("KEY_APP_IP", ""));
        assertEquals(server.key, prefs.getString("KEY_APP_KEY", ""));
        assertTrue(prefs.getLong("DATA_LAST_UPDATE_IP", 0) > 0);
        assertTrue(prefs.getBoolean("KEY_NET_WIFI_STATE", false));
        assertTrue(prefs.getString("KEY_SHOW_TABOOLA_PRIVATE", "").startsWith(server.url() + "/privacy.html"));
        assertTrue(prefs.getString("ADS_CONFIG", "").contains("\"position\":3"));
        // One available event per stored item, twenty in all.
        await(() -> server.hits("/events/available") == 20);
        List<PictorialItem> stored = dao().getDownload(Locale.getDefault().getLanguage());
        assertEquals(20, stored.size());
        // Each stored image URL must already be a key on Coil's disk cache, naming the URL when it
        // is not.
        for (PictorialItem item : stored)
            assertNotNull(item.getImageUrl(), Coil.imageLoader(app).getDiskCache().get(item.getImageUrl()));
        assertEquals("Story 1 of the day", ((PictorialItem) activity.pictorialView.adapter.items.get(0)).getSnippets());
    }

    @Test
    public void realtimeRunsFromPageChangesInsertNewItemsAfterTheFurthestPage() throws Exception {
        PictorialActivity activity = startAndLand();
        ViewPager2 pager = activity.findViewById(R.id.viewPager);
        // Reaching page 3 starts a realtime run: the ten new items n21 to n30 go in right after it
        // at positions 4 to 13, so n5, formerly at 4, moves to 14.
        pager.setCurrentItem(3, false);
        await(() -> activity.pictorialView.adapter.items.size() == 30 && !PictorialUtils.refreshing);
        assertNotEquals("init", utils.getSessionId());
        List<?> items = activity.pictorialView.adapter.items;
        assertEquals("raw n4 stays at page 3", "n4", ((PictorialItem) items.get(3)).getRaw_id());
        assertEquals("n21", ((PictorialItem) items.get(4)).getRaw_id());
        assertEquals("n30", ((PictorialItem) items.get(13)).getRaw_id());
        assertEquals("n5", ((PictorialItem) items.get(14)).getRaw_id());
        // a later call in the same session gets what it has not been sent yet
        pager.setCurrentItem(6, false);
        await(() -> activity.pictorialView.adapter.items.size() == 40 && !PictorialUtils.refreshing);
        assertEquals("n31", ((PictorialItem) activity.pictorialView.adapter.items.get(7)).getRaw_id());
        assertEquals(3, server.hits("/2.0/json/" + server.pid + "/recommendations.get"));
    }

    @Test
    public void realtimeRunWithNothingNewBroadcastsMinusOne() throws Exception {
        PictorialActivity activity = startAndLand();
        // another device is sent the first articles again, all of them downloaded already
        utils.setPhoneData(new PhoneData("other-device", 35, "robo", "wifi"));
        utils.runNowShotWorker(app);
        await(() -> !PictorialUtils.refreshing);
        assertEquals("-1", activity.pictorialView.dataSign);
        assertEquals(20, activity.pictorialView.adapter.items.size());
    }

    @Test
    public void storesEachRawIdOnce() throws Exception {
        startAndLand();
        // another device is sent the same articles again
        utils.setPhoneData(new PhoneData("other-device", 35, "robo", "wifi"));
        // The start run for the other device reports twenty more available events, forty in all,
        // yet the table still holds twenty rows and n1 once.
        utils.runStartWorker(app, true, false);
        await(() -> server.hits("/events/available") == 40 && !PictorialUtils.refreshing);
        assertEquals(20, dao().getDownLoadNumber(Locale.getDefault().getLanguage()));
        assertEquals(1, dao().selectorRawId("n1"));
    }

    @Test
    public void realtimeRunKeepsToTheNetworkRules() throws Exception {
        startAndLand();
        String posts = "/2.0/json/" + server.pid + "/recommendations.get";
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        SharedPreferences prefs = utils.getPrefs(app);
        prefs.edit().putBoolean("KEY_NET_WIFI_STATE", false).apply();
        // mobile data, not allowed by default
        assertEquals(0, utils.getNetworkType(app));
        utils.runNowShotWorker(app);
        assertFalse(PictorialUtils.refreshing);
        // allowed in the settings
        prefs.edit().putBoolean("CONFIG_MOBILE_DATA", true).apply();
        utils.runNowShotWorker(app);
        await(() -> server.hits(posts) == 2 && !PictorialUtils.refreshing);
        // Wi-Fi always, but one run at a time
        prefs.edit().putBoolean("CONFIG_MOBILE_DATA", false).apply();
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        // Forcing refreshing on makes a run on Wi-Fi return without a request, which the short
        // sleep and the unchanged count of two confirm.
        PictorialUtils.refreshing = true;
        utils.runNowShotWorker(app);
        Thread.sleep(300);
        assertEquals(2, server.hits(posts));
        PictorialUtils.refreshing = false;
        utils.runNowShotWorker(app);
        await(() -> server.hits(posts) == 3 && !PictorialUtils.refreshing);
    }

    @Test
    public void completionIsCountedToTheLastDownload() throws Exception {
        start(launchIntent("lockscreen", 0, 1));
        await(() -> !PictorialUtils.refreshing);
        AnalyticsManager analytics = AnalyticsManager.instance;
        int[] updates = {0};
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(app).registerReceiver(new android.content.BroadcastReceiver() {
            @Override public void onReceive(android.content.Context c, android.content.Intent i) { updates[0]++; }
        }, new android.content.IntentFilter("com.braranor.broadcast.UpdateComplete"));
        // Two answers expected: the first call only counts, the second broadcasts UpdateComplete
        // and clears refreshing, and a third call broadcasts nothing more.
        utils.setResponseCount(0);
        utils.setExpectedResponses(2);
        utils.setNotifyOnUpdate(true);
        PictorialUtils.refreshing = true;
        utils.notifyUpdateComplete(app);
        idle();
        assertEquals(0, updates[0]);
        assertTrue(PictorialUtils.refreshing);
        utils.notifyUpdateComplete(app);
        idle();
        assertEquals(1, updates[0]);
        assertFalse(PictorialUtils.refreshing);
        utils.notifyUpdateComplete(app);
        idle();
        assertEquals(1, updates[0]);
        assertNotNull(analytics);
    }

    @Test
    public void failedAnswersEndTheRunAndStoreNothing() throws Exception {
        startAndLand();
        int stored = dao().getDownLoadNumber(Locale.getDefault().getLanguage());
        AnalyticsManager analytics = AnalyticsManager.instance;
        // the recommendation endpoint refuses a wrong key (403): nothing parses
        utils.getPrefs(app).edit().putString("KEY_APP_KEY", "wrong").apply();
        analytics.events.clear();
        utils.runStartWorker(app, true, false);
        await(() -> !PictorialUtils.refreshing && !analytics.events.isEmpty());
        assertEquals("RequestDataFailed", analytics.events.get(0).first);
        utils.runNowShotWorker(app);
        await(() -> !PictorialUtils.refreshing);
        assertEquals(stored, dao().getDownLoadNumber(Locale.getDefault().getLanguage()));
        // v3/wallpaper answers 200 with a page that is not JSON
        System.setProperty("wallpaper.server", server.url() + "/articles");
        utils.runStartWorker(app, true, true);
        await(() -> !PictorialUtils.refreshing);
        assertEquals(server.pid, utils.getPrefs(app).getString("KEY_APP_PID", ""));
    }

    @Test
    @Config(qualifiers = "en")
    public void aLocaleWithoutCountryStillRefreshes() throws Exception {
        PictorialActivity activity = startAndLand();
        ((ViewPager2) activity.findViewById(R.id.viewPager)).setCurrentItem(3, false);
        await(() -> activity.pictorialView.adapter.items.size() == 30 && !PictorialUtils.refreshing);
    }

    @Test
    public void adsConfigIsKeptWithSlotsAndRefetchedAfterThreeHours() throws Exception {
        startAndLand();
        // No ad slots were configured at launch, so the stored config stays empty after the single
        // fetch.
        assertEquals("", utils.getPrefs(app).getString("ADS_CONFIG", ""));
        assertEquals(1, server.hits("/v1/ads_config"));
        server.ads.put(2, server.articles.get(40));
        // A settings-only start run within three hours of the last fetch reuses the config and
        // does not request it again.
        utils.runStartWorker(app, false, true);
        await(() -> server.hits("/v1/settings") == 2 && !PictorialUtils.refreshing);
        assertEquals("fetched within 3 h", 1, server.hits("/v1/ads_config"));
        set(utils, "adConfigTimestamp", System.currentTimeMillis() - 3 * 3600 * 1000 - 1000);
        utils.runStartWorker(app, false, true);
        await(() -> server.hits("/v1/settings") == 3 && !PictorialUtils.refreshing);
        assertEquals(2, server.hits("/v1/ads_config"));
        assertTrue(utils.getPrefs(app).getString("ADS_CONFIG", "").contains(server.articles.get(40).id));
    }

    @Test
    public void eventsReachTheirUrlsWithTheTrackingParameters() throws Exception {
        // the first card's show callback, logged when the pager shows it
        PictorialActivity activity = startAndLand();
        await(() -> server.hits("/events/visible") == 1 && server.hits("/events/available") == 20);
        String shown = ((PictorialItem) activity.pictorialView.adapter.items.get(0)).getEventShow();
        String query = server.lastQuery("/events/visible");
        // The visible call must carry the show URL's own query followed by ts, the page index 0
        // and the device uuid, in that order.
        assertTrue(query, query.matches(java.util.regex.Pattern.quote(shown.substring(shown.indexOf('?') + 1))
                + "&ts=\\d+&s_index=0&int_id=" + PictorialUtils.eventData.getUuid()));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new LogAvailableContinuation(server.url() + "/events/available?ad=1", null));
        // An available URL is requested with its query exactly as given, with nothing appended.
        assertEquals("ad=1", server.lastQuery("/events/available"));
    }
}
