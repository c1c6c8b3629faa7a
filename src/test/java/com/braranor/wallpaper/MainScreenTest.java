/*
 * Robolectric tests that drive PictorialActivity through launch, pager selection, synthetic
 * touches, clicks, back presses, new intents and local broadcasts. Each test checks the cards on
 * the pager, the counted analytics events and the requests that reach the local test server. The
 * helpers below build PictorialItem rows whose URLs point at that server, insert them through the
 * PictorialDB DAO, and read the adapter's pictures and bound view holders. Static fields of
 * PictorialUtils such as refreshing, furthestPosition and atLastPage carry state between the steps
 * of a test, so a test that sets refreshing puts it back.
 */
package com.braranor.wallpaper;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import analytics.AnalyticsManager;
import app.pictorial.CardData;
import app.pictorial.PictorialAdapter;
import app.pictorial.PictorialUtils;
import app.pictorial.TermsDialog;
import com.braranor.locklib.PictorialSettingsActivity;
import com.braranor.locklib.PictorialView;
import com.braranor.locklib.PictorialWebActivity;
import com.braranor.locklib.model.PictorialDB;
import com.braranor.locklib.model.PictorialItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {

    /**
     * Runs before every test, so server.url() is ready for cards() and server.hits() can count
     * requests from the first page shown.
     */
    @Before
    public void startServer() throws Exception {
        serve(0);
    }

    /** n downloaded cards, the newest first, with links, callbacks and images on the server. */
    List<PictorialItem> cards(int n, String display) {
        List<PictorialItem> items = new ArrayList<>();
        // One timestamp is shared by the whole batch so the spacing is exact: with n = 3 the
        // created times are now, now - 1000 and now - 2000, and card k = 0 sorts as the newest.
        long now = System.currentTimeMillis();
        for (int k = 0; k < n; k++) {
            // Ids take the form display-k, so a test can tell two batches apart by the display
            // prefix, such as "0-1" against "1700000001-0".
            String id = display + "-" + k;
            items.add(new PictorialItem(0, id, now - k * 1000L, Locale.getDefault().getLanguage(),
                    server.url() + "/thumbs/" + id + ".png", "Snippet " + id, server.url() + "/articles/" + id + ".html?src=feed", 1,
                    server.url() + "/events/visible?card=" + id, server.url() + "/events/click?card=" + id, null, "Brand", display, "raw-" + id));
        }
        return items;
    }

    List<PictorialItem> store(List<PictorialItem> items) {
        // All rows go to the DAO in one varargs insert, and the same list comes back so a test can
        // keep the objects for its later asserts.
        PictorialDB.getDB(app).getPictorialDao().insert(items.toArray(new PictorialItem[0]));
        return items;
    }

    List<PictorialItem> store(int n, String display) {
        return store(cards(n, display));
    }

    static List<String> pics(PictorialActivity a) {
        List<String> pics = new ArrayList<>();
        // Every adapter entry is read as CardData; for the bundled cards these pictures are the
        // strings "1" to "10" that the rotation tests compare.
        for (Object o : a.pictorialView.adapter.items) pics.add(((CardData) o).getPic());
        return pics;
    }

    static PictorialAdapter<?>.PictorialViewHolder holder(PictorialActivity a, int position) {
        // ViewPager2 holds its pages in an internal RecyclerView at child 0; a page that is not
        // bound yet gives a null holder, so tests await a non-null holder first.
        RecyclerView rv = (RecyclerView) ((ViewPager2) a.findViewById(R.id.viewPager)).getChildAt(0);
        return (PictorialAdapter<?>.PictorialViewHolder) rv.findViewHolderForAdapterPosition(position);
    }

    static void select(PictorialActivity a, int position) {
        ((ViewPager2) a.findViewById(R.id.viewPager)).setCurrentItem(position, false);
        idle();
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same uptime with meta state 0, and the event goes
        // straight to dispatchTouchEvent of the given view, not through the window.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    static int count(String event) {
        int n = 0;
        // AnalyticsManager.instance.events is a list of (name, params) pairs, and only the names
        // are matched here.
        for (android.util.Pair<String, ?> e : AnalyticsManager.instance.events) if (e.first.equals(event)) n++;
        return n;
    }

    @Test
    public void resumeShowsTheBundledCardsRotatedToTheWallpaperIndex() throws Exception {
        // With no stored rows the bundled cards are shown rotated: index 3 puts picture "4" first,
        // then 5 to 10, then 1 to 3. Index 9 wraps to put "10" first, and bundled cards hide the
        // snippet group.
        PictorialActivity a = start(launchIntent("lockscreen", 3, 1)).get();
        assertEquals(List.of("4", "5", "6", "7", "8", "9", "10", "1", "2", "3"), pics(a));
        assertEquals(View.GONE, holder(a, 0).groupView.getVisibility());
        assertEquals("the last index", "10", pics(start(launchIntent("lockscreen", 9, 1)).get()).get(0));
    }

    @Test
    public void resumeShowsStoredCardsWithTheirSnippetsAndAds() throws Exception {
        List<PictorialItem> items = cards(12, "0");
        // The third card gets an image URL that the test expects to fail to load, so its holder
        // shows the error drawable.
        items.get(2).setImageUrl(server.url() + "/missing.png");
        store(items);
        PictorialUtils.refreshing = true; // no refresh replaces the stored ads config
        // Two ads are configured, at positions 0 and 3, each with its thumbnail on the test
        // server.
        PictorialUtils.INSTANCE.getPrefs(app).edit().putString("ADS_CONFIG", "{\"config_id\":1,\"timestamp\":1,\"updated_at\":1,\"list\":["
                + "{\"id\":\"ad0\",\"url\":\"https://ads.example/a?x=1\",\"created\":\"\",\"thumbnail\":{\"width\":1,\"url\":\"" + server.url() + "/thumbs/ad0.png\",\"height\":1},\"position\":0,\"raw_id\":\"ad0\"},"
                + "{\"id\":\"ad3\",\"url\":\"https://ads.example/b?x=1\",\"created\":\"\",\"thumbnail\":{\"width\":1,\"url\":\"" + server.url() + "/thumbs/ad3.png\",\"height\":1},\"position\":3,\"raw_id\":\"ad3\"}]}").apply();
        PictorialActivity a = start(launchIntent("lockscreen", 1, 1)).get();
        // Waits until the adapter holds 12 entries and the second page's image request has
        // finished, either loaded or failed, so the drawable asserts below are stable.
        await(() -> a.pictorialView.adapter.items.size() == 12 && holder(a, 1) != null && holder(a, 1).imageView.getDrawable() != null);
        // Wallpaper index 1 makes the stored card "0-1" come first.
        assertEquals("0-1", ((PictorialItem) a.pictorialView.adapter.items.get(0)).getItemId());
        PictorialAdapter<?>.PictorialViewHolder first = holder(a, 0);
        assertFalse(first.isAd);
        assertEquals(View.VISIBLE, first.groupView.getVisibility());
        assertEquals("Snippet 0-1", first.snippetView.getText().toString());
        assertEquals("Brand", first.newsHubView.getText().toString());
        // position 0 of the config goes to slot 2, position 3 stays: never position 0
        assertEquals("ad0", ((PictorialItem) holder(a, 2).data).getItemId());
        assertTrue(holder(a, 3).isAd);
        // the card whose image fails shows wallpaper_error
        assertEquals(R.drawable.wallpaper_error, shadowOf(holder(a, 1).imageView.getDrawable()).getCreatedFromResId());
        // Clears the static flag so that later tests may refresh again.
        PictorialUtils.refreshing = false;
    }

    @Test
    public void comingBackFromTheSettingsKeepsTheContentOnce() throws Exception {
        ActivityController<PictorialActivity> c = start(launchIntent("lockscreen", 2, 1));
        PictorialActivity a = c.get();
        // The settings button starts PictorialSettingsActivity, and coming back from it is the
        // case under test.
        a.findViewById(R.id.settingImg).performClick();
        assertEquals(PictorialSettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Dropping one item marks the content, so the asserts can tell a kept list from a reloaded
        // one: the first resume keeps 9 items and only the second reloads all 10.
        a.pictorialView.adapter.items.remove(0);
        c.pause().resume();
        idle();
        assertEquals("kept", 9, a.pictorialView.adapter.items.size());
        c.pause().resume();
        await(() -> a.pictorialView.adapter.items.size() == 10);
    }

    @Test
    public void pageChangesLogShowsOnceKeepTheFurthestPageAndCallForMore() throws Exception {
        store(10, "0");
        PictorialActivity a = start(launchIntent("lockscreen", 0, 1)).get();
        PictorialUtils.refreshing = true; // no refresh of its own: only the calls for one are counted
        // The same page is selected twice in a row. Two visible events are expected, for page 0
        // shown at launch and for page 1, and the repeat of page 1 adds none.
        select(a, 1);
        select(a, 1);
        await(() -> server.hits("/events/visible") == 2);
        // Gives a late third request time to arrive before the count is checked.
        Thread.sleep(200);
        assertEquals("a card shown again in a row is not logged again", 2, server.hits("/events/visible"));
        int[] pages = {2, 3, 2, 4, 5, 6, 8, 9, 7};
        int[] calls = {0, 1, 1, 1, 1, 2, 2, 3, 4}; // every third new page, the last, and back from the last
        for (int i = 0; i < pages.length; i++) {
            // Cleared before each selection so that every page starts with no refresh in progress
            // and each call for more is counted.
            PictorialUtils.refreshing = false;
            select(a, pages[i]);
            assertEquals("page " + pages[i], calls[i], count("Real_Time_Call"));
        }
        // Page 9 stays the furthest even though the last selection went back to page 7.
        assertEquals("furthest page kept", 9, PictorialUtils.furthestPosition);
        assertTrue("at the last page", PictorialUtils.atLastPage);
    }

    @Test
    public void theMobileDataSheetShowsOncePastPositionFive() throws Exception {
        PictorialActivity a = start(launchIntent("lockscreen", 0, 1)).get();
        // Page 5 does not yet show the mobile-data sheet; page 6 does and records KEY_START_WIFI,
        // and after that sheet is dismissed page 7 shows none.
        select(a, 5);
        assertNull(visibleSheet(2));
        select(a, 6);
        assertNotNull(visibleSheet(2));
        assertTrue(PictorialUtils.INSTANCE.getPrefs(app).getBoolean("KEY_START_WIFI", false));
        visibleSheet(2).dismiss();
        select(a, 7);
        assertNull(visibleSheet(2));
    }

    static Dialog visibleSheet(int type) {
        // Only showing TermsDialogs count. Type 2 matches a sheet whose wifi header is visible,
        // and any other type matches one whose header is hidden.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing() || !(d instanceof TermsDialog)) continue;
            boolean wifi = d.findViewById(R.id.pic_wifi_header).getVisibility() == View.VISIBLE;
            if (wifi == (type == 2)) return d;
        }
        return null;
    }

    @Test
    public void aScrollAtTheLastPageShowsTheTipOnceThenTheHint() throws Exception {
        PictorialActivity a = start(launchIntent("lockscreen", 0, 1)).get();
        PictorialView view = a.pictorialView;
        // The drag below only has an effect if the pager's touches are routed to this gesture
        // detector.
        assertNotNull("the pager's touches reach the detector", view.mDetector);
        select(a, 9);
        assertTrue(PictorialUtils.atLastPage);
        // A leftward drag of 200 px on the last page shows the end tip first and records
        // KEY_START_END_TIP, and the tip hides after release. The next drag shows layoutMore
        // instead.
        touch(view, MotionEvent.ACTION_DOWN, 250, 200);
        touch(view, MotionEvent.ACTION_MOVE, 50, 200);
        assertEquals(View.VISIBLE, view.layoutNoNetwork.getVisibility());
        assertTrue(PictorialUtils.INSTANCE.getPrefs(app).getBoolean("KEY_START_END_TIP", false));
        touch(view, MotionEvent.ACTION_UP, 50, 200);
        await(() -> view.layoutNoNetwork.getVisibility() == View.GONE);
        touch(view, MotionEvent.ACTION_DOWN, 250, 200);
        touch(view, MotionEvent.ACTION_MOVE, 50, 200);
        assertEquals(View.VISIBLE, view.layoutMore.getVisibility());
        touch(view, MotionEvent.ACTION_UP, 50, 200);
        await(() -> view.layoutMore.getVisibility() == View.GONE);
    }

    @Test
    public void verticalTravelStopsPagingAndASwipeUpLeaves() throws Exception {
        PictorialActivity a = start(launchIntent("lockscreen", 0, 1)).get();
        PictorialView view = a.pictorialView;
        ViewPager2 pager = a.findViewById(R.id.viewPager);
        List<Boolean> swipes = new ArrayList<>();
        touch(view, MotionEvent.ACTION_DOWN, 300, 600);
        // 100 px of vertical travel against 10 px of horizontal travel turns off pager input;
        // releasing turns it back on.
        touch(view, MotionEvent.ACTION_MOVE, 310, 500);
        assertFalse(pager.isUserInputEnabled());
        // The pointer comes up lower than it went down, a swipe down, so the activity does not
        // start leaving.
        touch(view, MotionEvent.ACTION_UP, 310, 700);
        assertTrue(pager.isUserInputEnabled());
        assertFalse("a swipe down does not leave", view.isBusy);
        // With CONFIG_UP_DONE false a swipe up of 300 px does nothing; once it is true the same
        // swipe starts leaving, as back does.
        PictorialUtils.INSTANCE.getPrefs(app).edit().putBoolean("CONFIG_UP_DONE", false).apply();
        touch(view, MotionEvent.ACTION_DOWN, 300, 600);
        touch(view, MotionEvent.ACTION_UP, 300, 300);
        assertFalse(view.isBusy);
        PictorialUtils.INSTANCE.getPrefs(app).edit().putBoolean("CONFIG_UP_DONE", true).apply();
        touch(view, MotionEvent.ACTION_DOWN, 300, 600);
        touch(view, MotionEvent.ACTION_UP, 300, 300);
        assertTrue("a swipe up leaves, as back does", view.isBusy);
        // The listener is a Kotlin function type, so the Java lambda has to return Unit.INSTANCE;
        // a swipe down reports false.
        view.setSlideUpListener(up -> { swipes.add(up); return kotlin.Unit.INSTANCE; });
        touch(view, MotionEvent.ACTION_DOWN, 300, 300);
        touch(view, MotionEvent.ACTION_UP, 300, 600);
        assertEquals(List.of(false), swipes);
    }

    @Test
    public void cardClicksOpenTheirLinks() throws Exception {
        List<PictorialItem> items = cards(3, "0");
        // The second card links to a store page, which is expected to open with ACTION_VIEW and
        // not in the in-app browser.
        items.get(1).setNewsUrl("https://play.google.com/store/apps/details?id=x");
        store(items);
        PictorialActivity a = start(launchIntent("lockscreen", 0, 1)).get();
        await(() -> holder(a, 2) != null);
        holder(a, 0).snippetView.performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(PictorialWebActivity.class.getName(), web.getComponent().getClassName());
        // The news URL already has a query (?src=feed), so ts, s_index and int_id are appended
        // with &. Pattern.quote keeps the ? and dots in the URL literal, and ts is only checked as
        // digits.
        assertTrue(web.getStringExtra(Intent.EXTRA_TEXT).matches(java.util.regex.Pattern.quote(items.get(0).getNewsUrl())
                + "&ts=\\d+&s_index=0&int_id=" + PictorialUtils.eventData.getUuid()));
        assertEquals(1, count("ClickViewDetail"));
        await(() -> server.hits("/events/click") == 1);
        holder(a, 1).snippetView.performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=x", play.getDataString());
        // an ad opens its link as it is
        holder(a, 2).bind(items.get(2), true);
        holder(a, 2).snippetView.performClick();
        assertEquals(items.get(2).getNewsUrl(), shadowOf(a).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        // With no active network a click only shows a toast and starts nothing.
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        holder(a, 0).snippetView.performClick();
        assertEquals("No internet connection!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void buttonsOpenTheSettingsOrGoBack() throws Exception {
        PictorialActivity a = start(launchIntent("lockscreen", 0, 1)).get();
        // The no-network layout also leads to the settings, and PictorialUtils.webOpened is set.
        a.pictorialView.layoutNoNetwork.performClick();
        assertEquals(PictorialSettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PictorialUtils.webOpened);
        a.findViewById(R.id.backImg).performClick();
        assertTrue(a.pictorialView.isBusy);
    }

    @Test
    public void backFadesOutCleansUpAndFinishes() throws Exception {
        store(3, "0");
        // Two rows are stored under another display value, and only the 3 rows with display "0"
        // should remain after leaving.
        store(2, "1700000000");
        PictorialActivity a = start(launchIntent("lockscreen", 0, 1)).get();
        PictorialUtils.INSTANCE.setSessionId("s1");
        a.onBackPressed();
        // Back broadcasts EXIT_BACK_KEYGUARD to the com.android.systemui package and starts a
        // fade: the view is busy but the activity is not finishing yet.
        Intent leave = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.braranor.wallpaper.EXIT_BACK_KEYGUARD", leave.getAction());
        assertEquals("com.android.systemui", leave.getPackage());
        assertTrue(a.pictorialView.isBusy);
        assertFalse(a.isFinishing());
        // Moving the main looper 600 ms ahead lets the fade end, after which the activity
        // finishes, hides the view and resets the session id to "init".
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(a.isFinishing());
        assertEquals(View.GONE, a.pictorialView.getVisibility());
        assertEquals("init", PictorialUtils.INSTANCE.getSessionId());
        assertEquals("realtime rows cleared", 3, PictorialDB.getDB(app).getPictorialDao().getDownLoadNumber(Locale.getDefault().getLanguage()));
    }

    @Test
    public void aSecondBackDuringTheFadeClearsAtOnce() throws Exception {
        PictorialActivity a = start(launchIntent("lockscreen", 0, 1)).get();
        a.onBackPressed();
        // A second back during the fade finishes at once: the busy flag is cleared and no
        // animation is left on the view.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(View.GONE, a.pictorialView.getVisibility());
        assertFalse(a.pictorialView.isBusy);
        assertNull(a.pictorialView.alphaAnimation);
    }

    @Test
    public void newIntentsMoveThePositionUnlessTheConfigurationChanged() throws Exception {
        ActivityController<PictorialActivity> c = start(launchIntent("lockscreen", 0, 1));
        // A new intent with index 4 moves the first picture to "5". After onConfigurationChanged,
        // a new intent with index 7 leaves it at "5".
        c.newIntent(launchIntent("lockscreen", 4, 1)).pause().resume();
        idle();
        assertEquals("5", pics(c.get()).get(0));
        c.get().onConfigurationChanged(app.getResources().getConfiguration());
        c.newIntent(launchIntent("lockscreen", 7, 1)).pause().resume();
        idle();
        assertEquals("5", pics(c.get()).get(0));
    }

    @Test
    public void localBroadcastsReloadInsertOrClose() throws Exception {
        PictorialActivity a = start(launchIntent("lockscreen", 0, 1)).get();
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(app);
        store(4, "0");
        // UpdateComplete reloads the pager from the database, which now holds the 4 stored cards.
        lbm.sendBroadcast(new Intent("com.braranor.broadcast.UpdateComplete"));
        await(() -> a.pictorialView.adapter.items.size() == 4);
        select(a, 1);
        // one of the batch is on the pager already: it is not inserted twice
        List<PictorialItem> batch = cards(3, "1700000001");
        // The third card of the batch takes the raw id of an item already on the pager, so only
        // two of the three may be added.
        batch.get(2).setRaw_id(((PictorialItem) a.pictorialView.adapter.items.get(3)).getRaw_id());
        store(batch);
        // The dataSign matches the batch's display value. The two new cards land right after the
        // selected page 1, at positions 2 and 3, giving 4 + 2 = 6 items, and there is now a page
        // after the current one.
        lbm.sendBroadcast(new Intent("com.braranor.broadcast.addListData").putExtra("dataSign", "1700000001"));
        idle();
        List<?> items = a.pictorialView.adapter.items;
        assertEquals(6, items.size());
        assertEquals("1700000001-0", ((PictorialItem) items.get(2)).getItemId());
        assertEquals("1700000001-1", ((PictorialItem) items.get(3)).getItemId());
        assertFalse(PictorialUtils.atLastPage);
        PictorialUtils.INSTANCE.setSessionId("s1");
        // The exit broadcast finishes the activity and resets the session id.
        lbm.sendBroadcast(new Intent("com.braranor.broadcast.exit"));
        idle();
        assertTrue(a.isFinishing());
        assertEquals("init", PictorialUtils.INSTANCE.getSessionId());
        PictorialUtils.INSTANCE.getPrefs(app).edit().putBoolean("AGREE_TERMS", false).apply();
        // With the terms not agreed, a launch whose last argument is 0 shows a dialog, and the
        // onBackPressed broadcast both dismisses it and finishes the activity.
        PictorialActivity b = start(launchIntent("lockscreen", 0, 0)).get();
        assertNotNull(b.pictorialView.getDialog());
        lbm.sendBroadcast(new Intent("com.braranor.broadcast.onBackPressed"));
        idle();
        assertTrue(b.isFinishing());
        assertNull(b.pictorialView.getDialog());
    }
}
