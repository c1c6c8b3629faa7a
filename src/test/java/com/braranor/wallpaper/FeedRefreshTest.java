package com.braranor.wallpaper;

import android.content.SharedPreferences;

import app.pictorial.PictorialUtils;
import coil.Coil;
import com.braranor.locklib.model.PictorialDB;
import com.braranor.locklib.model.PictorialItem;
import feed.FeedServer;

import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class FeedRefreshTest extends AppTest {
    FeedServer server;

    @Before
    public void startServer() throws Exception {
        server = new FeedServer(60);
        System.setProperty("wallpaper.server", server.url());
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void startRunStoresDownloadsAndShowsTheFeed() throws Exception {
        ActivityController<PictorialActivity> c = start(launchIntent("lockscreen", 0, 1));
        PictorialActivity activity = c.get();
        await(() -> activity.pictorialView.adapter.items.size() == 20);
        SharedPreferences prefs = PictorialUtils.INSTANCE.getPrefs(app);
        assertEquals(server.pid, prefs.getString("KEY_APP_PID", ""));
        assertEquals("127.0.0.1", prefs.getString("KEY_APP_IP", ""));
        assertTrue(prefs.getLong("DATA_LAST_UPDATE_IP", 0) > 0);
        assertTrue(prefs.getBoolean("KEY_NET_WIFI_STATE", false));
        assertEquals(20, server.hits("/events/available"));
        List<PictorialItem> stored = PictorialDB.getDB(app).getPictorialDao().getDownload(Locale.getDefault().getLanguage());
        assertEquals(20, stored.size());
        for (PictorialItem item : stored)
            assertNotNull(item.getImageUrl(), Coil.imageLoader(app).getDiskCache().get(item.getImageUrl()));
    }
}
