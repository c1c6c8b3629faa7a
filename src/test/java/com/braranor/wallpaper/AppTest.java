package com.braranor.wallpaper;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.startup.InitializationProvider;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import analytics.AnalyticsManager;
import app.pictorial.PictorialUtils;
import coil.Coil;
import com.braranor.locklib.model.PictorialDB;
import feed.FeedServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: a fresh start of the app for each test. The app keeps state in statics
 * (PictorialUtils, the database, Coil's loader, FileProvider's roots) that outlive Robolectric's
 * per-test application and its data directory.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected FeedServer server;

    @Before
    public void freshProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Object u = PictorialUtils.INSTANCE;
        set(u, "prefs", null);
        set(u, "phoneData", null);
        set(u, "initialized", false);
        set(u, "cachedItems", Collections.emptyList());
        set(u, "webOpened", false);
        set(u, "refreshing", false);
        set(u, "sessionCounter", 0);
        set(u, "notifyOnUpdate", false);
        set(u, "furthestPosition", 0);
        set(u, "atLastPage", false);
        set(u, "analytics", null);
        set(u, "responseCount", 0);
        set(u, "expectedResponses", 0);
        set(u, "sessionId", "init");
        set(u, "sessionStart", 0L);
        set(u, "adConfig", null);
        set(u, "adSlots", null);
        set(u, "adConfigTimestamp", 0L);
        set(u, "activeFrom", "");
        set(u, "pendingTag", "");
        Field db = PictorialDB.class.getDeclaredField("db");
        db.setAccessible(true);
        db.set(null, null);
        Coil.reset();
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
        AnalyticsManager.instance = null;
        // a run that a test gives no server of its own fails at once, and never reaches the real hosts
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("wallpaper.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
    }

    /** Starts the feed replacement server with a store of the given size and points the app at it. */
    protected void serve(int articles) throws Exception {
        server = new FeedServer(articles);
        System.setProperty("wallpaper.server", server.url());
    }

    /** No refresh that the test began runs on into the next test. */
    @After
    public void endRunAndServer() throws Exception {
        try {
            await(() -> !PictorialUtils.refreshing);
        } finally {
            if (server != null) server.close();
        }
    }

    static void set(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    /** The launch intent the package manager gives for the app, as the lock screen sends it. */
    protected Intent launchIntent(String launchFrom, int wallpaperIndex, int agreeTerms) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        intent.putExtra("launchFrom", launchFrom);
        intent.putExtra("wallpaperIndex", wallpaperIndex);
        intent.putExtra("agreeTerms", agreeTerms);
        return intent;
    }

    /** Starts the activity the intent names, after androidx.startup's provider, as Android does. */
    @SuppressWarnings("unchecked")
    protected ActivityController<PictorialActivity> start(Intent intent) throws Exception {
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        Class<PictorialActivity> cls = (Class<PictorialActivity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<PictorialActivity> c = Robolectric.buildActivity(cls, intent).setup();
        // the pager fills from a background read
        long end = System.currentTimeMillis() + 3000;
        do {
            idle();
            Thread.sleep(10);
        } while (c.get().pictorialView.adapter.items.isEmpty() && System.currentTimeMillis() < end);
        return c;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background work lands on it). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }
        idle();
    }
}
