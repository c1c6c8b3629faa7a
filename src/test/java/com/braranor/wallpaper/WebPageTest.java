/*
 * Tests PictorialWebActivity by opening it from the intent that PictorialUtils.openWebPage starts,
 * then calling its WebView's shadow clients and back handling directly. The cases cover page load
 * and progress, link routing, fullscreen video, back navigation, and ads registration and process
 * end when the activity stops. The request helper builds fake requests for
 * shouldOverrideUrlLoading. The checks read what Robolectric's shadows record, such as the last
 * loaded URL, started intents and killed pids, not any page content.
 */
package com.braranor.wallpaper;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Process;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import ads.QueryInfoGenerator;
import app.pictorial.PictorialUtils;
import com.braranor.locklib.PictorialWebActivity;
import com.google.android.gms.internal.ads.QueryInfoGeneratorProvider;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebPageTest extends AppTest {
    /**
     * The session query is part of the URL, so the last-loaded-URL check requires the activity to
     * load the extra's URL unchanged.
     */
    static final String PAGE = "http://127.0.0.1:9/articles/n1.html?session=s";

    /** Opened as the pager opens it: openWebPage with the URL in EXTRA_TEXT. */
    ActivityController<PictorialWebActivity> open() {
        PictorialUtils.INSTANCE.openWebPage(app, PAGE);
        // Reusing the intent openWebPage started keeps every test on the extras and flags the app
        // itself sets. setup() then takes the activity through create, start, resume and visible.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(PictorialWebActivity.class, intent).setup();
    }

    static WebResourceRequest request(String url) {
        // Only the URL varies. The rest is fixed as a main-frame, non-redirect GET made with a
        // user gesture and carrying no headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void loadsThePageStoresTheUserAgentAndShowsProgress() {
        PictorialWebActivity a = open().get();
        ShadowWebView web = shadowOf(a.webView);
        assertEquals(PAGE, web.getLastLoadedUrl());
        // On open, the activity must store the WebView's own user agent under KEY_APP_UA and set
        // webOpened.
        assertEquals(a.webView.getSettings().getUserAgentString(), PictorialUtils.INSTANCE.getPrefs(app).getString("KEY_APP_UA", null));
        assertTrue(PictorialUtils.webOpened);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, a.webView.getSettings().getMixedContentMode());
        ProgressBar bar = a.findViewById(R.id.progressBar);
        // The expected mapping is that 5 shows the bar at 10, so low values are raised; 60 passes
        // through unchanged; 95 hides the bar and sets it to 100, so a nearly finished load counts
        // as done.
        web.getWebChromeClient().onProgressChanged(a.webView, 5);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(10, bar.getProgress());
        web.getWebChromeClient().onProgressChanged(a.webView, 60);
        assertEquals(60, bar.getProgress());
        web.getWebChromeClient().onProgressChanged(a.webView, 95);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(100, bar.getProgress());
    }

    @Test
    public void whitelistedLinksStayOthersGoToTheirAppOrItsMarketPage() throws Exception {
        PictorialWebActivity a = open().get();
        WebView view = a.webView;
        // An https link returns false, which leaves it to the WebView, and starts no activity.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request("https://news.example/a")));
        assertNull(shadowOf(a).getNextStartedActivity());
        // an app takes the link
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.example.maps";
        maps.applicationInfo = new android.content.pm.ApplicationInfo();
        maps.applicationInfo.packageName = maps.packageName;
        shadowOf(app.getPackageManager()).installPackage(maps);
        ComponentName handler = new ComponentName(maps.packageName, maps.packageName + ".Show");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(handler);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("geo");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(handler, filter);
        // True means the activity took the link itself; the started intent must carry the geo URI
        // and the BROWSABLE category.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request("geo:52.5,13.4")));
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals("geo:52.5,13.4", started.getDataString());
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
        // none does: its market page
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                request("intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end")));
        // No installed app handles the intent: URI, so its package=com.example.scanner part must
        // become a market details link, started in a new task.
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals("market://details?id=com.example.scanner", market.getDataString());
        assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void fullscreenVideoCoversTheContentAndRestoresTheWindow() {
        PictorialWebActivity a = open().get();
        // Known orientation and system UI values are set first, so the test can check both change
        // while the video shows and return to these values after it hides.
        a.setRequestedOrientation(1);
        a.getWindow().getDecorView().setSystemUiVisibility(0);
        WebChromeClient chrome = shadowOf(a.webView).getWebChromeClient();
        View video = new View(a);
        chrome.onShowCustomView(video, () -> { });
        FrameLayout content = a.findViewById(android.R.id.content);
        // The video view must be added as the topmost child of the content frame.
        assertSame(video, content.getChildAt(content.getChildCount() - 1));
        assertEquals(4, a.getRequestedOrientation());
        assertEquals(4614, a.getWindow().getDecorView().getSystemUiVisibility());
        assertEquals(1, a.fullScreenHelper.capacity);
        chrome.onHideCustomView();
        assertEquals(-1, content.indexOfChild(video));
        assertEquals(1, a.getRequestedOrientation());
        assertEquals(0, a.getWindow().getDecorView().getSystemUiVisibility());
        // Hiding must also drop the activity's reference to the custom view.
        assertNull(a.customView);
    }

    @Test
    public void backGoesBackInTheHistoryElseLeavesThePage() {
        PictorialWebActivity a = open().get();
        // With history, back must call goBack exactly once and leave the process alive.
        shadowOf(a.webView).setCanGoBack(true);
        a.onBackPressed();
        assertEquals(1, shadowOf(a.webView).getGoBackInvocations());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        shadowOf(a.webView).setCanGoBack(false);
        // Cleared here, so the assertion below proves that the leaving path itself sets the flag
        // again.
        PictorialUtils.webOpened = false;
        a.onBackPressed();
        assertTrue(PictorialUtils.webOpened);
        assertTrue("the page's own process ends", ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void registersWithTheAdsSdkAndEndsItsProcessWhenStopped() {
        ActivityController<PictorialWebActivity> c = open();
        // The stub provider hands out one shared registry, so the WebView must already be in it
        // after setup.
        QueryInfoGenerator ads = QueryInfoGeneratorProvider.get(app);
        assertTrue(ads.webViews.contains(c.get().webView));
        // Clearing earlier kills makes the check below count only what pause and stop do.
        ShadowProcess.clearKilledProcesses();
        c.pause().stop();
        assertTrue(c.get().isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
