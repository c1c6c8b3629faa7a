/*
 * Tests PictorialProvider as a client reaches it, through the ContentResolver, with the provider
 * attached under its authority by hand. Its context wrapper records each grantUriPermission call,
 * so the tests can check which package is given which URI. store() inserts downloaded items and
 * writes disk-cache entries for some of them through Coil's cache, which decides whether the
 * provider returns cached image URIs or the bundled raw wallpapers. The tests cover config rows,
 * wallpaper rows and the advancing back position, settings updates, call methods, getType, and
 * refusal once the app is switched off.
 */
package com.braranor.wallpaper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.pictorial.PictorialUtils;
import coil.Coil;
import coil.disk.DiskCache;
import com.braranor.locklib.PictorialProvider;
import com.braranor.locklib.model.PictorialDB;
import com.braranor.locklib.model.PictorialItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The provider as SystemUI reaches it: through a ContentResolver. */
public class ProviderTest extends AppTest {
    static final String AUTHORITY = "com.braranor.wallpaper.content";
    static final Uri CONFIG = Uri.parse("content://" + AUTHORITY + "/config");
    static final Uri WALLPAPER = Uri.parse("content://" + AUTHORITY + "/wallpaper");
    static final Uri UPDATE = Uri.parse("content://" + AUTHORITY + "/update");
    /**
     * Fixed bytes written as each cached image's data and compared after they are read back
     * through the provider.
     */
    static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};
    /**
     * Each grant is recorded as "package uri flags".
     */
    final List<String> grants = new ArrayList<>();
    ContentResolver resolver;

    @Before
    public void installProvider() throws Exception {
        serve(0);
        // the provider's context records the read grants it hands out
        Context context = new ContextWrapper(app) {
            @Override
            public void grantUriPermission(String pkg, Uri uri, int flags) {
                grants.add(pkg + " " + uri + " " + flags);
            }
        };
        PictorialProvider provider = new PictorialProvider();
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.exported = true;
        // attachInfo sets the authority and runs the provider's onCreate with the recording
        // context.
        provider.attachInfo(context, info);
        // Registering the instance makes resolver calls for this authority reach it directly.
        ShadowContentResolver.registerProviderInternal(AUTHORITY, provider);
        resolver = app.getContentResolver();
    }

    /** Stored downloaded items, the first `cached` of them with their image in the disk cache. */
    List<PictorialItem> store(int n, int cached) throws Exception {
        List<PictorialItem> items = new ArrayList<>();
        // Item k is created at 1000 - k, so id0 is the newest. Its image is on the test server,
        // and its visible event URL carries k so the request can be matched later.
        for (int k = 0; k < n; k++)
            items.add(new PictorialItem(0, "id" + k, 1000L - k, Locale.getDefault().getLanguage(), server.url() + "/thumbs/" + k + ".png",
                    "Snippet " + k, "https://news.example/" + k + "?a=1", 1, server.url() + "/events/visible?k=" + k, null, null, "Brand", "0", "raw" + k));
        PictorialDB.getDB(app).getPictorialDao().insert(items.toArray(new PictorialItem[0]));
        DiskCache cache = Coil.imageLoader(app).getDiskCache();
        for (int k = 0; k < cached; k++) {
            // Entries are keyed by the image URL; each one gets the fixed bytes as data and empty
            // metadata before the commit makes it readable.
            DiskCache.Editor e = cache.edit(items.get(k).getImageUrl());
            Files.write(e.getData().toFile().toPath(), PNG);
            Files.write(e.getMetadata().toFile().toPath(), new byte[0]);
            e.commit();
        }
        return items;
    }

    static List<String> rows(Cursor c) {
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) {
            StringBuilder b = new StringBuilder();
            // Each row becomes its columns joined with "|", and the cursor is closed once all rows
            // are read.
            for (int i = 0; i < c.getColumnCount(); i++) b.append(i == 0 ? "" : "|").append(c.getString(i));
            rows.add(b.toString());
        }
        c.close();
        return rows;
    }

    @Test
    public void configRowsComeFromThePreferences() {
        PictorialUtils.INSTANCE.getPrefs(app).edit().putBoolean("AGREE_TERMS", true).putBoolean("CONFIG_MOBILE_DATA", false)
                .putBoolean("CONFIG_COOKIES", true).putString("CONFIG_ACTIVE_FROM", "lockscreen").apply();
        // the lock screen switches the app on and withdraws the terms
        ContentValues on = new ContentValues();
        on.put("active", true);
        on.put("agreeTerms", false);
        // The update switches the app on and clears the terms flag. The config query then returns
        // four name|value rows in a fixed order, read from the preferences.
        resolver.update(UPDATE, on, null, null);
        assertEquals(List.of("active|true", "mobile_data_enable|false", "cookies_enable|true", "first_active_from|lockscreen"),
                rows(resolver.query(CONFIG, null, null, null, null)));
    }

    @Test
    public void wallpaperRowsAreTheCachedImagesOfTheCurrentAndNextItem() throws Exception {
        store(3, 3);
        PictorialUtils.INSTANCE.getPrefs(app).edit().putInt("wallpaperBackPosition", 1).apply();
        // The last query argument carries the calling package, which the recorded grants name.
        // With back position 1, rows come for items 1 and 2.
        List<String> rows = rows(resolver.query(WALLPAPER, null, null, null, "com.android.systemui"));
        assertEquals(2, rows.size());
        String[] first = rows.get(0).split("\\|");
        assertEquals("1", first[0]);
        assertEquals("id1", first[1]);
        // Columns are index|itemId|uri|snippet|newsUrl|brand. The URI points at the cache file on
        // the image_cache path of the other authority, com.braranor.wallpaper.provider.
        assertEquals("Snippet 1|https://news.example/1?a=1|Brand", first[3] + "|" + first[4] + "|" + first[5]);
        assertTrue(rows.get(1).startsWith("2|id2|content://com.braranor.wallpaper.provider/image_cache/"));
        String cachedFile = Coil.imageLoader(app).getDiskCache().get(server.url() + "/thumbs/1.png").getData().toFile().getName();
        assertEquals("content://com.braranor.wallpaper.provider/image_cache/" + cachedFile, first[2]);
        // Each wallpaper query moves the back position on by one, from 1 to 2.
        assertEquals(2, PictorialUtils.INSTANCE.getPrefs(app).getInt("wallpaperBackPosition", 0));
        assertEquals(2, grants.size());
        assertEquals("com.android.systemui " + first[2] + " " + Intent.FLAG_GRANT_READ_URI_PERMISSION, grants.get(0));
        // the lock screen opens the URI and reads the cached image
        try (java.io.InputStream in = resolver.openInputStream(Uri.parse(first[2]))) {
            assertArrayEquals(PNG, in.readAllBytes());
        }
        // at the end of the list the next item is the first one
        assertTrue(rows(resolver.query(WALLPAPER, null, null, null, null)).get(1).startsWith("0|id0|"));
    }

    @Test
    public void aMissingCacheEntryLeavesItsRowOut() throws Exception {
        store(3, 1);
        // Only item 0 has a cache entry, so items 1 and 2 produce no rows.
        List<String> rows = rows(resolver.query(WALLPAPER, null, null, null, null));
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).startsWith("0|id0|content://"));
    }

    @Test
    public void withoutStoredItemsOrCacheTheBundledWallpapersWrapAfterTen() throws Exception {
        String raw = "android.resource://" + app.getPackageName() + "/raw/wallpaper";
        PictorialUtils.INSTANCE.getPrefs(app).edit().putInt("wallpaperBackPosition", 9).apply();
        // With nothing stored, rows name the raw resources wallpaper1 to wallpaper10 with empty id
        // and text columns. Position 9 gives "10" and then wraps to "1"; the saved position
        // becomes 10, which the next query reads as 0.
        assertEquals(List.of("9||" + raw + "10|||", "0||" + raw + "1|||"), rows(resolver.query(WALLPAPER, null, null, null, null)));
        assertEquals(10, PictorialUtils.INSTANCE.getPrefs(app).getInt("wallpaperBackPosition", 0));
        assertEquals(List.of("0||" + raw + "1|||", "1||" + raw + "2|||"), rows(resolver.query(WALLPAPER, null, null, null, null)));
        try (java.io.InputStream in = resolver.openInputStream(Uri.parse(raw + "1"))) {
            assertTrue(in.readAllBytes().length > 0);
        }
        // stored items whose images are not cached yet: the bundled ones too
        set(PictorialUtils.INSTANCE, "cachedItems", java.util.Collections.emptyList());
        store(2, 0);
        assertTrue(rows(resolver.query(WALLPAPER, null, null, null, null)).get(0).startsWith("1||" + raw + "2"));
    }

    @Test
    public void updateWritesTheSettingsItIsGiven() {
        ContentValues v = new ContentValues();
        v.put("dataCollection", true);
        v.put("agreeTerms", false);
        // Two values give a count of 3, and the update also switches the app on. An update on the
        // config path changes nothing.
        assertEquals(3, resolver.update(UPDATE, v, null, null));
        assertTrue(PictorialUtils.INSTANCE.getPrefs(app).getBoolean("CONFIG_ACTIVE", false));
        assertTrue(PictorialUtils.INSTANCE.getPrefs(app).getBoolean("AGREE_PRIVACY", false));
        assertEquals(false, PictorialUtils.INSTANCE.getPrefs(app).getBoolean("AGREE_TERMS", true));
        assertEquals(0, resolver.update(CONFIG, v, null, null));
    }

    @Test
    public void callsCloseLaunchLogAndTellTheIndex() throws Exception {
        List<String> actions = new ArrayList<>();
        android.content.IntentFilter filter = new android.content.IntentFilter("com.braranor.broadcast.setting.exit");
        filter.addAction("com.braranor.broadcast.exit");
        filter.addAction("com.braranor.broadcast.onBackPressed");
        LocalBroadcastManager.getInstance(app).registerReceiver(new android.content.BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) { actions.add(i.getAction()); }
        }, filter);
        // removeWindow sends setting.exit and then exit, and onBackPressed sends onBackPressed,
        // all as local broadcasts received in that order.
        resolver.call(WALLPAPER, "removeWindow", null, null);
        resolver.call(WALLPAPER, "onBackPressed", null, null);
        idle();
        assertEquals(List.of("com.braranor.broadcast.setting.exit", "com.braranor.broadcast.exit", "com.braranor.broadcast.onBackPressed"), actions);
        Bundle show = new Bundle();
        show.putInt("wallpaperIndex", 4);
        show.putBoolean("isUpdateData", true);
        // showWindowDefault starts PictorialActivity from the lock screen and passes on the index
        // and the update flag.
        resolver.call(WALLPAPER, "showWindowDefault", null, show);
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(PictorialActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("lockscreen", launch.getStringExtra("launchFrom"));
        assertEquals(4, launch.getIntExtra("wallpaperIndex", 0));
        assertTrue(launch.getBooleanExtra("isUpdateData", false));
        PictorialUtils.INSTANCE.getPrefs(app).edit().putInt("wallpaperBackPosition", 7).apply();
        // getCurrentIndex reports the saved back position under "index".
        assertEquals(7, resolver.call(WALLPAPER, "getCurrentIndex", null, null).getInt("index"));
        store(1, 0);
        Bundle shown = new Bundle();
        shown.putInt("position", 3);
        shown.putString("itemId", "id0");
        // showLockScreen requests the visible-event URL of the named item and appends ts and
        // s_index, the position given (3).
        resolver.call(WALLPAPER, "showLockScreen", null, shown);
        await(() -> server.hits("/events/visible") == 1);
        assertTrue(server.lastQuery("/events/visible").startsWith("k=0&ts="));
        assertTrue(server.lastQuery("/events/visible").contains("&s_index=3&"));
    }

    @Test
    public void getTypeNamesThePathsAndRefusesOthers() {
        assertEquals("config", resolver.getType(CONFIG));
        assertEquals("wallpaper", resolver.getType(WALLPAPER));
        assertEquals("update", resolver.getType(UPDATE));
        // Only the three known paths have a type; any other path throws.
        assertThrows(IllegalArgumentException.class, () -> resolver.getType(Uri.parse("content://" + AUTHORITY + "/other")));
    }

    @Test
    public void switchedOffEveryEntryRefuses() {
        ContentValues off = new ContentValues();
        off.put("active", false);
        // The switch-off update reports one change, after which queries return null, updates
        // change nothing, calls return null and showWindowDefault starts no activity.
        assertEquals(1, resolver.update(UPDATE, off, null, null));
        assertNull(resolver.query(CONFIG, null, null, null, null));
        assertNull(resolver.query(WALLPAPER, null, null, null, null));
        assertEquals(0, resolver.update(UPDATE, new ContentValues(), null, null));
        assertNull(resolver.call(WALLPAPER, "getCurrentIndex", null, null));
        resolver.call(WALLPAPER, "showWindowDefault", null, new Bundle());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
