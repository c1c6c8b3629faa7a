/*
 * Unit tests of the smaller parts around the lock-screen pages: analytics forwarding and consent,
 * ThemedRadioButton tints, the BinderStub interface-token check, ActivityState's ring buffer
 * growth, model parceling, date parsing and ad-slot mapping, DAO query results, and upgrades of
 * older news.db files. Each test builds its own objects. The DAO tests share the PictorialDB
 * singleton, and the upgrade test clears that singleton by reflection so that each pass opens a
 * fresh file.
 */
package com.braranor.wallpaper;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.FrameLayout;

import androidx.core.widget.CompoundButtonCompat;

import analytics.AnalyticsManager;
import app.binder.BinderStub;
import app.pictorial.ActivityState;
import app.pictorial.CardData;
import app.pictorial.PictorialUtils;
import app.pictorial.SetUtils;
import app.widget.ThemedRadioButton;
import com.braranor.locklib.model.PictorialAdConfig;
import com.braranor.locklib.model.PictorialDB;
import com.braranor.locklib.model.PictorialDao;
import com.braranor.locklib.model.PictorialItem;
import com.braranor.locklib.model.PictorialModel;
import com.braranor.locklib.model.PictorialThumb;
import com.google.android.material.color.MaterialColors;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class PartsTest extends AppTest {
    /**
     * A state set of enabled and checked, used to read the tint a checked button gets.
     */
    static final int[] ENABLED_CHECKED = {android.R.attr.state_enabled, android.R.attr.state_checked};

    @Test
    public void trackedEventsAndConsentReachTheAnalyticsService() {
        AnalyticsManager analytics = new AnalyticsManager(app);
        PictorialUtils.INSTANCE.setAnalytics(analytics);
        Bundle params = new Bundle();
        params.putString("url", "u");
        // trackEvent hands both the name and the bundle to the analytics instance that was set
        // above, where they appear as the first recorded pair.
        PictorialUtils.INSTANCE.trackEvent("ClickViewDetail", params);
        assertEquals("ClickViewDetail", analytics.events.get(0).first);
        assertEquals("u", analytics.events.get(0).second.getString("url"));
        // Withdrawing consent sets adsEnabled to FALSE on that instance.
        PictorialUtils.INSTANCE.setConsent(false);
        assertEquals(Boolean.FALSE, analytics.adsEnabled);
    }

    @Test
    public void themedRadioButtonTintsFromItsAttributesOrTheTheme() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        a.setTheme(R.style.Theme_MaterialComponents_Light);
        // An explicit buttonTint attribute is given together with useMaterialThemeColors, to show
        // that the explicit colour is kept.
        AttributeSet tinted = Robolectric.buildAttributeSet().addAttribute(R.attr.buttonTint, "#ff00ff00")
                .addAttribute(R.attr.useMaterialThemeColors, "true").build();
        ThemedRadioButton fromLayout = new ThemedRadioButton(a, tinted);
        FrameLayout root = new FrameLayout(a);
        a.setContentView(root);
        root.addView(fromLayout);
        assertEquals("an explicit tint wins", 0xff00ff00, CompoundButtonCompat.getButtonTintList(fromLayout).getDefaultColor());
        // Without a buttonTint the button takes theme colours. Checked is colorControlActivated
        // layered at full alpha over colorSurface, and enabled but unchecked is colorOnSurface at
        // 0.54 alpha over colorSurface.
        ThemedRadioButton inCode = new ThemedRadioButton(a, Robolectric.buildAttributeSet().addAttribute(R.attr.useMaterialThemeColors, "true").build());
        root.addView(inCode);
        ColorStateList theme = CompoundButtonCompat.getButtonTintList(inCode);
        int activated = MaterialColors.getColor(inCode, R.attr.colorControlActivated);
        int surface = MaterialColors.getColor(inCode, R.attr.colorSurface);
        assertEquals(MaterialColors.layer(surface, activated, 1f), theme.getColorForState(ENABLED_CHECKED, 0));
        assertEquals(MaterialColors.layer(surface, MaterialColors.getColor(inCode, R.attr.colorOnSurface), 0.54f),
                theme.getColorForState(new int[]{android.R.attr.state_enabled}, 0));
        // Switching theme colours off leaves the button with no tint list.
        inCode.setUseMaterialThemeColors(false);
        assertNull(CompoundButtonCompat.getButtonTintList(inCode));
    }

    @Test
    public void binderStubChecksTheTokenBeforeHandling() throws Exception {
        List<Integer> handled = new ArrayList<>();
        // The handler records each code it receives, so the asserts can tell which transactions
        // got past the stub.
        BinderStub stub = new BinderStub("app.IWallpaper") {
            @Override
            public boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
                handled.add(code);
                return true;
            }
        };
        Parcel wrong = Parcel.obtain();
        wrong.writeInterfaceToken("app.IOther");
        Parcel refused = Parcel.obtain();
        // A wrong interface token is refused: the reply carries a SecurityException that the
        // caller reads back, and the handler never runs.
        stub.transact(1, wrong, refused, 0);
        assertThrows("the caller gets it back", SecurityException.class, refused::readException);
        assertTrue(handled.isEmpty());
        Parcel right = Parcel.obtain();
        right.writeInterfaceToken("app.IWallpaper");
        assertTrue(stub.transact(1, right, Parcel.obtain(), 0));
        assertEquals(List.of(1), handled);
        Parcel reply = Parcel.obtain();
        // INTERFACE_TRANSACTION is answered by Binder itself with the descriptor, so the handler
        // list stays unchanged.
        assertTrue(stub.transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), reply, 0));
        reply.setDataPosition(0);
        assertEquals("app.IWallpaper", reply.readString());
        assertEquals("Binder answers it first", List.of(1), handled);
        // A code above LAST_CALL_TRANSACTION reaches the handler even though its parcel carries no
        // token.
        assertTrue(stub.transact(IBinder.LAST_CALL_TRANSACTION + 7, Parcel.obtain(), Parcel.obtain(), 0));
        assertEquals(List.of(1, IBinder.LAST_CALL_TRANSACTION + 7), handled);
    }

    @Test
    public void activityStateGrowsItsRingInOrder() {
        ActivityState state = new ActivityState();
        Object[] ring = (Object[]) state.buffer;
        // Fills the ring so that its logical order starts at offset 5: ring[5] = (5 + 11) % 16 =
        // 0, ring[15] = 10, ring[0] = 11 and ring[4] = 15.
        for (int i = 0; i < 16; i++) ring[i] = (i + 11) % 16; // the ring starts at offset 5
        state.offset = 5;
        // Growing doubles the array to 32 and copies the entries in logical order, so grown[i] ==
        // i with offset 0, the new half empty, and capacity reading 16.
        state.grow();
        Object[] grown = (Object[]) state.buffer;
        assertEquals(32, grown.length);
        for (int i = 0; i < 16; i++) assertEquals(i, grown[i]);
        assertNull(grown[16]);
        assertEquals(0, state.offset);
        assertEquals(16, state.capacity);
    }

    @Test
    public void modelsParcelsDatesAndAdSlots() {
        // Duplicate arguments collapse, so three arguments give a set of two.
        assertEquals(Set.of("a", "b"), SetUtils.newHashSet("a", "b", "a"));
        PictorialItem item = new PictorialItem(3, "id", 7L, "en", "img", null, "url", 1, "show", null, null, "brand", "0", "raw");
        Parcel p = Parcel.obtain();
        // The data position is reset before reading, and the item read back from the parcel must
        // equal the item written.
        item.writeToParcel(p, 0);
        p.setDataPosition(0);
        assertEquals(item, PictorialItem.CREATOR.createFromParcel(p));
        PictorialThumb thumb = new PictorialThumb(1, "t", 2);
        // A date string with a zone name and one without both parse to the expected calendar time,
        // and a string that cannot be parsed gives 0.
        assertEquals(new GregorianCalendar(2026, 8, 15, 10, 30, 5).getTimeInMillis(),
                new PictorialModel("a", null, null, "u", null, "Tue, 15 Sept 2026 10:30:05 UTC", thumb, null, null, 0, "r").getDate());
        assertEquals(new GregorianCalendar(2026, 0, 2, 0, 0, 0).getTimeInMillis(),
                new PictorialModel("a", null, null, "u", null, "Fri, 02 Jan 2026 00:00:00", thumb, null, null, 0, "r").getDate());
        assertEquals(0L, new PictorialModel("a", null, null, "u", null, "yesterday", thumb, null, null, 0, "r").getDate());
        PictorialAdConfig config = new PictorialAdConfig(1, 0, 0, Arrays.asList(
                new PictorialModel("ad0", "n", "b", "https://ad/0", "d", "", thumb, null, null, 0, "r0"),
                new PictorialModel("ad4", "n", "b", "https://ad/4", "d", "", thumb, null, null, 4, "r4")));
        // Ad position 0 is moved to slot 2 and position 4 is kept, so the result has two slots. A
        // slot's picture is its thumbnail URL "t", and a config with a null list gives null.
        SparseArray<CardData> slots = config.handleList();
        assertEquals(2, slots.size());
        assertEquals("https://ad/0", slots.get(2).getUrl());
        assertEquals("t", slots.get(4).getPic());
        assertNull(new PictorialAdConfig(1, 0, 0, null).handleList());
    }

    static PictorialItem row(String itemId, long created, String lang, int downloaded, String display, String rawId) {
        // Only the fields the DAO queries filter or sort on are set, and the image URL is derived
        // from the item id.
        return new PictorialItem(0, itemId, created, lang, "img-" + itemId, null, null, downloaded, null, null, null, null, display, rawId);
    }

    static List<String> ids(List<PictorialItem> items) {
        List<String> ids = new ArrayList<>();
        for (PictorialItem i : items) ids.add(i.getItemId());
        return ids;
    }

    @Test
    public void daoQueriesDoWhatTheirSqlSays() {
        PictorialDao dao = PictorialDB.getDB(app).getPictorialDao();
        // Rows: a, b, c and f are downloaded in "en" with displays "0", null, "1700" and "1700",
        // created at 1, 3, 2 and 6. f has no raw id, d is not downloaded and e is in "de".
        dao.insert(row("a", 1, "en", 1, "0", "ra"), row("b", 3, "en", 1, null, "rb"), row("c", 2, "en", 1, "1700", "rc"),
                row("d", 4, "en", 0, "0", "rd"), row("e", 5, "de", 1, "0", "re"), row("f", 6, "en", 1, "1700", null));
        // getData returns the downloaded "en" rows with display "0" or a null display, newest
        // first, so b comes before a; d and e are left out.
        assertEquals(List.of("b", "a"), ids(dao.getData("en", "0", "1")));
        // getCacheData returns the rows with the other display value; the order is not checked, so
        // the lists are compared as sets.
        assertEquals(Set.of("f", "c"), Set.copyOf(ids(dao.getCacheData("en", "0", "1"))));
        assertEquals(List.of("f", "c"), ids(dao.getNowDownload("en", "1700")));
        // getDownload returns every downloaded "en" row, newest first: f(6), b(3), c(2), a(1).
        assertEquals(List.of("f", "b", "c", "a"), ids(dao.getDownload("en")));
        // Unlike getData, getDownloadData needs the display to equal "0" exactly, so b with a null
        // display is left out.
        assertEquals(List.of("a"), ids(dao.getDownloadData("en", "0")));
        assertEquals(List.of("d"), ids(dao.getUnDownload()));
        assertEquals(4, dao.getDownLoadNumber("en"));
        // selectorRawId counts rows with the given raw id: 1 for "ra" and 0 for null, even though
        // f's raw id is null.
        assertEquals(1, dao.selectorRawId("ra"));
        assertEquals(0, dao.selectorRawId(null));
        // Twenty-five newer rows show that getData stops at 20 rows and starts with the newest,
        // n24.
        for (int k = 0; k < 25; k++) dao.insert(row("n" + k, 100 + k, "en", 1, "0", "n" + k));
        assertEquals(20, dao.getData("en", "0", "1").size());
        assertEquals("n24", dao.getData("en", "0", "1").get(0).getItemId());
        PictorialItem d = dao.queryCacheData("d");
        d.setDownloaded(1);
        // update reports one changed row, after which no undownloaded row is left.
        assertEquals(1, dao.update(d));
        assertTrue(dao.getUnDownload().isEmpty());
        dao.clear();
        assertEquals(0, dao.getDownLoadNumber("en"));
    }

    @Test
    public void olderDatabasesOpenAtVersionFourWithTheirRows() throws Exception {
        // Version 1 has neither extra column, version 2 adds branding, and version 3 adds branding
        // and display.
        String[] added = {"`branding` TEXT", "`display` TEXT"};
        for (int version = 1; version <= 3; version++) {
            File file = app.getDatabasePath("news.db");
            file.getParentFile().mkdirs();
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
            StringBuilder columns = new StringBuilder("`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `itemId` TEXT NOT NULL, "
                    + "`created` INTEGER NOT NULL, `lang` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `snippets` TEXT, `newsUrl` TEXT, "
                    + "`downloaded` INTEGER NOT NULL, `eventShow` TEXT, `eventClick` TEXT, `eventAvailable` TEXT");
            for (int i = 0; i < version - 1; i++) columns.append(", ").append(added[i]);
            old.execSQL("CREATE TABLE `PictorialItem` (" + columns + ")");
            old.execSQL("CREATE UNIQUE INDEX `index_PictorialItem_imageUrl_lang` ON `PictorialItem` (`imageUrl`, `lang`)");
            // One row per version shows that an upgrade keeps existing data: after opening, its
            // image URL is intact, its raw id is null and the database reports version 4.
            old.execSQL("INSERT INTO PictorialItem (itemId, created, lang, imageUrl, downloaded) VALUES ('old', 5, 'en', 'u', 1)");
            old.setVersion(version);
            old.close();
            PictorialDB db = PictorialDB.getDB(app);
            PictorialItem kept = db.getPictorialDao().queryCacheData("old");
            assertEquals("version " + version, "u", kept.getImageUrl());
            assertNull(kept.getRaw_id());
            assertEquals(4, db.getOpenHelper().getReadableDatabase().getVersion());
            db.close();
            // Clears the static singleton so that the next pass opens the newly written file, then
            // deletes that file.
            Field single = PictorialDB.class.getDeclaredField("db");
            single.setAccessible(true);
            single.set(null, null);
            assertTrue(app.deleteDatabase("news.db"));
        }
    }
}
