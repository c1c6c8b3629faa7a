/*
 * Checks what the first start from the launch intent sets up and what a later launch leaves alone:
 * ten bundled cards in the pager, the stored terms flag, the client id shared with the phone data,
 * the launch origin, and one ActiveWallpaper event.
 */
package com.braranor.wallpaper;

import android.content.SharedPreferences;

import analytics.AnalyticsManager;
import app.pictorial.CardData;
import app.pictorial.PictorialUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTest {
    @Test
    public void launchIntentShowsTheTenBundledCards() throws Exception {
        PictorialActivity activity = start(launchIntent("lockscreen", 0, 1)).get();
        // No feed server is started, so the run fails and the pager keeps the bundled cards 1 to
        // 10.
        assertEquals(10, activity.pictorialView.adapter.items.size());
        for (int i = 0; i < 10; i++)
            assertEquals(String.valueOf(i + 1), ((CardData) activity.pictorialView.adapter.items.get(i)).getPic());
        SharedPreferences prefs = PictorialUtils.INSTANCE.getPrefs(app);
        assertTrue(prefs.getBoolean("AGREE_TERMS", false));
        String clientId = prefs.getString("ClientId", "");
        assertEquals(clientId, PictorialUtils.INSTANCE.getPhoneData().getCid());
        assertEquals("lockscreen", prefs.getString("CONFIG_ACTIVE_FROM", ""));
        assertSame(AnalyticsManager.instance, PictorialUtils.INSTANCE.getAnalytics());
        assertEquals("ActiveWallpaper", AnalyticsManager.instance.events.get(0).first);
        // a later launch keeps the first one's terms flag, client id and origin
        set(PictorialUtils.INSTANCE, "activeFrom", "");
        start(launchIntent("widget", 0, 0));
        assertTrue(prefs.getBoolean("AGREE_TERMS", false));
        assertEquals(clientId, prefs.getString("ClientId", ""));
        assertEquals("lockscreen", prefs.getString("CONFIG_ACTIVE_FROM", ""));
        assertFalse(AnalyticsManager.instance.events.stream().skip(1).anyMatch(e -> e.first.equals("ActiveWallpaper")));
    }
}
